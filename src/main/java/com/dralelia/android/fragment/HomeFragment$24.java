/*
 * Listens for the "android.intent.category.MessageReceiver" action and stores its message extra in
 * the static HomeFragment.lastOrderTag. A null or empty value is stored too. It dismisses
 * reserveDialog only when the tag is non-empty and the dialog exists.
 */
package com.dralelia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器
 * 功能：监听自定义消息广播
 */
class HomeFragment$24 extends BroadcastReceiver {
    
    final HomeFragment fragment;

    HomeFragment$24(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 广播接收时的回调方法
     * @param context 上下文环境
     * @param intent 接收到的Intent对象，包含广播的Action和数据
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 检查接收到的广播Action是否为消息接收广播
        if ("android.intent.category.MessageReceiver".equals(intent.getAction())) {
            // 从Intent中获取消息标识符
            HomeFragment.lastOrderTag = intent.getStringExtra("android.intent.message.me");
            // 如果标识符不为空且对话框存在，则关闭对话框
            if (HomeFragment.lastOrderTag != null
                    && !HomeFragment.lastOrderTag.equals("")
                    && this.fragment.reserveDialog != null) {
                // reserveDialog is not cleared afterwards, so a later non-empty tag calls dismiss
                // on the same dialog again.
                this.fragment.reserveDialog.dismiss();
            }
        }
    }
}
