package com.dralelia.android.activity.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;

import java.io.IOException;

import okhttp3.Call;

class WebActivity$3 extends HttpCallback {
	final WebActivity activity;

	WebActivity$3(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(Call call, int retCode, String response) {
		// An empty reply is dropped with no toast.
		if (TextUtils.isEmpty(response)) {
			return;
		}
		// Whatever thread the reply comes on, the result is handled on the main looper.
		new Handler(Looper.getMainLooper()).post(new WebActivity$3$2(this, response));
	}

	@Override
	public void onFailure(Call call, IOException e, int errorCode) {
		// Failures are shown on the UI thread as well.
		activity.runOnUiThread(new WebActivity$3$1(this));
	}
}
