/*
 * Shows one trip's fare breakdown. onCreate sets the layout, binds the labels, takes the MileInfo
 * passed as the "meterinfo" extra, or reads one with MileInfo.readObjectFromFile() when none is
 * passed, and hands its fields to showFare. Any exception while filling the labels, including a
 * null MileInfo from both sources, is printed, and the labels not yet filled keep their layout
 * text. The back image finishes the activity.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.MileInfo;

public class MeterInfoActivity extends Activity implements View.OnClickListener {

	private ImageView backButton;
	private TextView totalText;
	private TextView distanceText;
	private TextView baseFeeText;
	private TextView durationText;
	private TextView timeFeeText;
	private TextView startPriceText;
	private TextView timeRateText;
	private TextView rateText;
	private TextView longFeeText;
	private TextView tipText;

	private MileInfo mileInfo;

	/**
	 * Must run after setContentView, since findViewById finds nothing before the layout is set.
	 */
	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.back);
		totalText = (TextView) this.findViewById(R.id.total_fee);
		distanceText = (TextView) this.findViewById(R.id.mileage);
		baseFeeText = (TextView) this.findViewById(R.id.mileage_fee);
		durationText = (TextView) this.findViewById(R.id.duration);
		timeFeeText = (TextView) this.findViewById(R.id.duration_fee);
		tipText = (TextView) this.findViewById(R.id.tip);
		startPriceText = (TextView) this.findViewById(R.id.start_price);
		timeRateText = (TextView) this.findViewById(R.id.time_rate);
		rateText = (TextView) this.findViewById(R.id.rate);
		longFeeText = (TextView) this.findViewById(R.id.long_fee);

		backButton.setOnClickListener(this);
	}

	/**
	 * Builds each label by concatenation, e.g. totalFee "35.5" gives "35.5元". crossCityMile
	 * receives the long-fee rate and dayRate the long-fee value, which is shown as the distance
	 * threshold in brackets.
	 */
	public void showFare(String totalFee, String distance, String baseFee, String duration,
			String timeFee, String startPrice, String timeRate, String rate, String crossCityMile,
			String dayRate, String tip) {
		totalText.setText(totalFee + "元");
		distanceText.setText("（" + distance + "公里）");
		baseFeeText.setText(baseFee + "元");
		durationText.setText("（" + duration + "分钟）");
		timeFeeText.setText(timeFee + "元");
		tipText.setText(tip + "元");
		startPriceText.setText("起步价￥" + startPrice);
		timeRateText.setText("+ 时长费（N*￥" + timeRate + "/分钟）");
		rateText.setText("+ 里程费（N*￥" + rate + "/公里）");
		longFeeText.setText("+ 远途费（N*￥" + crossCityMile + "/分钟）" + "（" + dayRate + "公里以上）");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aty_meter_info);
		initViews();
		Intent intent = getIntent();
		mileInfo = (MileInfo) intent.getSerializableExtra("meterinfo");
		// getSerializableExtra gives null when no "meterinfo" extra was sent, which selects the
		// file fallback.
		if (mileInfo == null) {
			mileInfo = (MileInfo) MileInfo.readObjectFromFile();
		}
		// A null MileInfo or a failing getter throws inside this block and ends up in the catch,
		// so the activity stays open.
		try {
			showFare(mileInfo.getMoney(), mileInfo.getDistance(), mileInfo.getnMoney(),
					mileInfo.getTime(), mileInfo.gettMoney(), mileInfo.getStart_price(),
					mileInfo.getTime_rate(), mileInfo.getRate(), mileInfo.getLong_fee_rate(),
					mileInfo.getLong_fee(), mileInfo.getTipMoney());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
