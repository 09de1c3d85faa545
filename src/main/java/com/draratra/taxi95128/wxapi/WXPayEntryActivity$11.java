/*
 * Dialog button listener that closes the given AlertDialog and then calls
 * UPPayAssistEx.installUPPayPlugin with the activity's context.
 */
package com.draratra.taxi95128.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.unionpay.UPPayAssistEx;

class WXPayEntryActivity$11 implements View.OnClickListener {
    final WXPayEntryActivity activity;
    final AlertDialog dialog;

    WXPayEntryActivity$11(WXPayEntryActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        UPPayAssistEx.installUPPayPlugin(activity.getContext());
    }
}
