package com.dralelia.android.activity.web;

import android.os.SystemClock;
import android.widget.ProgressBar;

class WebActivity$2 implements Runnable {
	final WebActivity activity;
	final int startProgress;
	final ProgressBar progressBar;
	WebActivity$2(WebActivity activity, int startProgress, ProgressBar progressBar) {
		this.activity=activity;
		this.startProgress = startProgress;
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		// Runs on its own thread. Example: starting at 50, steps 51..94 sleep 2 ms (88 ms) and
		// steps 95..101 sleep 60 ms (420 ms).
		int progress = startProgress;
		int sleep = 2;
		while (progress <= 100 && this.progressBar != null) {
			progress++;
			this.progressBar.setProgress(progress);
			if (progress >= 95) {
				sleep = 60;
			}
			SystemClock.sleep(sleep);
		}
		// Hiding the bar is left to the handler on the main thread.
		activity.progressHandler.obtainMessage(5).sendToTarget();
	}
}
