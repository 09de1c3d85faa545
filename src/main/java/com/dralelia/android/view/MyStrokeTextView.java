/*
 * Draws outlined text by pairing the view with a hidden TextView built from the same arguments,
 * whose paint strokes at width 5 in white. The hidden view is never added to a parent. It is kept
 * in step by copying the text during measure and by passing on the same measure specs, bounds and
 * layout params. It is drawn first in onDraw, so the normal fill lands on top of the outline.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyStrokeTextView extends TextView {
	private TextView strokeView = null;

	public MyStrokeTextView(Context context) {
		super(context);
		this.strokeView = new TextView(context);
		initStrokePaint();
	}

	public MyStrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.strokeView = new TextView(context,attrs);
		initStrokePaint();
	}

	public MyStrokeTextView(Context context, AttributeSet attrs,
					  int defStyle) {
		super(context, attrs, defStyle);
		this.strokeView = new TextView(context,attrs,defStyle);
		initStrokePaint();
	}

	public void initStrokePaint() {
		TextPaint tp = strokeView.getPaint();
		tp.setStrokeWidth(5);//描边宽度
		tp.setStyle(Paint.Style.STROKE);

		strokeView.setTextColor(Color.WHITE);//描边颜色
		// Gravity is copied once at construction; later gravity changes are not passed on.
		strokeView.setGravity(getGravity());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence strokeText = strokeView.getText();
		// A changed text is copied over before measuring and triggers a redraw.
		if (null == strokeText || !strokeText.equals(this.getText())) {
			strokeView.setText(this.getText());
			this.postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}

}
