/*
 * Dismisses cancelDialog only; no request is sent, and order state, refresh and the stored record
 * stay unchanged.
 */
package com.dralelia.android.activity;

import android.view.View;

class WaitingDriverActivity$3 implements View.OnClickListener {
    final WaitingDriverActivity activity;

    WaitingDriverActivity$3(WaitingDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cancelDialog.dismiss();
    }
}
