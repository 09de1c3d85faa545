/*
 * Shows the result of a completed top-up from a Bundle passed under "topupData": readIntentData
 * stores it, and initViews turns it into the paid amount, a payment method label and an optional
 * bonus line. Amounts for methods 1 and 2 are divided by 100 before display. The confirm button
 * sets result code 1112 and closes the screen.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;

/**
 * 充值成功
 */
public class TopUpSucceedActivity extends BaseActivity{
	private TextView moneyText, methodText, amountText, zsText;
	private RelativeLayout zsLayout;
	private Button confirmButton;
	private ImageButton backButton;
	/**
	 * Top-up details from the starting intent; null when the extra is absent, and then the views
	 * keep their layout defaults.
	 */
	private Bundle topupData;
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		
	}
	
	@Override
	protected void readIntentData() {
		topupData = getIntent().getBundleExtra("topupData");
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_top_up_succeed;
	}
	
	@Override
	protected void initViews() {
		moneyText = (TextView)findViewById(R.id.top_up_succeed_money_text);
		methodText = (TextView)findViewById(R.id.top_up_succeed_method_text);
		amountText = (TextView)findViewById(R.id.top_up_succeed_amount_text);
		zsLayout = (RelativeLayout)findViewById(R.id.top_up_succeed_zs_layout);
		zsText = (TextView)findViewById(R.id.top_up_succeed_zs_money_text);
		confirmButton = (Button)findViewById(R.id.top_up_succeed_btn);
		backButton = (ImageButton)findViewById(R.id.layout_top_back_btn);
		// 隐藏标题栏返回键
		backButton.setVisibility(View.GONE);
		
		if(topupData == null){
			return;
		}
		String method = topupData.getString("topupMethod");
		String money = topupData.getString("topupMoney");
		String zsMoney = topupData.getString("topupZS");
		
		// The money string must be present and numeric, because Double.parseDouble throws on null
		// or malformed text.
		Double finalMoney = Double.parseDouble(money);
		
		if(method != null && !method.equals("")){
			int methodInt = Integer.parseInt(method);
			// Only methods 0 to 2 get a label. Any other number leaves methodText and amountText
			// unset, but moneyText still shows the raw amount.
			if(methodInt == 0 || methodInt == 1 || methodInt == 2){
				String[] methodArr = getResources().getStringArray(R.array.array_top_up_method);
				methodText.setText(methodArr[methodInt]);
				// 方式为1或2时金额除以100
				if(methodInt == 1 || methodInt == 2){
					// Example: method 2 with money "1500" gives 15.0, shown as 15.0 followed by
					// the yuan string.
					finalMoney = finalMoney / 100;
				}
				amountText.setText(finalMoney+getString(R.string.yuan));
			}
		}
		
		moneyText.setText(getResources().getString(R.string.cz_money_text)+finalMoney+getResources().getString(R.string.yuan));
		
		if(zsMoney == null || zsMoney.equals("")){
			return;
		}
		// 判断赠送金额，赠送金额大于0则显示
		int zMoney = Integer.parseInt(zsMoney);
		// A negative bonus matches neither branch and leaves zsLayout and zsText untouched.
		if(zMoney == 0){
			zsLayout.setVisibility(View.GONE);
			zsText.setText(getString(R.string.zero));
		}else if(zMoney > 0){
			zsLayout.setVisibility(View.VISIBLE);
			zsText.setText(zMoney+getString(R.string.yuan));
		}
	}
	
	@Override
	protected void setListeners() {
		confirmButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onPostCreate() {
		
	}
	
	@Override
	protected void handleClick(View v) {
		if(v.getId() == R.id.top_up_succeed_btn){
			// 确定
			setResult(1112);
			closeActivity();
		}
	}
}
