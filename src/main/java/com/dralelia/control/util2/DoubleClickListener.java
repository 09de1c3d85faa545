package com.dralelia.control.util2;

import android.view.View;

import java.util.Calendar;

/**
 * 防避免间断性快速点击事件
 * 
 */

public abstract class DoubleClickListener implements View.OnClickListener {
	private long lastClickTime = 0;

	/**
	 * Callers name the accepted click in several ways; each form below does nothing unless
	 * overridden, and an accepted click reaches every one of them.
	 */
	protected void onDebouncedClick(View v) {
		onSingleClick(v);
		onDoubleClick(v);
		onNoDoubleClick(v);
		handleClick(v);
	}

	protected void onSingleClick(View v) {
	}

	protected void onDoubleClick(View v) {
	}

	protected void onNoDoubleClick(View v) {
	}

	protected void handleClick(View v) {
	}

	@Override
	public void onClick(View v) {
		long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
		// Clicks within 2000 ms of the last accepted one are dropped; wall-clock time, so clock
		// changes shift the window.
		if (currentTimeMillis - lastClickTime > 2000) {
			lastClickTime = currentTimeMillis;
			onDebouncedClick(v);
		}
	}

}
