/*
 * Click listener that opens MeterInfoActivity, using the owning WXPayEntryActivity both as the
 * Intent's context and as the activity that starts it.
 */
package com.draratra.taxi95128.wxapi;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.MeterInfoActivity;

class WXPayEntryActivity$1 implements View.OnClickListener {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$1(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MeterInfoActivity.class);
        activity.startActivity(intent);
    }
}
