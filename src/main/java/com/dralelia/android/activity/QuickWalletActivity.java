/*
 * Shows an account-information screen whose only action is a back button that finishes the
 * activity, with the system title bar removed and each pause and resume reported to Umeng
 * analytics.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class QuickWalletActivity extends Activity implements View.OnClickListener{
	
	private ImageButton backButton;
	private TextView titleText;
	
	
	private void initViews(){
		
		backButton = (ImageButton)findViewById(R.id.btnActQuickWallet_back);
		titleText = (TextView)findViewById(R.id.tvActQuickWallet_title);
		titleText.setText("账户信息");
		
		backButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btnActQuickWallet_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_quickwallet);
		// Runs after setContentView because findViewById returns null until the layout is
		// inflated.
		initViews();
		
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
	

}
