/*
 * Delayed cleanup posted by WXPayEntryActivity$17 after the success screen starts. It clears the
 * stored order and coupon entries in the "orRecord" preferences, sets orderIsGetOn to false, and
 * then calls finishPage on the parent's activity.
 */
package com.draratra.taxi95128.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

class WXPayEntryActivity$17$1 implements Runnable {
    final WXPayEntryActivity$17 parent;

    WXPayEntryActivity$17$1(WXPayEntryActivity$17 param17) {
        parent = param17;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editorStartTime = this.parent.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        editorStartTime.putString("orderReRecord", null);
        editorStartTime.putString("orRecord", null);
        editorStartTime.putBoolean("orderIsGetOn", false);
        editorStartTime.putString("orRecordPar", null);
        editorStartTime.putString("couponsDes", null);
        editorStartTime.putString("couponsSimple", null);
        editorStartTime.putString("couponsVersion", null);
        // commit is synchronous, so the cleared values are saved before the page finishes.
        editorStartTime.commit();
        EventBus.getDefault().unregister(this);
        this.parent.activity.finishPage();
    }
}
