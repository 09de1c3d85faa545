/*
 * Runnable that steps progressBar up from startProgress one point at a time and then sends message
 * 5 to uiHandler so the bar is hidden. Each step sleeps 2 ms while below 95 and 60 ms from 95
 * onward.
 */
package com.draratra.taxi95128.wxapi;

import android.os.SystemClock;
import android.widget.ProgressBar;

class WXPayEntryActivity$20 implements Runnable {
    final WXPayEntryActivity activity;
    final int startProgress;
    final ProgressBar progressBar;

    WXPayEntryActivity$20(WXPayEntryActivity activity, int startProgress, ProgressBar progressBar) {
        this.activity = activity;
        this.startProgress = startProgress;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        // Fill the bar to the end, slowing down near the top, then let the handler hide it
        int i = this.startProgress;
        int j;
        while ((i <= 100) &&
                (this.progressBar != null)) {
            // The pre-increment sets i + 1, so a start of 100 still makes one step to 101 before
            // the loop ends.
            this.progressBar.setProgress(++i);
            if (i < 95)
                j = 2;
            else
                j = 60;
            // SystemClock.sleep blocks the thread this runs on, so it has to run off the UI
            // thread.
            SystemClock.sleep(j);
        }
        // Sent only after the loop ends, so the bar is hidden once it is full.
        activity.uiHandler.obtainMessage(5).sendToTarget();
    }
}
