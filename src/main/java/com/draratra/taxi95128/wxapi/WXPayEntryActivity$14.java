/*
 * Dialog confirm listener that dismisses the AlertDialog passed in and then calls
 * submitTopUpBalance. Because of this order, the dialog is already gone when submission starts.
 */
package com.draratra.taxi95128.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$14 implements View.OnClickListener {
    final WXPayEntryActivity activity;
    final AlertDialog dialog;

    WXPayEntryActivity$14(WXPayEntryActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        activity.submitTopUpBalance();
    }
}
