/*
 * Every screen goes through one creation sequence and one set of shared helpers. onCreate drops
 * the window title and sets the layout when getLayoutId is not 0. It then registers the screen
 * with MyApplication and builds the request helper and the loading dialog. After that it calls
 * every overridable hook in a fixed order, and tints the status bar last. A click delivered
 * through clickListener runs down a chain of click hooks until it reaches the one a screen
 * overrides. Every alias of a helper forwards to a single implementation, so two names for the
 * same job always behave identically.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draratra.taxi95128.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.android.helper.ImageOptionsHelper;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.control.util2.DoubleClickListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.EmergencyContact;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.x;

import java.util.List;

import okhttp3.RequestBody;

/**
 * Base of the app's screens. onCreate sets the layout from getLayoutId, then runs the screen's
 * hooks: first the one that takes the saved state, then the ones that read arguments and state,
 * then those that find views, then those that set listeners, then the ones that run after.
 * The screens name these hooks in several ways; every name is offered, does nothing unless
 * overridden, and is called in its place. The helpers below (closing, loading, toasts, requests,
 * the stored user) are likewise offered under each name the screens use.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Screens attach this one object to their views. Each click that DoubleClickListener hands to
     * onSingleClick goes to onViewClick on the current activity, so a screen overrides a click
     * hook instead of writing its own listener.
     */
    protected DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            BaseActivity.this.onViewClick(v);
        }
    };
    /**
     * This is the same instance as clickListener, not a second listener, so attaching either name
     * gives identical behaviour.
     */
    protected DoubleClickListener viewClickListener = clickListener;
    // a colour resource for the status bar, applied by updateStatusBar; 0 leaves the bar alone
    protected int statusBarColor = 0;
    // false leaves the status bar as the theme draws it
    protected boolean statusStyle = true;
    /**
     * Assigned as an AppHelper in onCreate, so it is null until super.onCreate has run.
     * postRequest and its aliases depend on it.
     */
    protected ActivityHelper httpHelper;
    /**
     * Also built in onCreate. showLoading and hideLoading check it for null, so calls made before
     * onCreate are silently ignored.
     */
    private LoadingHelper loadingHelper;

    /**
     * Returning 0 skips setContentView, leaving the window without content from this class. The
     * value is read twice, so it must not change between calls.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: Android throws if requestWindowFeature is called after
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        // Registration happens before any hook runs, so the application already holds this screen
        // when a hook decides to close it through closeActivity.
        MyApplication.getInstance().pushActivity(this);
        // Both helpers are built before the hooks, so any hook may already post a request or show
        // the loading dialog.
        httpHelper = new AppHelper(this);
        loadingHelper = new LoadingHelper(this, getString(R.string.title_loading));

        // The Bundle hooks run first, in this order. savedInstanceState is null on a fresh start,
        // so every override must accept null.
        initData(savedInstanceState);
        onBundleReady(savedInstanceState);
        initArguments(savedInstanceState);
        initArgs(savedInstanceState);
        prepareArguments(savedInstanceState);
        initSavedState(savedInstanceState);
        initBundle(savedInstanceState);
        restoreState(savedInstanceState);
        onInitData(savedInstanceState);
        readArguments(savedInstanceState);
        // initView(Bundle) runs here, well before the no-argument initView further down, so a
        // screen that overrides both sees this version first.
        initView(savedInstanceState);
        onInit(savedInstanceState);

        // The no-argument hooks follow. This sequence is the only ordering between them, so views
        // found in initView are ready in initListener but not yet in initData or loadData, which
        // run earlier.
        initState();
        initVariables();
        initToolbar();
        initLoadingDialog();
        initIntent();
        // This overload is separate from readArguments(Bundle) above; both run when overridden.
        readArguments();
        loadDriverInfo();
        setupToolbar();
        onPostInit();
        readExtras();
        readIntent();
        readIntentData();
        // This is distinct from initData(Bundle), which already ran as the very first hook.
        initData();
        initData2();
        initData4();
        initExtras();
        initPrefs();
        initTitle();
        initAuthHeader();
        loadCurrentCity();
        onPreLoad();
        readIntentBundle();
        prepareHeaders();
        initHeader();
        setupViews();
        loadData();
        initViews();
        // EditContactActivity fills its fields in this hook. It can rely on the contact being set
        // because initArguments(Bundle) ran earlier.
        initView();
        findViews();
        bindViews();
        initListeners();
        // Listener hooks come after every view hook, so the views they attach to have already been
        // found.
        initListener();
        bindListeners();
        setListeners();
        refreshData();
        afterInit();
        onPostCreate();

        // Runs last so that a statusBarColor or statusStyle set by any hook is taken into account.
        updateStatusBar();
    }

    // hooks that take the saved state
    protected void initData(Bundle savedInstanceState) {
    }

    protected void onBundleReady(Bundle savedInstanceState) {
    }

    protected void initArguments(Bundle savedInstanceState) {
    }

    protected void initArgs(Bundle savedInstanceState) {
    }

    protected void prepareArguments(Bundle savedInstanceState) {
    }

    protected void initSavedState(Bundle savedInstanceState) {
    }

    protected void initBundle(Bundle savedInstanceState) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void onInitData(Bundle savedInstanceState) {
    }

    protected void readArguments(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    // hooks that read arguments and state
    protected void initState() {
    }

    protected void initVariables() {
    }

    protected void initToolbar() {
    }

    protected void initLoadingDialog() {
    }

    protected void initIntent() {
    }

    protected void readArguments() {
    }

    protected void loadDriverInfo() {
    }

    protected void setupToolbar() {
    }

    protected void onPostInit() {
    }

    protected void readExtras() {
    }

    protected void readIntent() {
    }

    protected void readIntentData() {
    }

    protected void initData() {
    }

    protected void initData2() {
    }

    protected void initData4() {
    }

    protected void initExtras() {
    }

    protected void initPrefs() {
    }

    protected void initTitle() {
    }

    protected void initAuthHeader() {
    }

    protected void loadCurrentCity() {
    }

    protected void onPreLoad() {
    }

    protected void readIntentBundle() {
    }

    protected void prepareHeaders() {
    }

    protected void initHeader() {
    }

    protected void setupViews() {
    }

    protected void loadData() {
    }

    // hooks that find views
    protected void initViews() {
    }

    protected void initView() {
    }

    protected void findViews() {
    }

    protected void bindViews() {
    }

    // hooks that set listeners
    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    // hooks that run after
    protected void refreshData() {
    }

    protected void afterInit() {
    }

    protected void onPostCreate() {
    }

    // click hooks: clickListener hands an accepted click to onViewClick; each default hands it
    // on to the next name, so the one a screen overrides receives it.
    protected void onViewClick(View v) {
        // Overriding any link in this chain cuts off the links after it. EditContactActivity
        // overrides onViewClick, so its clicks never reach handleClick or onClick.
        handleClick(v);
    }

    protected void handleClick(View v) {
        onViewClicked(v);
    }

    protected void onViewClicked(View v) {
        onFirstShow(v);
    }

    protected void onFirstShow(View v) {
        onViewReady(v);
    }

    protected void onViewReady(View v) {
        onClick(v);
    }

    /**
     * This is the end of the chain and does nothing; a screen that overrides none of the links
     * ignores its clicks.
     */
    protected void onClick(View v) {
    }

    public void updateStatusBar() {
        // Both switches must allow the change. With the defaults (statusStyle true, statusBarColor
        // 0) the window is left as the theme draws it.
        if (!statusStyle || statusBarColor == 0)
            return;
        Window window = getWindow();
        // The translucent flag has to be cleared and system-bar backgrounds enabled, otherwise the
        // colour set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // statusBarColor holds a colour resource id, not an ARGB value, so it is resolved through
        // getResources first.
        window.setStatusBarColor(getResources().getColor(statusBarColor));
    }

    public Context getContext() {
        // Returns the activity itself, as does getActivityContext, for code written against a
        // context getter.
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public void showToast(String text) {
        // Every toast alias ends here and always uses the long duration.
        ToastUtil.showToast(this, text, Toast.LENGTH_LONG);
    }

    public void showMessage(String text) {
        showToast(text);
    }

    public void showToastMessage(String text) {
        showToast(text);
    }

    public void showLoading() {
        // Has no effect before onCreate, while loadingHelper is still null.
        if (loadingHelper != null)
            loadingHelper.show();
    }

    public void hideLoading() {
        if (loadingHelper != null)
            loadingHelper.hide();
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void postRequest(String url, RequestBody body, HttpCallback callback) {
        // Precondition: onCreate has run, because httpHelper is assigned there. postForm and
        // requestAsyncPost take exactly this path.
        httpHelper.post(url, body, callback);
    }

    public void postForm(String url, RequestBody body, HttpCallback callback) {
        postRequest(url, body, callback);
    }

    public void requestAsyncPost(String url, RequestBody body, HttpCallback callback) {
        postRequest(url, body, callback);
    }

    /**
     * Closes this screen: hides the keyboard, takes the screen off the application's stack and
     * finishes it.
     */
    public void closeActivity() {
        // MyApplication.finishActivity does both the removal and the finishing. closePage,
        // finishPage, goBack and finishActivity all end here.
        MyApplication.getInstance().finishActivity(this);
    }

    public void closePage() {
        closeActivity();
    }

    public void finishPage() {
        closeActivity();
    }

    public void goBack() {
        closeActivity();
    }

    public void finishActivity() {
        closeActivity();
    }

    // shows the picture at url in the view, through xUtils' image loader and cache
    public void loadImage(ImageView view, String url) {
        // The display options are built afresh for each call from the URL by ImageOptionsHelper.
        // loadDriverHead takes the same path.
        x.image().bind(view, url, ImageOptionsHelper.getInstance().buildOptions(url));
    }

    public void loadDriverHead(ImageView view, String url) {
        loadImage(view, url);
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    // the logged-in user, as the login screen stores it
    protected String getUid() {
        // Reads the "user_id" preferences file. uid is null when nobody has logged in, and again
        // after HomeFragment.logoutUser writes null to it.
        SharedPreferences prefs = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return prefs.getString("uid", null);
    }

    protected String getPassengerId() {
        return getUid();
    }

    protected String getToken() {
        SharedPreferences prefs = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        // The token comes from the same file and is null in the same cases as the uid.
        return prefs.getString("token", null);
    }

    protected String getTokenKey() {
        return getToken();
    }

    // the logged-in user's emergency contacts, kept on the device by EmergencyContactActivity
    // (as JSON, under the user's id); null while none is kept
    protected List<EmergencyContact> getEmergencyContacts() {
        // String.valueOf turns a null uid into the text "null", so contacts saved while logged out
        // are all kept under that one key.
        String json = getSharedPreferences("emergency_contacts", Context.MODE_PRIVATE).getString(String.valueOf(getUid()), null);
        // Gson needs the TypeToken to know the list's element type; with a plain List it would
        // build generic maps instead of EmergencyContact objects.
        return json == null ? null : new Gson().<List<EmergencyContact>>fromJson(json, new TypeToken<List<EmergencyContact>>() {
        }.getType());
    }

    protected List<EmergencyContact> getSavedContacts() {
        return getEmergencyContacts();
    }

    protected void saveEmergencyContacts(List<EmergencyContact> contacts) {
        // Replaces the whole stored list for this user; commit writes synchronously on the calling
        // thread.
        getSharedPreferences("emergency_contacts", Context.MODE_PRIVATE).edit().putString(String.valueOf(getUid()), new Gson().toJson(contacts)).commit();
    }

    /**
     * True when a network is connected; otherwise NetworkChecker tells the user and this is false.
     */
    public boolean isNetworkAvailable() {
        // All five aliases below return exactly this value, so they all show NetworkChecker's
        // notice when offline.
        return NetworkChecker.getInstance(this).checkNetwork();
    }

    public boolean isNetworkReady() {
        return isNetworkAvailable();
    }

    public boolean canSendRequest() {
        return isNetworkAvailable();
    }

    public boolean canOpenPage() {
        return isNetworkAvailable();
    }

    public boolean isReady() {
        return isNetworkAvailable();
    }

    public boolean checkReady() {
        return isNetworkAvailable();
    }

    /**
     * True when the app may place calls; otherwise asks for the permission under requestCode and
     * is false.
     */
    protected boolean checkCallPermission(int requestCode) {
        // Same path as checkPermission(127), but under the caller's own request code.
        return askFor(Manifest.permission.CALL_PHONE, requestCode);
    }

    /**
     * The request codes stand for permissions as in BaseFragmentActivity: 123 writing storage,
     * 127 placing calls. True when that permission is granted; otherwise asks for it under
     * requestCode and is false.
     */
    public boolean checkPermission(int requestCode) {
        // For example, checkPermission(123) with storage not granted asks for
        // WRITE_EXTERNAL_STORAGE and returns false. The user's answer arrives later in
        // onRequestPermissionsResult with code 123.
        if (requestCode == 123)
            return askFor(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
        if (requestCode == 127)
            return askFor(Manifest.permission.CALL_PHONE, requestCode);
        // Any other code returns true without checking anything.
        return true;
    }

    public boolean requestPermission(int requestCode) {
        return checkPermission(requestCode);
    }

    private boolean askFor(String permission, int requestCode) {
        // When the permission is already granted, no dialog is shown.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The request is asynchronous, so the grant is not known when this returns.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        // false means "not yet granted". The caller has to act again once
        // onRequestPermissionsResult reports the answer.
        return false;
    }
}
