/*
 * Runnable that hands a completed order over to PaySucceedActivity, but only when pay mode is 0.
 * It packs the car, driver and order details into a "paySucceed" bundle, sets result code 160, and
 * posts WXPayEntryActivity$17$1 to clear stored order state and finish the page one second later.
 */
package com.draratra.taxi95128.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dralelia.android.activity.PaySucceedActivity;

class WXPayEntryActivity$17 implements Runnable {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$17(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A non-zero pay mode, or refreshing already being true, returns at once. refreshing is
        // set at the end, so a second run does nothing.
        if ((this.activity.getPayMode() != 0) || (this.activity.refreshing))
            return;
        // A true result from checkAndSetPaying also stops the hand-off before anything is started.
        if (this.activity.checkAndSetPaying())
            return;
        Intent intent = new Intent(this.activity.getContext(), PaySucceedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("paySucceedCarName", this.activity.carName);
        bundle.putString("paySucceedLp", this.activity.getOrderPlate());
        bundle.putString("paySucceedName", this.activity.getOrderName());
        bundle.putString("paySucceedPhone", this.activity.getOrderPhone());
        bundle.putString("PaySucceedEvaluation", this.activity.getStarLevel());
        bundle.putString("PaySucceedOrderCount", this.activity.getOrderNumber());
        bundle.putString("PaySucceedOrderId", this.activity.getOrderId());
        // paySucceedDataCash is always true on this path.
        bundle.putBoolean("paySucceedDataCash", true);
        bundle.putString("PaySucceedCarType", this.activity.getOrderType());
        bundle.putString("paySucceedDriverHead", this.activity.getDriverHeadImg());
        intent.putExtra("paySucceed", bundle);
        this.activity.startActivity(intent);
        this.activity.setResult(160);
        this.activity.uiHandler.postDelayed(new WXPayEntryActivity$17$1(this), 1000L);
        // When cashPayedButton exists, it is disabled so it cannot be pressed while the page waits
        // to close.
        if (this.activity.cashPayedButton != null)
            this.activity.cashPayedButton.setEnabled(false);
        this.activity.refreshing = true;
    }
}
