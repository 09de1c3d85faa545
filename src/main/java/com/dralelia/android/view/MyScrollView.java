/*
 * A horizontal scroll strip around a MyRadioGroupe that keeps the checked tab in view and adds a
 * rubber-band pull at both ends. Each layout reads the group's width, its margin and its widest
 * button, then installs a group listener. When a tab is checked, the listener scrolls one item if
 * the tab sits at the first or fourth visible slot and notifies the OnTabCheckListener. It then
 * widens the checked button to the widest width and resets the others to wrap content. Touch
 * handling shifts the content view by a quarter of the finger motion when it is dragged past an
 * end, and animates it back on release.
 */
package com.dralelia.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.control.util.DensityUtil;

@TargetApi(16)
public class MyScrollView extends HorizontalScrollView {

	MyRadioGroupe radioGroup;
	int selectedWidth;
	int itemWidth;
	int marginLeft;
	private int groupWidth;
	private View contentView;// 自定义HorizontalScrollView的唯一子View，可以是各种layout
	private int lastX = 0;// 手指触点的最后x的坐标
	/**
	 * True between gestures; the first move of a new drag only records lastX instead of shifting
	 * content.
	 */
	private boolean isReset = true;
	OnTabCheckListener checkListener;
	private boolean touchEnabled = true;
	/**
	 * Content bounds captured at the start of a drag and restored on release.
	 */
	private Rect savedRect;
	int savedScrollX;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScrollbarFadingEnabled(true);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {// 在布局填充(inflate) view 后被调用，即所有<view><view/>完成后；但此时控件尚未调用onMeasure()
		contentView = getChildAt(0);
		super.onFinishInflate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The first child must be a MyRadioGroupe; it is re-read on every layout.
		radioGroup = (MyRadioGroupe) getChildAt(0);
		marginLeft = ((MyRadioGroupe) radioGroup).getmMarginLeft();// 按钮的左边距
		groupWidth = radioGroup.getMeasuredWidth();// radiogroup的宽度
		// The widest button is measured only while selectedWidth is still zero, so once found it
		// stays fixed even after the checked button is widened; if every child still reports zero
		// width, the search repeats on the next layout.
		if (selectedWidth == 0) {
			if (radioGroup.getChildCount() != 0) {
				selectedWidth = radioGroup.getChildAt(0).getWidth();// selectedWidth等于第一个子元素的宽度
				for (int i = 0; i < radioGroup.getChildCount(); i++) {// 循环比较取出子元素中最大的宽度
					if (radioGroup.getChildAt(i).getWidth() > selectedWidth) {
						selectedWidth = radioGroup.getChildAt(i).getWidth();
					}
				}
			} else {
				selectedWidth = 0;
			}

		}
		if (radioGroup.getChildCount() != 0) {
			// Integer average, e.g. a 1000 px group with 6 buttons gives 166.
			itemWidth = groupWidth / radioGroup.getChildCount();// 子元素的平均宽度
		}
		
		
		
		// A new group listener is installed on every layout pass, replacing the previous one.
		if (selectedWidth != 0) {
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// 选中项加宽并滚动到可见位置

						@SuppressWarnings("deprecation")
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if(checkedId==-1)
								return;
							savedScrollX=MyScrollView.this.getScrollX();
							// rightIndex is the 1-based slot of the fourth visible item: with
							// itemWidth 200 and scroll 0 it is ceil(700 / 200) = 4, so checking id
							// 3 scrolls to (4 - 3) * 200 = 200, moving the strip one item along.
							int rightIndex = (int) Math
									.ceil((double) (savedScrollX + itemWidth
											* 4 - itemWidth / 2)
											/ (double) itemWidth);
							if (rightIndex == checkedId + 1) {
								MyScrollView.this
										.smoothScrollTo(
												(rightIndex - 3) * itemWidth,
												0);
							}
							// leftIndex is the 1-based slot of the first visible item: with scroll
							// 400 it is ceil(500 / 200) = 3, so checking id 2 scrolls back to 200
							// to reveal the item before it; smoothScrollTo clamps targets below
							// zero.
							int leftIndex = (int) Math
									.ceil((double) (savedScrollX + itemWidth
											/ 2)
											/ (double) itemWidth);
							if (leftIndex == checkedId + 1) {
								MyScrollView.this
										.smoothScrollTo(
												(leftIndex - 2) * itemWidth,
												0);
							}

							if (checkListener != null) {
								checkListener.onTabChecked(group, checkedId,
										itemWidth);
							}
							// Relies on MyRadioGroupe giving each button its index as its id.
							RadioButton rb = (RadioButton) radioGroup
									.getChildAt(checkedId);
							Log.d("tedu", "onCheckedChanged: " + checkedId + "  " + rb);
							int time;
							// time shrinks the margins when the checked label is not four
							// characters long: if 90 dp is 270 px and the button is 190 px wide,
							// time is 10 and each margin drops by 10; a button wider than 90 dp
							// makes time negative and widens the margins.
							if(rb.getText().length()!=4){
								time=(DensityUtil.dipToPx(90)-rb.getWidth())/8;
							}else{
								time=0;
							}
							for (int i = 0; i < radioGroup.getChildCount(); i++) {
								RadioButton child = (RadioButton) radioGroup
										.getChildAt(i);

								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
										.getLayoutParams();

								if (i == checkedId) {
									lp.width = selectedWidth;
								} else {
									lp.width = (RadioGroup.LayoutParams.WRAP_CONTENT);
									child.setPadding(DensityUtil.dipToPx(10), 0,
											DensityUtil.dipToPx(10), 0);
								}
								// Every button, checked or not, gets the same adjusted margins,
								// floored at zero.
								lp.leftMargin = marginLeft-time;
								if(lp.leftMargin<=0)
									lp.leftMargin=0;
								lp.rightMargin = marginLeft-time;
								if(lp.rightMargin<=0)
									lp.rightMargin=0;
								child.setLayoutParams(lp);

							}

						}
					});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		float eveX = ev.getX();
		switch (ev.getAction()) {
		// Bounds are saved at touch-down when the content view exists.
		case MotionEvent.ACTION_DOWN:
			if(contentView!=null)
				savedRect=new Rect(contentView.getLeft(), contentView.getTop(),
					contentView.getRight(), contentView.getBottom());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isReset) {
				
				// Content follows only a quarter of each finger step, e.g. a 40 px move shifts it
				// 10 px.
				int delta = (int) ((eveX - lastX) * 0.25);
				int endViewRight = contentView.getRight();
				// A rightward pull is applied only when the strip is already scrolled fully to the
				// left.
				if (delta > 0 && getScrollX() == 0) {
					contentView.layout(contentView.getLeft() + delta, contentView.getTop(), contentView.getRight() + delta,
							contentView.getBottom());
				}
				Log.d("tedu", "action_move   delta="+delta+",getScrollX()="+getScrollX()
						+",endViewRight="+endViewRight+",getWidth()="+getWidth());
				// A leftward pull is applied only when the content's right edge, read before this
				// event's shift, is at or inside the view's right edge.
				if (delta < 0 && (endViewRight-getScrollX()-getWidth())<=0) {
					contentView.layout(contentView.getLeft() + delta, contentView.getTop(), contentView.getRight() + delta,
							contentView.getBottom());
				}
			} else {
				
				// First move of a drag: records the start point and saves the bounds if touch-down
				// did not.
				lastX = (int) eveX;
				isReset=false;
				if(savedRect==null)
					savedRect=new Rect(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
						contentView.getBottom());
			}
			break;
		case MotionEvent.ACTION_UP:
		
			// On release, an offset content view is put back at its saved bounds, then animated
			// from the old offset to zero over 200 ms so the return looks gradual.
			if (contentView.getLeft()!= 0&&savedRect!=null) {
				
				int tempLeft=contentView.getLeft();
				contentView.layout(savedRect.left, savedRect.top, savedRect.right, savedRect.bottom);
				TranslateAnimation tran = new TranslateAnimation(tempLeft-savedRect.left, 0, 0, 0);
				tran.setDuration(200); // 设置时间
				contentView.startAnimation(tran); // 开始动画
				
			}
			isReset = true;
			break;
		}
		// lastX is updated on every event, so delta measures movement since the previous event
		// rather than since touch-down.
		lastX = (int) eveX;

		// The event still goes to the normal scroll handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public void setOnCheckChangeListener(OnTabCheckListener checkListener) {
		this.checkListener = checkListener;
	}

}
