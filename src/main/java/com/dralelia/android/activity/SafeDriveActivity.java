/*
 * Shows a trip-safety screen with a toolbar title set in code, two text entries that open the
 * auto-share-trip and emergency-help screens, and a back area that closes it. The layout comes
 * from getLayoutId and all wiring happens in setupViews. The other BaseActivity hooks are left
 * empty, so this screen loads and refreshes no data.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;

public class SafeDriveActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.safe_drive_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setupToolbar() {

    }

    @Override
    protected void setupViews() {
        // The title is set here rather than in setupToolbar, which is left empty.
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText("行程安全");

        findViewById(R.id.tvShareTrip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeDriveActivity.this, AutoShareTourActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tvCallHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeDriveActivity.this, EmergencyHelpActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen without setting a result for the screen that started
                // it.
                finish();
            }
        });
    }

    @Override
    protected void onViewReady(View view) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void refreshData() {

    }
}
