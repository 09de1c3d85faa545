/*
 * Bottom popup with three linked wheels for province, city and district, filled from a
 * CityDataLoader whose selected fields hold the current choice. show inflates the layout, wires
 * the buttons, wheels and outside-tap rule, then setupData loads the region tables and fills the
 * wheels. Turning the province wheel refills cities and districts, turning the city wheel refills
 * districts, and turning the district wheel updates the district and zipcode. Confirm sends the
 * three names to the callback, or to the context when none is set.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.fragment.PoiActionListener;
import com.dralelia.android.view.wheel.widget.WheelChangedListener;
import com.dralelia.android.view.wheel.widget.WheelView;
import com.dralelia.android.view.wheel.widget.adapters.ArrayWheelAdapter;

public class CityPickerPopup extends PopupWindow implements View.OnClickListener, WheelChangedListener{
	/**
	 * Package-private so CityDataLoader can reach the assets through it.
	 */
	Context context;
	private WheelView provinceWheel, cityWheel, districtWheel, extraWheel;
	
	View contentView;
	
	private CityDataLoader loader;
	private PickerSelection selection;
	private PoiActionListener callback;

	/**
	 * The activity given is the fallback PoiActionListener for the confirm buttons.
	 */
	public CityPickerPopup(Activity context) {
		super(context);
		this.context = context;
		loader = new CityDataLoader(this);
		selection = new PickerSelection(this);
	}
	
	private void initViews(View parent){	
		provinceWheel = (WheelView)parent.findViewById(R.id.province);
		cityWheel = (WheelView)parent.findViewById(R.id.city);
		districtWheel = (WheelView)parent.findViewById(R.id.district);
	}
	
	private void bindWheelListeners(){
		provinceWheel.addChangedListener(this);
		cityWheel.addChangedListener(this);
		districtWheel.addChangedListener(this);
	}
	
	/**
	 * Needs the wheels found first, and updateCities needs provinceNames filled by a successful
	 * load.
	 */
	private void setupData(String province){
		if(province ==null)
			loader.load();
		else
			loader.load(province);
		
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, loader.provinceNames));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		updateCities();		
		updateDistricts();
	}
	

    
    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // Reads the province wheel's index into provinceNames: index 2 selects the third province
        // in file order.
        int pCurrent = provinceWheel.getCurrentItem();
        loader.selectedProvince = loader.provinceNames[pCurrent];
        String[] cityNames = loader.citiesByProvince.get(loader.selectedProvince);
        if (cityNames == null) {
        	// A province with no entry shows one blank city so the wheel still has an item.
        	cityNames = new String[] { "" };
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cityNames));
        // Resetting to the first city must come before updateDistricts, which reads the city
        // wheel's index.
        cityWheel.setCurrentItem( 0 );
        updateDistricts();
    }
    
    /**
     * Updates the district wheel
     */
    private void updateDistricts() {
        int cityIndex = cityWheel.getCurrentItem();
        // Indexes the real city array, not the placeholder. A province with no cities yields a
        // blank city.
        String[] cities = loader.citiesByProvince.get(loader.selectedProvince);
        loader.selectedCity = cities != null ? cities[cityIndex] : "";
        String[] districts = loader.districtsByCity.get(loader.selectedCity);
        if (districts == null) {
        	districts = new String[] { "" };
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, districts));
        districtWheel.setCurrentItem( 0 );
        // The first district, or a blank one, becomes the selection whenever the city changes.
        loader.selectedDistrict = districts[0];
    }
    

    /**
     * Who hears the places chosen; null leaves them to the context, which then must implement
     * PoiActionListener.
     */
    public void setCallback(PoiActionListener callback) {
        this.callback = callback;
    }

    /**
     * Dismisses only when showing, so a second call does nothing.
     */
    public void hide(){
    	if(isShowing())
    	{	    	
    	dismiss();
    	}
    }
	
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } 
		else if (wheel == districtWheel)
		{
			String[] districts = loader.districtsByCity.get(loader.selectedCity);
			// newValue indexes the selected city's district array, the same one the district wheel
			// shows.
			loader.selectedDistrict = districts != null ? districts[newValue] : "";
			// Looked up by district name alone; the map gives null for a name it lacks.
			loader.selectedZipcode = loader.zipcodeByDistrict.get(loader.selectedDistrict);
		}
		
		if (wheel == extraWheel) {
			selection.setValue(selection.getItems()[newValue]);
        }
		

	}

	public void show(String province) {	
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mLayoutInflater.inflate(2131493101, null);
		TextView tvCancel = (TextView)contentView.findViewById(R.id.tv_cencel);
		TextView tvConfirm = (TextView)contentView.findViewById(R.id.tv_confirm);
		
		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		
		initViews(contentView);
		bindWheelListeners();
		
	    //设置PopupWindow的View
        this.setContentView(contentView);
        //设置PopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        
        //设置弹出窗体动画效果
        this.setAnimationStyle(2131755010);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        //contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				// A touch released at a y above the top of the ll_pop panel closes the popup;
				// returning true consumes every touch on the content view.
				int height = contentView.findViewById(R.id.ll_pop).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
		// Runs last, after the wheels are found and their listeners bound.
		setupData(province);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cencel:
		case R.id.popupwin_cancel:
			hide();
			break;
		case R.id.tv_confirm:
			// Names come from the loader's selected fields in province, city, district order.
			String[] names = new String[3];
			names[0] = loader.selectedProvince;
			names[1] = loader.selectedCity;
			names[2] = loader.selectedDistrict;
			(callback != null ? callback : (PoiActionListener)context).onNamesLoaded(names);
			hide();
			break;
		// Sends PickerSelection's index and value to the context; they start as -1 and null.
		case R.id.popupwin_confirm:
			((PoiActionListener)context).onItemUpdated(selection.getIndex(), selection.getValue());
			hide();
			break;
		default:

			break;
		}
		
	}
}
