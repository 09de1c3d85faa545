/*
 * Lets the user set a home, company or other saved address (intent extra "Type" "1", "2" or
 * anything else) and posts it to the server. onTextChanged runs a city-scoped place search into a
 * fresh PositionAdapter. Tapping a result, onAdviceSelected and onAddressResolved all call
 * saveAddress, which posts uid, type, address, coordinates and an encoded token with callback. On
 * flag "1" the callback stores the address and its "lat_lon" coordinates under keys chosen by type
 * and finishes with code 155. On "-1" initGeocodeSearch clears the stored login data and finishes
 * with code 166. On "0" it shows the server message.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.model.entity.AdviceBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CommonAddressActivity extends GeocodeBaseActivity implements TextWatcher,
		AdapterView.OnItemClickListener {
	private ClearEdit addressEdit;
	private ListView resultList;
	private LinearLayout resultLayout;
	private PositionAdapter searchAdapter;
	private ArrayList<AdviceBean> adviceList;
	private SharedPreferences cityPrefs;
	private String currentCity;
	private TextView titleText;
	String addressType = null;
	/**
	 * Result code sent back after a successful save.
	 */
	private final int successCode = 155;

	private HttpCallback callback = new HttpCallback() {

		@Override
		public void onSuccess(Call call, int code, String responseData) {
			dismissProgress();
			// An empty response ends here, after the progress indicator is dismissed.
			if (TextUtils.isEmpty(responseData)) {
				return;
			}
			String flag = ResponseParser.getInstance().getFlag(responseData);
			if (flag.equals("1")) {
				String address = ResponseParser.getInstance().getValue(
						responseData, "address");
				String addressLat = ResponseParser.getInstance().getValue(
						responseData, "address_lat");
				String addressLon = ResponseParser.getInstance().getValue(
						responseData, "address_lon");

				int addrType = getIntent().getIntExtra("addrType", 0);
				Intent result = new Intent();
				result.putExtra("type", addressType);
				result.putExtra("addr", address);
				// Coordinates are joined as "lat_lon", for example latitude 22.5 and longitude
				// 113.9 give "22.5_113.9".
				result.putExtra("coordinateAddr", addressLat + "_"
						+ addressLon);
				result.putExtra("addrType", addrType);

				SharedPreferences getuserInfoAddr = getSharedPreferences(
						"getuserInfoAddr", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor8 = getuserInfoAddr.edit();

				// A null address or type stops here without saving or finishing, after the result
				// intent has been built.
				if (address == null || addressType == null) {
					return;
				}
				// Each type writes its own address and coordinate keys; any other type saves
				// nothing but still returns the result and finishes.
				if (addressType.equals("1")) {
					editor8.putString("homeAddr", address);
					editor8.putString("coordinateHome", addressLat + "_"
							+ addressLon);
					editor8.commit();
				} else if (addressType.equals("2")) {
					editor8.putString("workAddr", address);
					editor8.putString("coordinateWork", addressLat + "_"
							+ addressLon);
					editor8.commit();
				} else if (addressType.equals("3")) {
					editor8.putString("commonAddr", address);
					editor8.putString("coordinateComm", addressLat + "_"
							+ addressLon);
					editor8.commit();
				}
				setResult(successCode, result);
				finishActivity();
			} else if (!flag.equals("0")) {
				if (flag.equals("-1")) {
					initGeocodeSearch();
				}
				return;
			}
			showMessage(ResponseParser.getInstance().getMessage(responseData));
		}

		@Override
		public void onFailure(Call call, IOException e, int code) {
			// A failed request only hides the progress indicator; no message is shown.
			dismissProgress();
		}
	};

	private void saveAddress(String address, String latitude, String longtitude) {
		// Without a network, the method returns before showing progress or sending anything.
		if (!NetworkChecker.getInstance(getContext()).isAvailable()) {
			return;
		}

		SharedPreferences userPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		String uid = userPreferences.getString("uid", null);
		String token = getToken();
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("uid", uid == null ? "" : uid);
		builder.add("type", addressType);
		builder.add("address", address);
		builder.add("address_lat", latitude);
		builder.add("address_lon", longtitude);
		// The token is only sent, in encoded form, when one is stored. A missing uid is sent empty.
		if (token != null && !token.equals("")) {
			builder.add("token", TokenManager.getInstance().encode(token));
		}
		RequestBody body = builder.build();
		showProgress();
		postRequest("https://api.passenger.example/xxx/index.php/passenger_v_1_2/user/address",
				body, callback);

	}

	/**
	 * Clears the stored login fields, the three saved addresses and the order records, then
	 * finishes with code 166. The callback calls it on flag "-1".
	 */
	final void initGeocodeSearch() {
		SharedPreferences userPreferences = getSharedPreferences("user_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("uid", null);
		editor.putString("us_phone", null);
		editor.putString("us_pwdCK", null);
		editor.putString("nickName", null);
		editor.putString("token", null);
		editor.commit();

		SharedPreferences getuserInfoAddr = getSharedPreferences(
				"getuserInfoAddr", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor8 = getuserInfoAddr.edit();
		editor8.putString("homeAddr", null);
		editor8.putString("workAddr", null);
		editor8.putString("commonAddr", null);
		editor8.commit();

		SharedPreferences orRecord3 = getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor10 = orRecord3.edit();
		editor10.putString("orderReRecord", null);
		editor10.putString("orRecordPar", null);
		editor10.putBoolean("orderIsGetOn", false);
		editor10.commit();

		int requestCode = 166;
		this.setResult(requestCode);
		finishActivity();
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_address_change;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_back:
			this.finishActivity();
			break;
		}
	}

	public void onAdviceSelected(AdviceBean item) {


		String Address = item.getAddress();
		String address = item.getDistrict();
		String latitude = item.getLatitude();
		String longitude = item.getLongtitude();
		addressEdit.setText(Address);
		if (!NetworkChecker.getInstance(getContext()).isAvailable()) {
			return;
		}
		if (currentCity == null || currentCity.equals("")) {
			ToastUtil.showToast(this, this.getString(R.string.select_current_city), Toast.LENGTH_LONG);
			return;
		}
		// A latitude or longitude of exactly 0 counts as no location. A non-numeric value would
		// throw in parseDouble.
		if (Address == null || Address.toString().equals("") || latitude == null
				|| longitude == null
				|| Double.parseDouble(latitude) == 0.0 || Double.parseDouble(longitude) == 0.0) {
			ToastUtil.showToast(this, this.getString(R.string.select_current_location), Toast.LENGTH_LONG);
			return;
		}
		String neirong = Address;
		// When a district is present, the prefix-stripped district is joined with the
		// prefix-stripped address; otherwise the raw address is sent.
		if (address != null) {

			neirong = stripPrefix(Address);
			String quyu = stripPrefix(address);
			neirong = joinAddress(quyu, neirong);
		}
		Intent intent = new Intent();
		intent.putExtra("neirong", neirong);
		intent.putExtra("latitude", "" + latitude);
		intent.putExtra("longitude", "" + longitude);
		saveAddress(neirong, String.valueOf(latitude), String.valueOf(longitude));
	}

	@Override
	protected void onAddressResolved(String channelId, String formatAddress,
			String district, double latitude, double longitude) {
		Intent intent = new Intent();
		// replaceFirst treats channelId and the city name as regular expressions and removes only
		// their first match.
		String reg = formatAddress.replaceFirst(channelId, "");
		reg = reg.replaceFirst(this.getString(R.string.active_city_name),"");
		intent.putExtra("neirong", reg);
		intent.putExtra("latitude", "" + latitude);
		intent.putExtra("longitude", "" + longitude);
		saveAddress(reg, String.valueOf(latitude), String.valueOf(longitude));
	}

	@Override
	protected void onAddressReverseResolved(String formatAddress,
			String keyName, String district, double latitude, double longitude) {
	}

	@Override
	protected void initVariables() {
		adviceList = new ArrayList<>();
		cityPrefs = getSharedPreferences("cityInfo", Context.MODE_PRIVATE);

	}

	@Override
	protected void loadCurrentCity() {
		// Uses the saved "crruCity" value, falling back to the application's current city.
		currentCity = cityPrefs.getString("crruCity", MyApplication.getInstance().city);

	}

	@Override
	protected void bindViews() {
		addressEdit = (ClearEdit) findViewById(R.id.addressEdit);
		titleText = (TextView) findViewById(R.id.title_text);
		resultList = (ListView) findViewById(R.id.result_list);
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		((ImageButton) findViewById(R.id.imageBtn_back))
				.setOnClickListener(clickListener);
		// Type "1" shows the home labels, "2" the company labels, and any other value the customer
		// labels; the value is also sent as the form's "type".
		addressType = getIntent().getStringExtra("Type");
		if (addressType.equals("1")) {
			addressEdit.setHint(getString(R.string.home_address));
			titleText.setText(getString(R.string.active_home_address));
		} else if (addressType.equals("2")) {
			addressEdit.setHint(getString(R.string.company_address));
			titleText.setText(getString(R.string.active_company_address));
		} else {
			addressEdit.setHint(getString(R.string.customer_address));
			titleText.setText(getString(R.string.active_customer_address));
		}
	}

	@Override
	protected void bindListeners() {
		addressEdit.addTextChangedListener(this);

	}

	@Override
	protected String getToken() {
		SharedPreferences userPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		return userPreferences.getString("token", null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (currentCity == null || currentCity.equals("")) {
			showMessage(getString(R.string.select_arrival_city));
			return;
		}
		// The result list replaces the other layout as soon as typing starts, even if the network
		// check below then stops the search.
		resultLayout.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		if (!NetworkChecker.getInstance(getContext()).isAvailable()) {
			return;
		}
		if (currentCity == null) {
			showMessage(getString(R.string.city_first));
			return;
		}
		String newText = s.toString().trim();
		// Each keystroke creates a new adapter and rebinds the click listener, so onItemClick
		// always reads from the latest results. The search uses the untrimmed text.
		searchAdapter = new PositionAdapter(this);
		resultList.setAdapter(searchAdapter);
		resultList.setOnItemClickListener(this);
		PoiSearchHelper.getInstance(this, searchAdapter).searchInCity(s.toString(),
				currentCity, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position refers to the adapter set by the most recent onTextChanged.
		PositionBean item = (PositionBean) searchAdapter.getItem(position);
		saveAddress(item.title, String.valueOf(item.latitue), String.valueOf(item.longitude));

	}

}
