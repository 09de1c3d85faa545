/*
 * Shows the fare rules for one order type in the current city. readIntent stores the "type" extra
 * in feeType, and findViews binds the labels and immediately calls requestRules, so feeType must
 * already be read when findViews runs. requestRules posts the city code from MyApplication
 * together with feeType. A flag of "1" fills the labels through showRules, "0" shows the server
 * message as a toast, and failures are ignored. Taps on the back image arrive in onClick, which
 * finishes the activity.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

//计价规则
public class MeterInfoRuleActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;

	private TextView titleText;
	private TextView startPriceText;
	private TextView timeRateText;
	private TextView rateText;
	private TextView longFeeText;

	private String feeType;//计费类型

	/**
	 * 请求计费规则
	 */
	private void requestRules() {
		// The reply is handled on the anonymous callback below, which calls showRules with the
		// parsed values.
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("cityid", String.valueOf(MyApplication.getInstance().adCode));
		builder.add("o_type", feeType);

		//计费规则请求接口
		String url = "https://api.taxi.example/xxx/index.php/Sectionpa/order/fee_rulee";

		this.postRequest(url, builder.build(), new HttpCallback() {
			@Override
			public void onResponse(Call call, int statusCode, String body) {
				if (TextUtils.isEmpty(body)) return;

				String flag = ResponseParser.getInstance().getValue(body, "flag");
				// A missing flag gives null, which matches neither branch; any value other than
				// "1" or "0" is also ignored.
				if (flag != null && !flag.equals("") && flag.equals("1")) {

					String data = ResponseParser.getInstance().getValue(body, "data");
					String waitFeeRate = ResponseParser.getInstance().getValue(data, "wait_fee_rate"); //等候计费；元/分
					String startPrice = ResponseParser.getInstance().getValue(data, "start_price");  //起步价
					String rate = ResponseParser.getInstance().getValue(data, "rate"); //里程费
					String timeRate = ResponseParser.getInstance().getValue(data, "time_rate"); //时长费
					String longFee = ResponseParser.getInstance().getValue(data, "long_fee"); //长途费
					String longFeeRage = ResponseParser.getInstance().getValue(data, "long_fee_rate");// 远途费

					// By argument order, wait_fee_rate goes into the title, long_fee_rate becomes
					// the per-unit long-distance rate and long_fee becomes the distance threshold
					// shown in brackets.
					showRules(waitFeeRate, startPrice, timeRate, rate, longFeeRage, longFee);

				} else if (flag != null && !flag.equals("") && flag.equals("0")) {
					String message = ResponseParser.getInstance().getValue(body, "message");
					// A missing message becomes an empty toast rather than a null one.
					if (message == null) message = "";
					ToastUtil.showToast(getContext(), message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(Call call, IOException e, int id) {
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_meter_info_rule;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initState() {
		statusStyle = false;
	}

	/**
	 * The title appends moneyMitu to the order_state_cost_fee_rule string; the other labels wrap
	 * their values, e.g. startPrice "8" gives "起步价￥8".
	 */
	public void showRules(String moneyMitu, String startPrice, String timeRate, String rate, String crossCityMile,
						  String dayRate) {
		titleText.setText(getString(R.string.order_state_cost_fee_rule) + moneyMitu + "/分钟）");
		startPriceText.setText("起步价￥" + startPrice);
		timeRateText.setText("+ 时长费（N*￥" + timeRate + "/分钟）");
		rateText.setText("+ 里程费（N*￥" + rate + "/公里）");
		longFeeText.setText("+ 远途费（N*￥" + crossCityMile + "/分钟）" + "（" + dayRate + "公里以上）");
	}

	/**
	 * Left empty because backButton uses this activity's onClick as its listener, set in
	 * setListeners.
	 */
	@Override
	protected void onViewClick(View view) {

	}

	@Override
	protected void readIntent() {
		feeType = getIntent().getStringExtra("type");
	}

	@Override
	protected void findViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		startPriceText = (TextView) findViewById(R.id.start_price);
		timeRateText = (TextView) findViewById(R.id.time_rate);
		rateText = (TextView) findViewById(R.id.rate);
		longFeeText = (TextView) findViewById(R.id.long_fee);
		requestRules();
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		}
	}
}
