/*
 * Shows the aty_main layout and does nothing else.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dralelia.android.R;

public class MainAty extends Activity {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.aty_main);
	}
}
