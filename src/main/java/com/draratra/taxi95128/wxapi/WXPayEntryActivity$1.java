package com.draratra.taxi95128.wxapi;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.MeterInfoActivity;

/**
 * Opens MeterInfoActivity on click. No extras are put on the intent, and this page stays open.
 */
class WXPayEntryActivity$1 implements View.OnClickListener {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$1(WXPayEntryActivity paramWXPayEntryActivity) {
        activity = paramWXPayEntryActivity;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent(activity, MeterInfoActivity.class);
        activity.startActivity(intent);
    }
}
