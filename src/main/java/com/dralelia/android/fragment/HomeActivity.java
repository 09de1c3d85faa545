package com.dralelia.android.fragment;

import com.dralelia.android.R;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dralelia.control.util.ToastUtil;

/**
 * Home screen with a map layout. The layout is set in initListeners, not initViews, so any view
 * lookups must happen after that step.
 */
public class HomeActivity  extends BaseActivity implements PoiActionListener {
    @Override
    public void openMenu() {

    }

    @Override
    protected void initViews() {

    }


    private void initFlow(){
        setContentView(R.layout.fragment_home_map);
    }


    @Override
    protected void initListeners() {
        initFlow();
    }


    @Override
    protected void initData() {
        setTitle("HOME");
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onNamesLoaded(String[] names) {

    }

    @Override
    public void onIndexRemoved(int index) {

    }

    @Override
    public void onItemUpdated(int index, String name) {

    }

    @Override
    protected void onViewClick(View v) {


    }

    private long lastBackPressTime=0;
    /**
     * Only the Back key goes through this double-press check. A first press within 2000 ms
     * shows the toast and uses up the event. A second press inside that window kills the process
     * with System.exit, so the super call after it never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        long current_time = System.currentTimeMillis();
        if (current_time - lastBackPressTime > 2000) {
            ToastUtil.showToast(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT);
            lastBackPressTime = current_time;
            return true;
        } else {
            System.exit(0);//退出程序
            return super.onKeyDown(keyCode, event);
        }
    }
}
