/*
 * Broadcast receiver whose handler is empty, so any intent delivered to it is accepted and
 * ignored.
 */
package com.dralelia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义接收器
 **/
public class MyReceiver extends BroadcastReceiver {

    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
