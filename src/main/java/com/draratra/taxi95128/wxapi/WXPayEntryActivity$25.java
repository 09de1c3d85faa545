/*
 * Click listener that only dismisses the activity's cashDialog, leaving pay state and any pending
 * request as they are.
 */
package com.draratra.taxi95128.wxapi;

import android.view.View;

class WXPayEntryActivity$25 implements View.OnClickListener {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$25(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.cashDialog.dismiss();
    }
}
