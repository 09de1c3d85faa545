package com.draratra.taxi95128.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WXPayEntryActivity$10 extends BroadcastReceiver {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$10(WXPayEntryActivity paramWXPayEntryActivity) {
        activity = paramWXPayEntryActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        activity.showMessage("BroadCaset");
        // Every broadcast shows a message first, and only the MessageHint action is read further.
        // A null or "0" payStatus shows nothing more, and codes other than "-1" and "-2" are
        // ignored.
        if ("android.intent.category.MessageHint".equals(paramIntent.getAction())) {
            String str = paramIntent.getStringExtra("payStatus");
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
