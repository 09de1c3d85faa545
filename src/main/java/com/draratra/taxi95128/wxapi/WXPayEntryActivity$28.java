/*
 * Dialog button listener that dismisses the dialog it was clicked in, for any button index, and
 * changes nothing else.
 */
package com.draratra.taxi95128.wxapi;

import android.content.DialogInterface;

class WXPayEntryActivity$28 implements DialogInterface.OnClickListener {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$28(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
