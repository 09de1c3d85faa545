/*
 * Displays a red envelope amount passed in through the launching intent and closes when either
 * close image is tapped; the layout comes from getLayoutId, and all view wiring happens in
 * initViews while the other hooks stay empty.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelia.android.R;

public class RedEnvelopeActivity extends BaseActivity implements View.OnClickListener {


	private String moneyValue = "";/*红包的钱*/
	private String nameValue = "";
	private TextView moneyText;/*现金*/
	private ImageView closeIcon;/*关闭*/
	private ImageView expandIcon;
	private LinearLayout detailLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.act_red_envelope;
	}

	@Override
	protected void initBundle(Bundle extras) {

	}

	@Override
	protected void readExtras() {

	}

	@Override
	protected void initHeader() {

	}

	@Override
	protected void initViews() {

		// getStringExtra returns null when the launcher did not put this extra, replacing the
		// empty-string default.
		moneyValue = getIntent().getStringExtra("redEnvelopeMoney");
		nameValue = getIntent().getStringExtra("redEnvelopeName");

		moneyText = (TextView)findViewById(R.id.tvActRed_money);
		closeIcon = (ImageView)findViewById(R.id.ivActRed_close);
		ImageView closeButton = (ImageView)findViewById(R.id.ivActRed_closeImage);

		moneyText.setText(moneyValue);

		closeButton.setOnClickListener(this);
		closeIcon.setOnClickListener(this);

	}

	@Override
	protected void bindListeners() {

	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Both close images share one branch, so either one ends the screen through
			// closeActivity.
			case R.id.ivActRed_closeImage:    //关闭
			case R.id.ivActRed_close:
				closeActivity();
				break;
			// Swaps the expand icon for the detail layout and close icon, then shows the stored
			// amount again.
			case R.id.ivActRed_expand:    //展开
				expandIcon.setVisibility(View.GONE);
				detailLayout.setVisibility(View.VISIBLE);
				closeIcon.setVisibility(View.VISIBLE);
				moneyText.setText(moneyValue);
				break;
		}
	}
}
