/*
 * Lets the user pick an address from POI search results shown in a list, or go to the home, work
 * or common address pages inherited from AddressBaseActivity. initPage reads the intent extras,
 * finds the views and creates the PositionAdapter before it binds listeners, because binding may
 * already start a search that uses that adapter. Typing runs a city search on each change, and
 * tapping a result returns code 122 with the title and coordinates. A saved home, work or common
 * address that comes back from the child page is forwarded with code 171, and the screen then
 * closes.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.dralelia.android.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 选择地址页面
 *
 */
public class SearchAddressActivity extends AddressBaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView resultList;
	private ClearEdit addressEdit;
	private ImageButton backButton;

	/**
	 * City passed by the caller under "City"; every search is scoped to it, and mode 100 shows
	 * only a toast when it is missing or empty.
	 */
	private String city;
	/**
	 * Value of the "mark" extra, 0 when absent; 100 pre-fills the edit box with the locating text,
	 * and any other value runs a nearby search instead.
	 */
	private int mode;

	private boolean enabled = true;
	PositionAdapter adapter;
	ArrayList<PositionBean> positions;

	@Override
	protected void initPage() {
		setContentView(R.layout.activity_search_address);
		readIntentExtras();
		initViews();
		adapter = new PositionAdapter(this);
		resultList.setAdapter(adapter);
		bindListeners();
	}

	private void initViews() {
		addressEdit = (ClearEdit) findViewById(R.id.addressAutoEdit);
		resultList = (ListView) findViewById(R.id.lv_result);
		backButton = (ImageButton) findViewById(R.id.ib_back);

		homeLayout = (LinearLayout) findViewById(R.id.ll_btn_home);
		workLayout = (LinearLayout) findViewById(R.id.ll_btn_work);
		commonLayout = (LinearLayout) findViewById(R.id.ll_btn_common);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		city = getIntent().getStringExtra("City");

		homeAddr = intent.getStringExtra("tvHomeAddr");
		workAddr = intent.getStringExtra("tvWorkAddr");
		commonAddr = intent.getStringExtra("tvCommonAddr");
		homeCoordinate = intent.getStringExtra("coordinateHome");
		workCoordinate = intent.getStringExtra("coordinateWork");
		commonCoordinate = intent.getStringExtra("coordinateComm");
		mode = getIntent().getIntExtra("mark", 0);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		addressEdit.addTextChangedListener(this);
		resultList.setOnItemClickListener(this);

		homeLayout.setOnClickListener(this);
		commonLayout.setOnClickListener(this);
		workLayout.setOnClickListener(this);

		Log.e("--mark--", "---mark--"+mode+"");
		// The text watcher is attached above, so this setText fires onTextChanged and starts a
		// city search with the placeholder text.
		if (mode == 100) {
			if (addressEdit != null) {
				if (city != null && !city.equals("")) {
					Log.e("--mark-111-", "-----" + city);
					addressEdit.setText(getString(R.string.gps_locationing));
				} else {
					ToastUtil.showToast(SearchAddressActivity.this, getString(R.string.first_get_city), Toast.LENGTH_LONG);
				}
			}
		} else {
			double lat = MyApplication.getInstance().latitude;
			double lng = MyApplication.getInstance().longitude;
			// A coordinate of exactly 0 counts as no position yet, so no nearby search runs and
			// the list stays empty until the user types.
			if (lat == 0 || lng == 0) {
				return;
			}
			LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
			PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchNearby(latLonPoint, city, false);
		}
	}

	@Override
	public void onTextChanged(CharSequence keyword, int start,
							  int before, int count) {
		// Runs on every change, including the programmatic setText in bindListeners, so typing
		// three characters issues three searches.
		PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchInCity(keyword.toString(), city, false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair of request 150 and result 155 is handled; any other result is ignored.
		if (requestCode == 150 && resultCode == 155) {
			if (data == null || data.getStringExtra("type") == null) {
				return;
			}
			String addrType = data.getStringExtra("type");
			if (TextUtils.isEmpty(addrType)) {
				return;
			}
			int addressType = data.getIntExtra("addrType", 0);

			// Type "1", "2" or "3" overwrites the home, work or common pair; any other non-empty
			// type leaves all three unchanged but still forwards them.
			if (addrType.equals("1")) {
				homeAddr = data.getStringExtra("addr");
				homeCoordinate = data.getStringExtra("coordinateAddr");
			} else if (addrType.equals("2")) {
				workAddr = data.getStringExtra("addr");
				workCoordinate = data.getStringExtra("coordinateAddr");
			} else if (addrType.equals("3")) {
				commonAddr = data.getStringExtra("addr");
				commonCoordinate = data.getStringExtra("coordinateAddr");
			}

			// All three addresses and coordinates are sent back, not only the changed one;
			// isEndAddr false sets this result apart from SearchAddressEnd's, and addrType passes
			// through unchanged, 0 if absent.
			Intent intent = new Intent();
			intent.putExtra("tvHomeAddr", homeAddr);
			intent.putExtra("tvWorkAddr", workAddr);
			intent.putExtra("tvCommonAddr", commonAddr);
			intent.putExtra("coordinateHome", homeCoordinate);
			intent.putExtra("coordinateWork", workCoordinate);
			intent.putExtra("coordinateComm", commonCoordinate);
			intent.putExtra("isEndAddr", false);
			intent.putExtra("addrType", addressType);
			SearchAddressActivity.this.setResult(171, intent);

			MyApplication.getInstance().finishActivity(getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_btn_home:
			openAddressPage(1, false);
			break;
		case R.id.ll_btn_work:
			openAddressPage(2, false);
			break;
		case R.id.ll_btn_common:
			openAddressPage(3, false);
			break;
		case R.id.ib_back:
			MyApplication.getInstance().finishActivity(getActivity());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Log.i("SearchAddressActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd" + position);
		Log.i("SearchAddressActivity", "title=" + ((PositionBean)adapter.getItem(position)).title);

		String neirong = ((PositionBean)adapter.getItem(position)).title;
		String latitude = ((PositionBean)adapter.getItem(position)).latitue + "";
		String longitude = ((PositionBean)adapter.getItem(position)).longitude + "";
		String mark = ((PositionBean)adapter.getItem(position)).name + "";

		// The coordinates are kept as strings for the result extras and parsed back to doubles for
		// selectPosition; each one stays 0 only when its string is empty.
		double cLatitude = 0;
		double cLongitude = 0;
		if (latitude != null && !latitude.equals("")) {
			cLatitude = Double.parseDouble(latitude);
		}

		if (longitude != null && !longitude.equals("")) {
			cLongitude = Double.parseDouble(longitude);
		}

		selectPosition(neirong, cLatitude, cLongitude, mark);

		Intent intent = new Intent();
		intent.putExtra("neirong", neirong);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		// Result 122 carries the title and coordinate strings; SearchAddressEnd answers a tap with
		// 121 and adds a timestamp.
		SearchAddressActivity.this.setResult(122, intent);

		finish();
	}

	/**
	 * onSuccess forwards the body to handleResponse, which fills the list from the "data" array
	 * when ret is "200" and from local history when ret is "500"; any other ret changes nothing.
	 */
	private AjaxCallBack<String> searchCallback = new AjaxCallBack<String>() {

		public void handleResponse(String responBody) {
			super.onSuccess(responBody);
			if (responBody == null) {
				return;
			}

			String data;
			String ret = ResponseParser.getInstance().getValue(responBody, "ret");
			if (ret != null && ret.equals("200")) {
				PositionBean item;
				String[] orders = ResponseParser.getInstance().getStringArray(responBody, "data");
				for (String o : orders) {
					String addrFromNet = ResponseParser.getInstance().getValue(o, "address");
					String subAddrFromNet = ResponseParser.getInstance().getValue(o, "detail_address");
					// lat_lon holds latitude, then longitude, split by a comma, so "30.25,120.16"
					// gives 30.25 and 120.16; server entries get type 2 and history entries get
					// type 1.
					data = ResponseParser.getInstance().getValue(o, "lat_lon");
					String[] latlon = data.split(",");

					item = new PositionBean(Double.parseDouble(latlon[0]), Double.parseDouble(latlon[1]),
					        addrFromNet, subAddrFromNet, 2);
					positions.add(item);
				}

				if (positions == null || positions.size() <= 0) {
					return;
				}
				adapter.updatePositions(positions, false);
			} else if (ret != null && ret.equals("500")) {
				List<HisRecordBean> list_map = getHistoryRecords();
				if (list_map == null || list_map.size() <= 0) {
					return;
				}
				ArrayList<PositionBean> records = new ArrayList<PositionBean>();
				// At most six history records are shown: 10 saved records give a count of 6, and 4
				// records give 4.
				int count = list_map.size() > 6 ? 6 : list_map.size();
				for (int i = 0; i < count; i++) {
					HisRecordBean bean = list_map.get(i);
					PositionBean item = new PositionBean(bean.getLat(), bean.getLng(), bean.getAddress(),
							bean.getDetAddress(), 1);
					records.add(item);
				}

				if (records.size() <= 0) {
					return;
				}
				adapter.updatePositions(records, false);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			handleResponse(t);
		}

	};
}
