package com.taobao.hotfix.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by NetworkStatusHelper for connectivity broadcasts: each one refreshes the status.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rechecks on every broadcast, whatever it carries; the intent is not read.
        NetworkStatusHelper.checkNetworkStatus(context);
    }
}
