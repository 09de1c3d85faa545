package com.draratra.taxi95128.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$14 implements View.OnClickListener {
    final WXPayEntryActivity activity;
    final AlertDialog dialog;

    WXPayEntryActivity$14(WXPayEntryActivity paramWXPayEntryActivity, AlertDialog paramAlertDialog) {
        activity = paramWXPayEntryActivity;
        dialog = paramAlertDialog;
    }

    @Override
    public void onClick(View paramView) {
        // Confirm button: the dialog is closed before submitTopUpBalance is called on the
        // activity.
        this.dialog.dismiss();
        activity.submitTopUpBalance();
    }
}
