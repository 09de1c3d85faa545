/*
 * Base activity that, in onCreate, drops the title bar, colours the status bar theme_blue for the
 * running API level, injects views through xUtils, calls readArguments, registers itself with
 * MyApplication and then runs initAll. initAll builds the request helpers, the response parser and
 * the loading dialog. It then runs the hooks initViews, initData, initListeners, loadData and
 * bindEvents in that order. While useStatusBarTint is true, it finally recolours the status bar
 * bg_gray_6, replacing the theme_blue set earlier. Returning false from shouldInitUi skips all of
 * this after super.onCreate, leaving every helper field null. User id and token are read on demand
 * from the "user_id" preferences file.
 */
package com.dralelia.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.helper.ApiHelper;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.android.helper.FinalRepeatedRequestManager;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.control.util2.DoubleClickListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.model.json.ParserContract;
import com.dralelia.model.json.ResponseParser;

import okhttp3.RequestBody;

import org.xutils.x;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseActivity2 extends Activity {

    /**
     * 2 * 1000 gives 2000 milliseconds.
     */
    protected int timeoutMillis = 2 * 1000;
    /**
     * dataRepository and the three requesters below are assigned only in initAll, so they stay
     * null during readArguments and whenever shouldInitUi returns false.
     */
    public ParserContract dataRepository;                      //JSON数据解析类
    public ActivityHelper requester;                        //请求方法1
    public ActivityHelper primaryRequester;                 //api请求方法
    public ActivityHelper secondaryRequester;               //FinalRepeatedRequestManager请求方法
    /**
     * Checked at the end of initAll; since onPreCreate runs at the start of initAll, a subclass
     * can clear it there or in a field initializer to keep the theme_blue colour set in onCreate.
     */
    protected boolean useStatusBarTint = true;
    /**
     * Routes DoubleClickListener's onSingleClick callbacks to the abstract onViewClicked, so any
     * view given this listener is handled there with the clicked view.
     */
    protected DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            onViewClicked(v);
        }
    };
    private LoadingHelper loadingDialog;
    /**
     * Both handlers use the no-argument constructor, so they bind to the looper of the thread that
     * constructs the activity, normally the main thread.
     */
    private Handler handler = new Handler();
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

            }
        }
    };

    //获取SharedPreference,存储id
    private SharedPreferences prefs;
    /**
     * Reassigned by every getUid call rather than in initAll.
     */
    private SharedPreferences userPrefs;

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS with a bit OR or AND-NOT on the window's layout
     * params; writing them back with setAttributes is what makes the window apply the change.
     */
    @TargetApi(19)
    private void setTranslucentFlag(Activity act, boolean on) {
        Window window = act.getWindow();

        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * Delegates to the AppHelper held in requester; that field is set in initAll, so calling this
     * earlier, such as from readArguments, meets a null requester.
     */
    protected void postRequest(String url, RequestBody body, HttpCallback callback) {
        requester.post(url, body, callback);
    }

    /**
     * Runs last in onCreate; onPreCreate comes first so a subclass can act before any helper
     * exists, and the helpers are built before the hooks so initViews through bindEvents can use
     * them.
     */
    private void initAll(Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit();

        primaryRequester = new ApiHelper(this);
        requester = new AppHelper(this);
        secondaryRequester = new FinalRepeatedRequestManager(this);
        dataRepository = new ResponseParser();

        loadingDialog = new LoadingHelper(this, getString(R.string.loading));

        // Views are set up before data and listeners, and loadData and bindEvents run after both.
        initViews();
        initData();
        initListeners();
        loadData();
        bindEvents();

        // With the default true, this replaces the theme_blue status bar from onCreate with
        // bg_gray_6.
        if (useStatusBarTint)
            applyStatusBarColor();
    }

    protected abstract void initViews();

    /**
     * Called from onCreate after view injection but before initAll, so the request helpers and the
     * loading dialog do not exist yet.
     */
    protected abstract void readArguments(Bundle savedInstanceState);

    /**
     * Receives the views clicked through clickListener.
     */
    protected abstract void onViewClicked(View v);

    protected abstract void initData();

    /**
     * First step of initAll; empty by default.
     */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected abstract void initListeners();

    // The last hook; screens name it loadData or bindEvents, and each does nothing unless
    // overridden.
    protected void loadData() {
    }

    /**
     * Runs after loadData as the final hook, just before the status bar recolour.
     */
    protected void bindEvents() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returning false makes onCreate stop right after super.onCreate: no title removal, injection,
     * registration with MyApplication or initAll.
     */
    protected boolean shouldInitUi() {
        return true;
    }

    /**
     * loadingDialog is null before initAll and whenever shouldInitUi returns false, so show and
     * hide do nothing in those cases.
     */
    protected void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // 改变状态栏的颜色
    protected void applyStatusBarColor() {
        // From API 22 the colour is set directly: translucency is cleared, content is laid out
        // behind the bar with LAYOUT_FULLSCREEN and LAYOUT_STABLE, and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect.
        if (Build.VERSION.SDK_INT >= 22) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_gray_6));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.bg_gray_6);
        } else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.bg_gray_6));
            setTranslucentFlag(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.bg_gray_6);
        }
    }

    protected Context getContext() {
        return this;
    }

    //是否需要销毁界面
    protected void unregisterActivity() {
        // Counterpart of pushActivity in onCreate; hands this activity to
        // MyApplication.finishActivity.
        MyApplication.getInstance().finishActivity(this);
    }

    //获取user_id并返回
    protected String getUid() {
        // Re-reads the private "user_id" preferences on each call; returns null when no "uid" is
        // stored.
        userPrefs = getSharedPreferences("user_id", MODE_PRIVATE);
        return userPrefs.getString("uid", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldInitUi())
            return;

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Same API-level branches as applyStatusBarColor but with theme_blue; when
        // useStatusBarTint stays true, initAll later overwrites this colour.
        if (Build.VERSION.SDK_INT >= 22) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_blue));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.theme_blue);
        } else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_blue));
            setTranslucentFlag(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.theme_blue);
        }

        // xUtils binds annotated views and fields here, before readArguments and the hooks that
        // may use them.
        x.view().inject(this);
        readArguments(savedInstanceState);

        //把当前Activity添加到Activity管理集合中
        MyApplication.getInstance().pushActivity(this);
        // Registration comes before initAll, so the activity is already in MyApplication's
        // collection while its hooks run.
        initAll(savedInstanceState);
    }

    /**
     * 得到token
     */
    protected String getToken() {
        // Same "user_id" preferences file as getUid, key "token"; null when absent.
        SharedPreferences sp = getContext().getSharedPreferences("user_id", MODE_PRIVATE);
        return sp.getString("token", null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
