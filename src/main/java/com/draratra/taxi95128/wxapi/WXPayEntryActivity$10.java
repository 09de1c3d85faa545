/*
 * Broadcast receiver tied to WXPayEntryActivity. Every broadcast it receives first shows a fixed
 * message. Then, only for the matching action, it reads the "payStatus" extra and may show one
 * more message from a string resource.
 */
package com.draratra.taxi95128.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WXPayEntryActivity$10 extends BroadcastReceiver {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$10(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showMessage("BroadCaset");
        if ("android.intent.category.MessageHint".equals(intent.getAction())) {
            String str = intent.getStringExtra("payStatus");
            // A null or "0" status shows nothing more. "-1" and "-2" each pick their own string
            // resource, and any other value is ignored.
            if ((str != null) && (!str.equals("0"))) {
                if (str.equals("-1")) {
                    activity.showMessage(activity.getString(2131690118));
                } else if (str.equals("-2")) {
                    activity.showMessage(activity.getString(2131690116));
                }
            }
        }
    }
}
