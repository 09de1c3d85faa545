package com.dralelia.android.activity;

import android.view.View;

/**
 * Confirm button of the cancel dialog.
 */
class WaitingDriverActivity$2 implements View.OnClickListener {
    final WaitingDriverActivity activity;

    WaitingDriverActivity$2(WaitingDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cancel push (type 4) is sent first with argument 0, then the dialog closes.
        this.activity.pushDriverStatus(0);
        this.activity.cancelDialog.dismiss();
    }
}
