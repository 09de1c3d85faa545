/*
 * Displays the activity_test layout and does nothing else, with no logic beyond setting that view.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dralelia.android.R;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
