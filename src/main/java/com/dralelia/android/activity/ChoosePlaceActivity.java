/*
 * Lets the user pick a start place (addrType 0) or an end place for a chosen start (any other
 * addrType) from JSON passed in the intent's "data" extra, and returns the matching route.
 * loadPlaces parses that JSON into display members and appends one RouteDataBean per member to the
 * shared routes list. In start mode it also builds the city list and keeps only places whose
 * cityid shares its first two characters with cityNumber. onCreate and the city dialog both call
 * loadPlaces, sort the result with the comparator and rebind the adapter. onItemClick finds the
 * route by name and finishes with result code 256.
 */
package com.dralelia.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.adapter.CityAdapter;
import com.dralelia.android.adapter.GroupMemberAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.android.view.GroupMemberComparator;
import com.dralelia.android.view.PathCallback;
import com.dralelia.android.view.PinyinHelper;
import com.dralelia.android.view.SideBar;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.CityInfoBean;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.json.ResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ChoosePlaceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,SectionIndexer {
    ListView listView;
    GroupMemberAdapter adapter;
    /**
     * Every loadPlaces call appends to this list and nothing here clears it, so onItemClick
     * searches every route added so far.
     */
    private List<RouteDataBean> routes = new ArrayList<>();
    private RouteDataBean routeData;
    private ImageView backButton;
    private TextView titleText;
    private TextView cityText;
    private SharedPreferences preferences;
    private PinyinHelper sideBarHelper;
    /**
     * The same list object is handed to the adapter, so list positions in onItemClick index
     * straight into it.
     */
    List<GroupMemberBean> members;
    /**
     * Built only in start mode; while it is null or empty, showCityDialog does nothing.
     */
    List<CityInfoBean> cities;
    GroupMemberComparator comparator;
    private SideBar sideBar;
    private ClearEdit searchEdit;
    private LinearLayout areaLayout;
    /**
     * Region code whose first two characters decide which start places are listed; null or "0"
     * disables the filter.
     */
    String cityNumber;
    AlertDialog dialog;
    private int pendingIndex = -1;

    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean enabled) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (enabled) {
            attributes.flags |= 67108864;
        } else {
            attributes.flags &= -67108865;
        }
        window.setAttributes(attributes);
    }
    private void showCityDialog(){
    	if(cities!=null && cities.size()>0){
    		final CityAdapter cityAdapter=new CityAdapter(cities, this);
    		// One dialog object is kept and reused; an open one is dismissed before it is shown
    		// again.
    		if(dialog!=null){
    			dialog.dismiss();
    		}
    		if (dialog == null) {
    			dialog = new AlertDialog.Builder(this).create();
    		}
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.show();
    		final View dynamicBandView = LayoutInflater.from(this).inflate(R.layout.activity_citylist, null);
    		ListView cityList=(ListView) dynamicBandView.findViewById(R.id.city_list);
    		cityList.setAdapter(cityAdapter);
    		ImageView backBtn=(ImageView) dynamicBandView.findViewById(R.id.dialog_back);
    		backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();	
				}
			});
    		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					String number=cities.get(position).getNumber();
					// Must be set before loadPlaces, because the start-place filter reads
					// cityNumber.
					cityNumber=number;
					members=ChoosePlaceActivity.this.loadPlaces();
					if(members!=null&&members.size()!=0){
						Collections.sort(members, comparator);
					}else{
						members=new ArrayList<GroupMemberBean>();
						ToastUtil.showToast(ChoosePlaceActivity.this, "当前暂无线路可供选择!", Toast.LENGTH_LONG);
					}
					adapter=new GroupMemberAdapter(ChoosePlaceActivity.this, members);
					listView.setAdapter(adapter);
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			});
    		
    		// The inflated city list replaces the dialog's content after show(), so the dialog
    		// displays this layout instead of its default one.
    		dialog.getWindow().setContentView(dynamicBandView);
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    if (Build.VERSION.SDK_INT >= 22) {
		Window window = this.getWindow();  
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(this.getResources().getColor(R.color.title_bar));
	    }else{
		if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 20 || Build.VERSION.SDK_INT == 19) {
		    this.setTranslucentStatus(this, true);
		    SystemBarTintManager tintManager = new SystemBarTintManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setTintResource(R.color.title_bar);
		}else{
		    StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.title_bar));
		    this.setTranslucentStatus(this, true);
		    
		    SystemBarTintManager tintManager = new SystemBarTintManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setTintResource(R.color.title_bar);
		}
	    }
	    
	    setContentView(R.layout.activity_nearbysite);
	    preferences = this.getSharedPreferences("often_use", Context.MODE_PRIVATE);
	    listView = (ListView) this.findViewById(R.id.listView1);
	    backButton = (ImageView) this.findViewById(R.id.imageBtn_backGr);
	    this.titleText = (TextView) findViewById(R.id.titlebar_text);
	    this.cityText = (TextView) findViewById(R.id.cityText);
	    this.areaLayout = (LinearLayout) findViewById(R.id.area_layout);
	    sideBar = (SideBar) findViewById(R.id.side_bar);
	    
	    this.sideBarHelper = PinyinHelper.getInstance();
	    this.comparator = new GroupMemberComparator();
	    this.searchEdit = (ClearEdit) findViewById(R.id.search_edit);
	    this.searchEdit.setVisibility(View.GONE);
	    sideBar.setOnTouchingLetterChangedListener(new PathCallback() {

	        @Override
	        public void onPathSelected(String letter) {
		    // The adapter is only set once a non-empty list has loaded, so touching the side bar
		    // before that does nothing.
		    if (adapter == null) {
		        return;
		    }
		    // Uses the adapter's section lookup, not this activity's; -1 means no entry starts
		    // with that letter.
		    int position = adapter.getPositionForSection(letter.charAt(0));
		    if (position != -1) {
		        listView.setSelection(position);
		    }
	        }
	    });
	    listView.setOnItemClickListener(this);
	    backButton.setOnClickListener(this);
	    this.areaLayout.setOnClickListener(this);
	    MyApplication.initialize();
	    // An adCode of 0 becomes "0", which loadPlaces treats the same as no city and replaces
	    // with the first start city.
	    cityNumber = String.valueOf(MyApplication.adCode);
	    members = this.loadPlaces();
	    if(members!=null&&members.size()!=0){
			Collections.sort(members, comparator);
			adapter = new GroupMemberAdapter(this, members);
			listView.setAdapter(adapter);
		}else{
			ToastUtil.showToast(this, "当前暂无线路可供选择!", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Returns the places to show, or null when the outer parse fails (missing "data", missing
	 * start key, a missing required field, or a code shorter than two characters). As side effects
	 * it resets routeData, appends routes, sets the title and area-bar visibility, and in start
	 * mode rebuilds cities and may set cityText.
	 */
	public List<GroupMemberBean> loadPlaces() {
		List<GroupMemberBean> list = null;
		routeData = new RouteDataBean();
		try {
			JSONObject wholeObject = new JSONObject(getIntent().getStringExtra("data"));
			list = new ArrayList<GroupMemberBean>();
			int type = getIntent().getIntExtra("addrType", 0);
			// In end mode the "addrStart" extra is a key of the JSON object whose array lists the
			// end places for that start.
			if (type != 0) {
				areaLayout.setVisibility(View.GONE);
				titleText.setText("终点区域");
				String startAddr = getIntent().getStringExtra("addrStart");

				JSONArray endAddrArray = wholeObject.getJSONArray(startAddr);
				String[] endAddrs = new String[endAddrArray.length()];

				for (int i = 0; i < endAddrArray.length(); i++) {
					JSONObject obj = endAddrArray.getJSONObject(i);

					int id = obj.getInt("id");
					String price = obj.getString("price");
					double discount = obj.getDouble("discount");
					String hint = obj.optString("notice");
					String b_price = obj.optString("b_price");
					endAddrs[i] = obj.getString("end_addr");
					// End entries sort by their "first" field, while start places below use
					// "second".
					String Letters = obj.getString("first");

					GroupMemberBean firstMember = new GroupMemberBean();
					firstMember.setName(endAddrs[i]);
					firstMember.setSortLetters(Letters);
					list.add(firstMember);

					RouteDataBean routeData1 = new RouteDataBean();
					routeData1.setDiscount(discount);
					routeData1.setEndAddr(endAddrs[i]);
					routeData1.setStartAddr(startAddr);
					routeData1.setId(id);
					routeData1.setPrice(price);
					routeData1.setStartAddr(getIntent().getStringExtra("addrStart"));
					routeData1.setHint(hint);
					routeData1.setB_price(b_price);
					routes.add(routeData1);
				}
				routeData = null;
				
				return list;
			} else {
				cities=new ArrayList<CityInfoBean>();
				String[]citiesList=getIntent().getStringArrayExtra("startCity");
				if(citiesList!=null&&!citiesList.equals("")){
					// With no usable code, the first start city's number is used. For example,
					// cityNumber "0" and a first city with number "110100" make cityNumber
					// "110100".
					if(cityNumber==null||cityNumber.equals("")||cityNumber.equals("0")){
						String city=citiesList[0];
						cityNumber=ResponseParser.getInstance().getValue(city, "number");
					}
					for (String city:citiesList) {
						CityInfoBean cityBean=new CityInfoBean();
						String name=ResponseParser.getInstance().getValue(city, "name");
						cityBean.setName(name);
						String number=ResponseParser.getInstance().getValue(city, "number");
						cityBean.setNumber(number);
						cities.add(cityBean);
						if(cityNumber!=null&&!cityNumber.equals("0")){
							// For example, city number "110100" and cityNumber "110105" share the
							// prefix "11", so that city's name goes into cityText.
							String cityNumber2=number.substring(0, 2);
							if(cityNumber2.equals(cityNumber.substring(0, 2))){
								cityText.setText(name);
							}
						}
						
					}
				}
				
				areaLayout.setVisibility(View.VISIBLE);
				Iterator<String> keys = wholeObject.keys();
				List<String> sites = new ArrayList<String>();
				// a malformed entry stops the scan but keeps the places read so far
				try {
					while (keys.hasNext()) {
						String key = keys.next();
						sites.add(key);
						if (getIntent().getStringExtra("addrStart") != null)
						    if (getIntent().getStringExtra("addrStart").equals(key)) {
								
					    	}
						
						JSONArray array = wholeObject.getJSONArray(key);
						// Only the first object in each key's array is read, for its sort letter
						// and cityid.
						JSONObject obj = array.getJSONObject(0);
						String Letters = obj.getString("second");
						String cityid = obj.getString("cityid");
						// When cityNumber is null or "0", every key is listed without filtering.
						if(cityNumber!=null&&!cityNumber.equals("0")){
							String cityid2=cityid.substring(0, 2);
							if(cityid2.equals(cityNumber.substring(0, 2))){
								GroupMemberBean firstMember = new GroupMemberBean();
								firstMember.setName(key);
								firstMember.setSortLetters(Letters);
								list.add(firstMember);

								RouteDataBean routeData1 = new RouteDataBean();
								routeData1.setStartAddr(key);
								// Start-place routes have id -1, discount 1 and no price or end
								// address.
								routeData1.setId(-1);
								routeData1.setPrice(null);
								routeData1.setEndAddr(null);
								routeData1.setDiscount(1);
								routeData1.setHint("");
								routeData1.setB_price(null);
								routes.add(routeData1);
							}
						}else{
							GroupMemberBean firstMember = new GroupMemberBean();
							firstMember.setName(key);
							firstMember.setSortLetters(Letters);
							list.add(firstMember);
							RouteDataBean routeData1 = new RouteDataBean();
							routeData1.setStartAddr(key);
							routeData1.setId(-1);
							routeData1.setPrice(null);
							routeData1.setEndAddr(null);
							routeData1.setDiscount(1);
							routeData1.setHint("");
							routeData1.setB_price(null);
							routes.add(routeData1);
						}
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < members.size(); i++) {
			String l = members.get(i).getSortLetters();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter as stored, not uppercased.
		return members.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	@Override
	public void onClick(View v) {
	    Intent intent = new Intent();
	    switch (v.getId()) {
		case R.id.imageBtn_backGr:
			this.finish();
			break;
		case R.id.area_layout:
			showCityDialog();
			break;
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		 GroupMemberBean member = members.get(position);
		 // In end mode the route is matched by end address; for addrType values other than 0 or 1
		 // no route matches and a null bean is returned.
		 int addrType = getIntent().getIntExtra("addrType", 0);
		 RouteDataBean routeData = null;
		 // The first route whose name matches wins.
		 for (RouteDataBean bean : routes) {
		     if (addrType == 0) {
			 if (member.getName().equals(bean.getStartAddr())) {
			     routeData = bean;
			     break;				
			 }
		     } else if (addrType == 1) {
			 if (member.getName().equals(bean.getEndAddr())) {
			     routeData = bean;
			     break;
			 }
		     }
		 }
		 Intent intent = new Intent();
		 intent.putExtra("bean", routeData);
		 intent.putExtra("addrType", addrType);
		 intent.putExtra("data", getIntent().getStringExtra("data"));
		 this.setResult(256, intent);
		 this.finish();
	}
}
