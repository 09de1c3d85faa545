/*
 * Click listener bound to one AlertDialog passed in at construction; a click only dismisses that
 * dialog and starts no payment or request.
 */
package com.draratra.taxi95128.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$5 implements View.OnClickListener {
    final AlertDialog dialog;
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$5(final WXPayEntryActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
    }
}
