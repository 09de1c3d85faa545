package com.dralelia.android.activity.web;

import android.content.Intent;

import com.draratra.taxi95128.R;
import com.dralelia.model.json.ResponseParser;

class WebActivity$3$2 implements Runnable {
	final WebActivity$3 parent;
	final String	response;

	WebActivity$3$2(WebActivity$3 parent, String response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public void run() {
		// A null response gets the network error toast.
		if (response == null) {
			parent.activity.showToast(parent.activity.getString(R.string.network_error));
			return;
		}
		// Without a "flag" value nothing happens and the page stays open.
		String flag = ResponseParser.getInstance().getValue(response, "flag");
		if (flag == null || flag.equals("")) {
			return;
		}

		Intent intent = new Intent();
		// The whole response goes back to the caller under result code 8739.
		intent.putExtra("toPayFeeResult", response);
		parent.activity.setResult(8739, intent);
		parent.activity.closePage();
	}
}
