/*
 * Handler on the supplied Looper that drives the activity's progress bar and the repeating order
 * status query. Message 1 carries a progress value in arg1 and updates the bar, and message 5
 * hides the bar and resets retryCount to 0. Message 32 queries the order status and posts itself
 * again every 5 seconds until it is removed.
 */
package com.draratra.taxi95128.wxapi;

import android.view.View;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WXPayEntryActivity$19 extends Handler {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$19(WXPayEntryActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Progress update
                int progress = msg.arg1;
                if (activity.progressBar != null) {
                    // Once retryCount holds 100, further progress updates are ignored until
                    // message 5 resets it.
                    if (activity.retryCount == 100)
                        return;
                    if (progress == 100) {
                        // A jump to 100 of more than 20 from the last value, such as 70 to 100, is
                        // handed to startProgressThread starting from 70. A smaller jump only
                        // records 100 in retryCount.
                        if (progress - activity.retryCount > 20)
                            activity.startProgressThread(activity.progressBar, activity.retryCount);
                    } else {
                        // 8 is the value of View.GONE, so a hidden bar is made visible before its
                        // progress is set.
                        if (activity.progressBar.getVisibility() == 8)
                            activity.progressBar.setVisibility(View.VISIBLE);
                        activity.progressBar.setProgress(progress);
                    }
                    activity.retryCount = progress;
                }
                break;
            }
            case 5:
                // Progress finished: hide and reset
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.progressBar.setAlpha(1.0F);
                }
                activity.retryCount = 0;
                break;
            case 32:
                // Periodic order status poll
                activity.queryOrderStatus();
                // The next query is scheduled only after the current one has been issued, so
                // queries stay 5 seconds apart.
                activity.uiHandler.sendEmptyMessageDelayed(32, 5000L);
                break;
            default:
                break;
        }
    }
}
