/*
 * Declares a BaseActivity subclass whose hooks are all empty; getLayoutId returns 0, so it names
 * no layout resource and does nothing of its own.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;

//接单
public class OrderReceiveActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initState() {

	}

	@Override
	protected void onViewClick(View view) {

	}

	@Override
	protected void readIntent() {

	}

    @Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}
}
