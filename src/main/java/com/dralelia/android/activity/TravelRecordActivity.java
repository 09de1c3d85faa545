/*
 * Displays a trip record list under a title bar whose back button closes the screen. It also
 * reports pause and resume to Umeng's MobclickAgent for usage statistics.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.EvaluationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TravelRecordActivity extends Activity implements View.OnClickListener{
	private TextView titleText;
	private ImageButton backButton;
	
	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.layout_top_back_btn);
		titleText = (TextView) findViewById(R.id.layout_top_title_text);
		titleText.setText("行程记录");
		backButton.setOnClickListener(this);
	}
	
	private void initList(){
		ListView lv = (ListView) findViewById(R.id.travel_record_list_view);
		List<String> list = new ArrayList<String>();
		EvaluationAdapter ea = new EvaluationAdapter(this, list);
		// The three empty strings are added after the list is passed to EvaluationAdapter but
		// before setAdapter, so the list already holds three entries when the ListView receives
		// the adapter.
		list.add("");
		list.add("");
		list.add("");
		lv.setAdapter(ea);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout_top_back_btn){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws. Dropping the system title
		// leaves the layout's own top bar as the only header.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_travel_record);
		 
		initViews();
		initList();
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
