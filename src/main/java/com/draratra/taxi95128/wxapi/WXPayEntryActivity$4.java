package com.draratra.taxi95128.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.dralelia.control.util2.DoubleClickListener;

/**
 * Extends DoubleClickListener, so its rules decide which clicks reach onSingleClick, which guards
 * against repeated cash submissions.
 */
class WXPayEntryActivity$4 extends DoubleClickListener {
    final AlertDialog dialog;
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$4(final WXPayEntryActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    protected void onSingleClick(final View view) {
        this.dialog.dismiss();
        // The dialog is closed before submitting so it is not left showing during the request.
        this.activity.submitCashPay();
    }
}
