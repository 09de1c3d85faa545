package com.draratra.taxi95128.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dralelia.android.activity.PaySucceedActivity;

class WXPayEntryActivity$17 implements Runnable {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$17(WXPayEntryActivity paramWXPayEntryActivity) {
        activity = paramWXPayEntryActivity;
    }

    @Override
    public void run() {
        // Runs only in pay mode 0 and only once, because refreshing is set at the end and any
        // later run returns here.
        if ((this.activity.getPayMode() != 0) || (this.activity.refreshing))
            return;
        // When checkAndSetPaying returns true, no success page is started.
        if (this.activity.checkAndSetPaying())
            return;
        Intent intent = new Intent(this.activity.getContext(), PaySucceedActivity.class);
        Bundle localBundle = new Bundle();
        localBundle.putString("paySucceedCarName", this.activity.carName);
        localBundle.putString("paySucceedLp", this.activity.getOrderPlate());
        localBundle.putString("paySucceedName", this.activity.getOrderName());
        localBundle.putString("paySucceedPhone", this.activity.getOrderPhone());
        localBundle.putString("PaySucceedEvaluation", this.activity.getStarLevel());
        localBundle.putString("PaySucceedOrderCount", this.activity.getOrderNumber());
        localBundle.putString("PaySucceedOrderId", this.activity.getOrderId());
        localBundle.putBoolean("paySucceedDataCash", true);
        localBundle.putString("PaySucceedCarType", this.activity.getOrderType());
        localBundle.putString("paySucceedDriverHead", this.activity.getDriverHeadImg());
        // The success page reads every order detail from the "paySucceed" bundle; the data-cash
        // flag is always true here.
        intent.putExtra("paySucceed", localBundle);
        this.activity.startActivity(intent);
        // Result 160 is set before the delayed cleanup finishes this page. The cash button is then
        // disabled against a second tap.
        this.activity.setResult(160);
        this.activity.uiHandler.postDelayed(new WXPayEntryActivity$17$1(this), 1000L);
        if (this.activity.cashPayedButton != null)
            this.activity.cashPayedButton.setEnabled(false);
        this.activity.refreshing = true;
    }
}
