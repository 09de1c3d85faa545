/*
 * Shows a single reused Toast, swapping its text on later calls, and cancels it five seconds after
 * the latest call.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

	static Toast toast;
	private static Handler handler = new Handler();
	private static Runnable hideToastTask = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};

	public static void showToast(final Context context, String message, int time) {
		// Dropping the pending cancel restarts the five-second window; the Toast keeps the first
		// call's context.
		handler.removeCallbacks(hideToastTask);
		if (toast != null) {
			toast.setText(message);
		} else {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		handler.postDelayed(hideToastTask, 5000);
		toast.show();
	}

}
