/*
 * Dialog button listener that only closes the AlertDialog it was built with. It starts no action
 * on the activity.
 */
package com.draratra.taxi95128.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$15 implements View.OnClickListener {
    final WXPayEntryActivity activity;
    final AlertDialog dialog;

    WXPayEntryActivity$15(WXPayEntryActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
