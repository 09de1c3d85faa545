/*
 * Abstract base activity: onCreate hides the title bar, registers the activity on the
 * application's activity stack, builds a loading dialog, then runs the subclass hooks initData,
 * initViews and initListeners in that order.
 */
package com.dralelia.android.fragment;

import android.view.Window;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.draratra.taxi95128.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.control.util2.DoubleClickListener;

public abstract class BaseActivity extends Activity {

    private LoadingHelper progressDialog;
    /**
     * Shared listener for subclass views; clicks that DoubleClickListener passes on as single
     * clicks are routed to onViewClick.
     */
    protected DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            onViewClick(v);
        }
    };

    private void initFlow() {
        initData();
        initViews();
        initListeners();
    }

    protected abstract void initData();

    protected abstract void onViewClick(View v);

    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this comes before
        // initFlow, whose hooks may set the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().pushActivity(this);
        progressDialog = new LoadingHelper(this, getString(R.string.title_loading));
        initFlow();
    }

}
