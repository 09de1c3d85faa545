/*
 * Abstract base for the app's fragment activities that fixes the start-up order and offers shared
 * services. onCreate removes the title bar, sets the layout when getLayoutId is non-zero, calls
 * initData and initBundle with the saved state, pushes the activity onto the application's stack
 * and then runs initialize. initialize creates the preferences, the two helpers, the response
 * parser and the loading dialog, then calls the six view hooks and finally tints the status bar.
 * Subclasses also get permission requests by code, loading show and hide, a network check and form
 * POSTs through secondaryHelper.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;
import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.draratra.taxi95128.R;
import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.FixedDurationScroller;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.helper.ApiHelper;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.control.util2.DoubleClickListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ParserContract;
import com.dralelia.model.json.ResponseParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * TargetApi lets the class call API 21 and 19 methods; the SDK_INT checks in applyStatusBarTint
 * keep them from running on older versions.
 */
@TargetApi(21)
@SuppressLint("InlinedApi")
public abstract class BaseFragmentActivity extends android.support.v4.app.FragmentActivity {

    /**
     * These three fields are assigned in initialize, so they are still null inside initData and
     * initBundle, which onCreate calls first.
     */
    public ParserContract model;
    public ActivityHelper primaryHelper;
    public ActivityHelper secondaryHelper;
    protected int interval = 2000;
    /**
     * Read at the end of initialize, after all hooks, so a subclass may change it in any hook;
     * true picks the status_bar_transparency color, false secondaryBackground.
     */
    protected boolean tintStatusBar = true;
    protected DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            onViewClick(v);
        }
    };
    private LoadingHelper progressDialog;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private Handler handler = new Handler();

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS in the window attributes: OR adds the bit, AND
     * with its complement removes it, and the other flags stay as they were.
     */
    @TargetApi(19)
    private void setTranslucentFlag(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * On API 22 and up the status bar is coloured directly: translucency is cleared, content is
     * laid out under the bar and the window draws the bar background in the chosen color. On API
     * 19 to 21 the bar is made translucent and SystemBarTintManager paints the color behind it.
     * Below 19 nothing changes.
     */
    private void applyStatusBarTint(boolean isApply) {
        int color = isApply ? getResources().getColor(R.color.status_bar_transparency) : getResources().getColor(R.color.secondaryBackground);
        if (Build.VERSION.SDK_INT >= 22) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 20 || Build.VERSION.SDK_INT == 19) {
            setTranslucentFlag(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(isApply ? R.color.status_bar_transparency : R.color.secondaryBackground);
        }
    }

    /**
     * get layout id come from subclass.
     */
    protected abstract int getLayoutId();

    // Screens name some hooks differently (initData or initBundle, initLogic or findViews,
    // initExtras or initEvents); each of these does nothing unless overridden.
    protected void initData(Bundle bundle) {
    }

    protected void initBundle(Bundle bundle) {
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * init what you want to do in subclass.
     */
    protected void initLogic() {
    }

    protected void findViews() {
    }

    protected void initExtras() {
    }

    protected void initEvents() {
    }

    /**
     * Uses reflection to swap the ViewPager's private mScroller for a FixedDurationScroller with
     * duration 1500. getDeclaredField finds the field only if the runtime class itself declares
     * mScroller. Any exception is swallowed and the pager keeps its own scroller.
     */
    protected void setViewPagerScrollSpeed(ViewPager viewPager) {
        try {
            Field mScroller;
            mScroller = viewPager.getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(getContext());
            fixedDurationScroller.setDuration(1500);
            mScroller.set(viewPager, fixedDurationScroller);
        } catch (Exception e) {
        }
    }

    protected abstract void onViewClick(View v);

    /**
     * Builds the shared services before any view hook runs, so the hooks may use the helpers, the
     * model and the loading dialog.
     */
    private void initialize() {
        //get sharedPreference for persistence.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        //set default value for two helper field.
        primaryHelper = new ApiHelper(this);
        secondaryHelper = new AppHelper(this);
        model = new ResponseParser();
        progressDialog = new LoadingHelper(this, getString(R.string.title_loading));

        initViews();
        initListeners();
        initLogic();
        findViews();
        initExtras();
        initEvents();
        applyStatusBarTint(tintStatusBar);
    }

    public void showToast(String text) {
        ToastUtil.showToast(this, text, Toast.LENGTH_LONG);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Delegates to secondaryHelper, which initialize sets to an AppHelper; calling this before
     * initialize reaches a null helper.
     */
    protected void postRequest(String address, RequestBody form, HttpCallback callback) {
        secondaryHelper.post(address, form, callback);
    }

    /**
     * Checks runtime permissions and requests the missing ones for a fixed set of request codes;
     * unknown codes do nothing. Grant results come back through the framework's
     * onRequestPermissionsResult with the code passed to requestPermissions, which for 129 is 125
     * or 33 rather than 129.
     */
    public synchronized void requestPermissionByCode(int requestCode) {

        if (requestCode == 123) {
            int permission = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        } else if (requestCode == 129) {
            // Only the phone-state and location results decide what is requested here; when phone
            // state is already granted, MqttService starts at once.
            List<String> permissions = new ArrayList<String>();

            int permissionReadPhoneState = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);

            int permissionLocation = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            int permissionRead = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

            int permissionWrite = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            int permissionCamera = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.CAMERA);

            int permissionCall = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);


            if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                MqttService.actionStart(this);
            }
            if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // Example: with phone state and location both denied, both are requested with code
            // 125; with phone state granted and location denied, MqttService starts and location
            // alone is requested with code 33.
            if (permissions.size() > 0) {
                if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED)
                    android.support.v4.app.ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 125);
                else
                    android.support.v4.app.ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 33);
            }
        } else if (requestCode == 125) {
            // 125: if phone state is still missing it is requested again, together with location
            // when that is missing too; once granted, MqttService starts.
            int permission = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                int permissionLocation = android.support.v4.content.ContextCompat
                        .checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        permissionLocation != PackageManager.PERMISSION_GRANTED
                                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}
                                : new String[]{Manifest.permission.READ_PHONE_STATE}, 125);
            } else {
                MqttService.actionStart(this);
            }
        } else if (requestCode == 126) {
            int permission = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.WRITE_SETTINGS);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, 126);
            }
        } else if (requestCode == 127) {
            int permission = android.support.v4.content.ContextCompat
                    .checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 127);
            }
        }

    }

    /**
     * The null check covers calls made before initialize creates the dialog, such as from initData
     * or initBundle.
     */
    protected void showLoading() {
        if (progressDialog != null)
            progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    protected boolean isNetworkAvailable() {
        return NetworkChecker.getInstance(this).isAvailable();
    }

    /**
     * Returns the activity itself, used as the Context for permission checks and for the scroller.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Passes this activity to the application's finishActivity; onCreate registered it with
     * pushActivity.
     */
    public void removeFromStack() {
        MyApplication.getInstance().finishActivity(this);
    }

    /**
     * requestWindowFeature must come before setContentView, and a zero layout id means the
     * subclass sets no layout here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        // initData and initBundle both get the saved state, which is null on a first launch, and
        // they run before the helpers exist.
        initData(savedInstanceState);
        initBundle(savedInstanceState);
        MyApplication.getInstance().pushActivity(this);

        initialize();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


}
