/*
 * A radio group that shows one text button per city service, taking the services from the cache
 * entry "cityservice" or, when that is null, from six built-in entries. rebuildButtons sizes the
 * margins from the screen width and the first four names. It reuses existing children in order,
 * adds or removes buttons to match the list, and tags each button with its service. It then
 * re-checks the service that was checked before the rebuild, matched by id, or else checks the
 * first button. setCityServices only swaps the data, so rebuildButtons must follow it; the button
 * for service id "17" asks the home fragment to move the map and add a marker when it becomes
 * checked.
 */
package com.dralelia.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.android.R;
import com.dralelia.android.fragment.HomeFragment;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.entity.CityService;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyRadioGroupe extends RadioGroup {
	/**
	 * Services shown as buttons in list order; after rebuildButtons, child i shows entry i.
	 */
	private List<CityService> cityServices = new ArrayList<CityService>();
	private int marginRight;
	private int marginLeft ;
	
	private int screenWidth;//手机屏幕的宽
	private int itemHeight;
	private int buttonHeight;
	public RadioButton longDistanceButton;
	private boolean firstSetChecked=false;
	private Boolean allRemoved=false;//是否已经执行过removeall操作
	
	private StateListDrawable stateDrawable = new StateListDrawable();
	
	HomeFragment homeFragment;
	
	public void setHomeFragment(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}
    
	
	/**
	 * Attached only to the button whose service id is "17"; it acts only when that button becomes
	 * checked, and does nothing until setHomeFragment has been called.
	 */
	CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		/**
		 * 当选中长途客车的时候，地图移动加 mark
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
		if(arg1)
			if(null!=homeFragment)
		homeFragment.moveMapAndAddMarker();
		}
	};
	private int availableWidth;
	
	public MyRadioGroupe(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;//手机屏幕的宽
		
		// The cached value is cast without a check, so it must be a list of CityService or null;
		// null falls back to the built-in services.
		List<CityService> cs = (List<CityService>) CacheUtil.get("cityservice");
		if(cs!=null){
			cityServices.addAll(cs);
		}else{
			cityServices.add(new CityService("1", "出租车", ""));
			cityServices.add(new CityService("2", "约租车", ""));
			cityServices.add(new CityService(String.valueOf(17), "长途客车", ""));
			cityServices.add(new CityService("5", "代驾", ""));
			cityServices.add(new CityService("6", "接机", ""));
			cityServices.add(new CityService("7", "送机", ""));
		}
		rebuildButtons();
	}
	
	@SuppressLint("NewApi")
	public void rebuildButtons(){

		
		int textchars = 0;
		// The loop stops at four or at the list size, whichever comes first, so only the first
		// four names count toward the width estimate.
		for (int i = 0; i < 4 && cityServices.size() != i; i++) {//计算前四个服务名称的字数和
			textchars += cityServices.get(i).getCarname().length();
		}
		
		
		if(cityServices.size()<=1){
			marginLeft=marginRight=DensityUtil.dipToPx(10);
		}else if (cityServices.size() < 4) {
			// With three services of 3-character names, textchars is 9; if dipToPx gives 3 px per
			// dp on a 1080 px screen, the space left is 1080 - 150 - 432 - 180 = 318, and each
			// margin is 318 / 6 = 53.
			availableWidth = screenWidth-DensityUtil.dipToPx(50)-DensityUtil.dipToPx(16)*textchars
					-DensityUtil.dipToPx(10)*cityServices.size()*2;
			marginLeft = marginRight = availableWidth/(cityServices.size()*2);
		} else {
			availableWidth = screenWidth-DensityUtil.dipToPx(50)-DensityUtil.spToPx(15)*textchars
					-DensityUtil.dipToPx(10)*8;//		剩余空间
			// With four or more services the same split uses eight gaps, two for each of the first
			// four buttons.
			marginLeft = marginRight = availableWidth/(8);	//		8个空隙平分剩余空间
		}
		

		itemHeight = buttonHeight = DensityUtil.dipToPx(31);
		
		
		//取到当前选中的button的item
		boolean f=false;//是否选中
		
		
		CityService rightCityService = null;
		// Reads the service tagged on the checked button before any button is retagged below, so
		// the old selection can be matched by service id rather than by position.
		if(getChildCount()>0){
		for (int i = 0; i < getChildCount(); i++) {
			RadioButton rb = (RadioButton) getChildAt(i);
			if(getCheckedRadioButtonId()==rb.getId()){
				if(null==rb.getTag()){
					rightCityService=null;
				}else{
				CityService cs= (CityService) rb.getTag();
				rightCityService=cs;
				}
			}
			}
		}
		
		
		
		
		
		for (int i = 0; i < cityServices.size(); i++) {

			RadioButton rb = null;
		// Existing children are reused in place and keep the margins they were created with; only
		// newly added buttons get the margins computed above.
		if (getChildCount()>i){
			rb = (RadioButton) getChildAt(i);
		}else{LayoutParams WC = new RadioGroup.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						buttonHeight);
				WC.leftMargin = marginLeft;
				WC.rightMargin = marginRight;
				rb = new RadioButton(getContext());

				addView(rb, WC);
			}
		
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			rb.setPadding(DensityUtil.dipToPx(10), 0,
					DensityUtil.dipToPx(10), 0);
			rb.setText(cityServices.get(i).getCarname());
			
			rb.setTextColor(getResources().getColorStateList(R.drawable.selector_my_radiobutton_textcolor));
			rb.setBackground(getContext().getResources().getDrawable(R.drawable.chooseback));
			rb.setGravity(Gravity.CENTER);
			// Ids equal list positions, so MyScrollView can find the checked button with
			// getChildAt(checkedId).
			rb.setId(i);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setTag(cityServices.get(i));
			// Only service id "17" gets checkListener and is kept in longDistanceButton; every
			// other button has its listener cleared, because a reused child may have carried it
			// before.
			if(String.valueOf(17).equals(cityServices.get(i).getId())){
				rb.setOnCheckedChangeListener(checkListener);
				longDistanceButton=rb;
			}else{
				rb.setOnCheckedChangeListener(null);
			}
			
			//之前选中的服务保持选中
			if(rightCityService!=null&&rightCityService.getId().equals(cityServices.get(i).getId())&&!rb.isChecked()){
				check(rb.getId());
				f=true;
			}else if(rightCityService!=null&&rightCityService.getId().equals(cityServices.get(i).getId())&&rb.isChecked()){
				f=true;
			}
		}
		// Surplus children are removed from the highest index down, so each removal index stays
		// valid.
		int count = getChildCount();
		if(cityServices.size()<count){
		int removeCounts = count - cityServices.size();
		for (int i = 0; i < removeCounts; i++) {
			removeViewAt(count-1-i);
		}
		}
		
		// When the old selection is gone or nothing was checked, the first button is checked,
		// which fires the group's change listener.
		if(!f&&getChildCount()>0){
			check(getChildAt(0).getId());
		}
		
	}
	public int getmMarginLeft() {
		return marginLeft;
	}

	/**
	 * Only replaces the list contents; the buttons change when rebuildButtons is called
	 * afterwards.
	 */
	public void setCityServices(List<CityService> cs) {
		this.cityServices.clear();
		this.cityServices.addAll(cs);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	/**
	 * The long-distance button's listener is detached before the views are removed.
	 */
	@Override
	public void removeAllViews() {
		allRemoved=true;
		if(null!=longDistanceButton){
			longDistanceButton.setOnCheckedChangeListener(null);
		}
		super.removeAllViews();
		firstSetChecked=true;
	}
	public void setFirstSetChecked(boolean firstSetChecked) {
		this.firstSetChecked = firstSetChecked;
	}

}
