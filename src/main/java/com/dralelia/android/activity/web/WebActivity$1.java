package com.dralelia.android.activity.web;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WebActivity$1 extends Handler {
	final WebActivity activity;

	WebActivity$1(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// arg1 carries the page's load percentage, as sent by onIndexChanged.
				int progress = msg.arg1;
				if (activity.progressBar != null) {
					// Once a run has reached 100, later updates are dropped until message 5 resets
					// lastProgress to 0.
					if(activity.lastProgress == 100){
						return;
					}
					if(progress == 100){
						// Animates the rest of the bar from the last real value instead of jumping
						// straight to full.
						activity.simulateProgress(activity.progressBar, activity.lastProgress);
					} else {
						if(activity.progressBar.getVisibility() == View.GONE){
							activity.progressBar.setVisibility(View.VISIBLE);
						}
						activity.progressBar.setProgress(progress);
					}
					activity.lastProgress = progress;
				}
				break;
			case 5:
				// Sent by the animation thread when it finishes.
				if (activity.progressBar != null) {
					activity.progressBar.setVisibility(View.GONE);
					activity.progressBar.setAlpha(1);
				}
				activity.lastProgress = 0;
				break;
			case 2:
				activity.webView.reload();
				break;
		}
	}
}
