/*
 * Closes cashDialog, resets the pay state, then restarts the coupon check and payment, so a retry
 * begins from a clean state.
 */
package com.draratra.taxi95128.wxapi;

import android.view.View;

class WXPayEntryActivity$23 implements View.OnClickListener {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$23(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.cashDialog.dismiss();
        this.activity.resetPayState();
        this.activity.checkCouponsThenPay();
    }
}
