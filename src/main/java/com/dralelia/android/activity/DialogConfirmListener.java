/*
 * Handles the confirm button of the dialog built by showConfirmDialog. It dismisses the activity's
 * shared dialog first, then passes that dialog and BUTTON_POSITIVE to the caller's listener if one
 * was given.
 */
package com.dralelia.android.activity;

import android.content.DialogInterface;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
	final BaseMapActivity activity;
	final DialogInterface.OnClickListener callback;

	DialogConfirmListener(BaseMapActivity activity,
			DialogInterface.OnClickListener confirmCallback) {
		this.activity = activity;
		this.callback = confirmCallback;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		if (callback != null) {
			callback.onClick(activity.dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
