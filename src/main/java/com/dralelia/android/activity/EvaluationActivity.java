/*
 * Shows a fixed service evaluation screen with a back button that finishes the activity. It
 * extends Activity directly rather than BaseActivity, so onCreate itself removes the title bar,
 * sets the layout and wires the button. onResume and onPause report to MobclickAgent.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class EvaluationActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("专车服务评价");
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; called after the content is
        // added, the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluation);
        initView();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
