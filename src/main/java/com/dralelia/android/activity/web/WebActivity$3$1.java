package com.dralelia.android.activity.web;

import com.draratra.taxi95128.R;

class WebActivity$3$1 implements Runnable {
	final WebActivity$3 parent;

	WebActivity$3$1(WebActivity$3 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Runs on the UI thread, after the order request fails.
		parent.activity.dismissLoadingDialog();
		parent.activity.showToast(parent.activity.getString(R.string.network_error));
	}
}
