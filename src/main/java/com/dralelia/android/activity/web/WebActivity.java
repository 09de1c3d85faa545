/*
 * Hosts a web page whose address comes from the launching intent's "webUrl" extra, loads it with a
 * Basic Authorization header built from the stored phone, and links the page to native actions
 * through a JavaScript bridge. Load progress from the web view goes through ProgressHandler to the
 * bar; at 100 a worker thread animates the rest of the bar, and then the handler hides it. The
 * back key, back button and close icon either step back in web history or clear the page state and
 * close. Payment requests post form data, and static callback classes parse the reply and either
 * open WXPayEntryActivity or return the reply through setResult.
 */
package com.dralelia.android.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratra.taxi95128.R;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.MessageDialog;
import com.dralelia.android.customControls.ProgressWebView;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.fragment.PoiActionListener;
import com.dralelia.android.javascript.JsBridge;
import com.dralelia.android.view.ShareBeanPopup;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.CarRentalBean;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.entity.WebModeBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.umeng.analytics.MobclickAgent;

import net.sourceforge.simcpux.StringCodec;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * Implements PoiActionListener only to receive load progress through onIndexChanged; the other
 * listener methods do nothing here.
 */
public class WebActivity extends BaseActivity implements PoiActionListener {
    private TextView titleView;
    TextView rightButton;
    private ImageButton backButton;
    private ImageView moreButton;
    ProgressWebView webView;
    ProgressBar progressBar;
    //加载框
    MessageDialog loadingDialog;
    private JsBridge jsBridge;
    //头信息
    HashMap<String, String> headers = new HashMap<>();
    /**
     * While true, the back key, the back button and the close icon all leave through exitOrderMode
     * instead of using web history.
     */
    boolean isOrderMode = false;
    ShareBeanPopup commonPopup;

    /**
     * Last value applied by message 1. It stays 100 while the simulated finish runs, and message 5
     * resets it to 0, so reports that arrive in between are ignored.
     */
    int lastProgress = 0;

    public WebActivity() {
        this.jsBridge = new JsBridge();
    }

    /**
     * Each call starts a new thread. The guard on lastProgress in ProgressHandler keeps this to
     * one thread per page load.
     */
    void simulateProgress(final ProgressBar progressBar, final int startProgress) {
        new Thread(new SimulateProgressTask(this, startProgress, progressBar)).start();
    }

    //进度handler
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new ProgressHandler(this);

    @Override
    public void onNamesLoaded(String[] names) {

    }

    //进度回调
    @Override
    public void onIndexChanged(int progress) {
        // Progress reports are forwarded as message 1 so that progressHandler updates the bar on
        // its own thread.
        progressHandler.obtainMessage(1, progress, 0).sendToTarget();
    }

    @Override
    public void onIndexRemoved(int position) {

    }

    @Override
    public void onItemUpdated(int items, String title) {

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ta_activity_card_full;
    }

    @Override
    protected void initLoadingDialog() {
        loadingDialog = new MessageDialog(this);
    }

    //获取网络链接
    private String getWebUrl() {
        // Requires the launching intent to carry extras with a "webUrl" string.
        Bundle bundle = getIntent().getExtras();
        return bundle.getString("webUrl");
    }

    @Override
    protected void initAuthHeader() {
        // Reads the logged-in phone from the "user_id" preferences. With no phone stored, headers
        // is left unchanged and the page loads without Authorization.
        SharedPreferences uidPreferences = MyApplication.getInstance().getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        String phone = uidPreferences.getString("us_phone", "");
        if(phone.equals("")){
            return;
        }
        // The password part is the phone's characters after the first seven, passed through
        // StringCodec.encode twice. The stored phone must therefore be at least seven characters
        // long, or substring throws.
        String password = StringCodec.encode(phone.substring(7),"UTF-8");
        password = StringCodec.encode(password,"UTF-8");
        // Builds the Basic credential as phone + ":" + password and Base64-encodes it without line
        // breaks, as a single header value requires.
        final byte[] temp = (uidPreferences.getString("us_phone", "") + ":" + password).getBytes();
        final String encoded = Base64.encodeToString(temp, Base64.NO_WRAP);
        headers.put("Authorization", "Basic "+encoded);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.title_bar_text);
        backButton = (ImageButton) findViewById(R.id.ta_ib_left);
        rightButton = (TextView) findViewById(R.id.ta_tv_right);
        // The layout must contain all of these ids. The web view is given the title, back button,
        // right button and progress bar before initWebClients so that its clients can update them.
        webView = (ProgressWebView) findViewById(R.id.ta_web_card_full);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_full);
        moreButton = (ImageView) findViewById(R.id.ta_iv_right);
        commonPopup = new ShareBeanPopup(null, -1, -2, true, null, this);
        titleView.setText("");

        webView.setTitleViews(titleView, null);
        backButton.setVisibility(View.VISIBLE);
        webView.setBackVisibility(backButton);
        webView.setTvBtnRight(rightButton);
        webView.setProgressBar(progressBar);
        webView.setCallBack(this);
        webView.initWebClients();
        initWebSetting();
        // The page reaches jsBridge as window.JSInterface. Its calls are passed to the WebBridge
        // listener, which holds this activity.
        webView.addJavascriptInterface(jsBridge,"JSInterface");
        jsBridge.setWvClientClickListener(new WebBridge(this));

        DensityUtil2.applyTo(webView);
        //检查网络
        if (!isNetworkAvailable()) {
            // With no network the page is never loaded, and the right button keeps the visibility
            // set by the layout.
            return;
        }
        // The right button stays hidden until the web view sets a WebModeBean tag on it for the
        // new page.
        rightButton.setVisibility(View.GONE);
        webView.loadUrl(getWebUrl(), headers);
    }

    // the page's goHome(1) put it in order mode: leaving it goes back to the home screen
    void exitOrderMode() {
        isOrderMode = false;
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and finishes the
        // activities above it, instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        closePage();
    }

    // reloads the page on the main thread (the handler's message 2); the page's calls come on another
    void reloadPage() {
        progressHandler.sendEmptyMessage(2);
    }

    // loads the page again with the logged-in user's header as it is now
    void reloadUser() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The headers are cleared first so that a user who has logged out (empty phone)
                // reloads without the old Authorization value.
                headers.clear();
                initAuthHeader();
                webView.loadUrl(getWebUrl(), headers);
            }
        });
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ta_ib_left:
                // Order mode is checked before the web view and wins over any web history.
                if (isOrderMode) {
                    exitOrderMode();
                    return;
                }if (webView == null) {
                    return;
                }else if(webView.copyBackForwardList().getCurrentIndex() > 0){
                    webView.goBack();
                    return;
                }
                webView.loadUrl("javascript:cookclear()");
                webView.clearHistory();
                webView.clearCache(true);

                closePage();
                break;
            case R.id.ta_iv_right:
                // In order mode the close icon clears page state before leaving for the home
                // screen. Otherwise it clears the state and closes even when web history remains.
                if (isOrderMode) {
                    webView.loadUrl("javascript:cookclear()");
                    webView.clearHistory();
                    webView.clearCache(true);
                    exitOrderMode();
                    return;
                }
                if (webView == null) {
                    return;
                }
                webView.loadUrl("javascript:cookclear()");
                webView.clearHistory();
                webView.clearCache(true);
                closePage();
                break;
            case R.id.ta_tv_right:
                // The tag is the WebModeBean set for the current page. With no tag, or a bean
                // missing status or mode, the click does nothing.
                Object o = v.getTag();
                if(o==null)
                    return;

                WebModeBean bean = (WebModeBean)o;
                if(bean.getStatus()==null || bean.getMode()==null) {
                    break;
                }
                // Status picks the action: "1" loads mode as a path on the app server and hides
                // the button, "0" runs mode as a JavaScript call on the page, and "2" opens the
                // dialer with mode as the number. Any other status does nothing.
                if(bean.getStatus()!=null && bean.getStatus().equals("1")) {
                    rightButton.setVisibility(View.GONE);
                    webView.loadUrl("https://app-server.example/xxx/index.php/" + bean.getMode());
                } else if(bean.getStatus()!=null && bean.getStatus().equals("0")) {
                    webView.loadUrl("javascript:"+bean.getMode());
                } else if(bean.getStatus()!=null && bean.getStatus().equals("2")) {
                    Uri uri = Uri.parse ("tel:" + bean.getMode() );
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void openMenu() {

    }

    //获取uid
    @Override
    protected String getUid() {
        // Both the uid and the token come from the same "user_id" preferences and are null when
        // they are absent.
        SharedPreferences uidPreferences = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        return uidPreferences.getString("uid", null);
    }

    //获取token
    @Override
    protected String getToken() {
        SharedPreferences tkPreferences = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        return tkPreferences.getString("token", null);
    }

    //设置WebView的属性
    private void initWebSetting() {
        //webview的cache模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage and database support let the page keep its own data, while LOAD_NO_CACHE
        // makes each load go to the network.
        webView.getSettings().setDomStorageEnabled(true);
        //webview缓存路径
        String cacheDir = WebActivity.this.getCacheDir().getAbsolutePath();
        // 关闭 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(false);
        //设置WebView可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        //启用数据库
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setNeedInitialFocus(false);

        // FAR zoom density makes the page render zoomed out.
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);//缩小屏幕
        //设置字符编码集
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The do/while(false) only gives a block that break can leave. Request codes other than
        // 531 skip straight to super.
        do{
            if(requestCode==531) {
                // 531 is the request code CustomerPayCallback uses for WXPayEntryActivity. Result
                // 0x4C6 closes this page and 0xA0 reloads it; other results leave the page as it
                // is.
                if(resultCode==0x4C6) {
                    closePage();
                }
                if(resultCode==0xA0) {
                    webView.reload();
                }
            } else {
                break;
            }
        } while(false);

        // super runs for every request code, so the base class still sees results not handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    String payId = null;

    /**
     * payId is kept so that the callback can put it into the invoice bean. A later call overwrites
     * it before an earlier reply arrives.
     */
    void requestCustomerPay(String id) {
        payId = id;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", id);
        // The loading dialog is dismissed in both onSuccess and onFailure of customerPayCallback.
        showLoadingDialog();
        postRequest("https://app-server.example/xxx/index.php/kims_volume_s/Customer/pay", builder.build(), customerPayCallback);
    }

    private HttpCallback customerPayCallback = new CustomerPayCallback(this);

    final void payOrder(int id) {
        //网络检查
        if (!NetworkChecker.getInstance(this).isConnected()) {
            // Returns silently without a request when offline. No loading dialog has been shown,
            // so there is nothing to dismiss.
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // A missing uid is sent as an empty string, while the token is passed through
        // TokenManager's encode before it is posted.
        builder.add("uid", getUid() == null ? "" : getUid());
        builder.add("token", TokenManager.getInstance().encode(getToken()));
        builder.add("or_id", String.valueOf(id));
        postRequest("https://app-server.example/xxx/index.php/passenger_v_1_3/order/orderpayinit", builder.build(), orderInitCallback);
    }

    private HttpCallback orderInitCallback = new OrderInitCallback(this);

    private CarRentalBean carRentalBean = null;

    /**
     * The bean is stored and its order number posted as "num". rentalDataCallback builds the
     * payment screen's data from the reply alone.
     */
    void requestRentalData(CarRentalBean ddhNumber) {
        carRentalBean = ddhNumber;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("num", ddhNumber.getDdhNumber());
        showLoadingDialog();
        postRequest("https://app-server.example/xxx/index.php/dailyrent/index/data", builder.build(), rentalDataCallback);
    }

    //租车网页内支付
    private HttpCallback rentalDataCallback = new RentalDataCallback(this);

    //捕获返回或结束键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same order as the back button: order mode first, then web history, then
        // clear the page and close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOrderMode) {
                exitOrderMode();
                // Handled cases return before super.onKeyDown, so the activity's own back handling
                // is not reached. Other keys, and back with a null web view, fall through to
                // super.
                return false;
            }if (webView != null) {
                if(webView.copyBackForwardList().getCurrentIndex() > 0){
                    webView.goBack();
                    return false;
                }
                webView.loadUrl("javascript:cookclear()");
                webView.clearHistory();
                webView.clearCache(true);

                closePage();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // onPageEnd here pairs with onPageStart in onResume, both keyed by the package name.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Any exception from running cookclear is ignored so that clearing and destroy still
            // run.
            try {
                webView.loadUrl("javascript:cookclear()");
            } catch (Exception ignored) {
            }
            webView.clearFormData();
            webView.clearHistory();
            webView.clearCache(true);
            // destroy comes last because the clearing calls need a web view that is still live.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Static handler holding the activity explicitly. Message 1 applies progress, message 5 hides
     * the bar after the simulated finish, and message 2 reloads the page.
     */
    static class ProgressHandler extends Handler {
        final WebActivity activity;

        ProgressHandler(WebActivity activity) {
            // The no-argument constructor binds to the Looper of the thread that creates the
            // activity's field, and messages are handled there.
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    if (activity.progressBar != null) {
                        // Once 100 has been applied, later reports are dropped until message 5
                        // resets lastProgress.
                        if(activity.lastProgress == 100){
                            return;
                        }
                        // Example: reports of 40, 80 and 100 set the bar to 40 and 80, then start
                        // SimulateProgressTask at 80 instead of jumping the bar to 100.
                        if(progress == 100){
                            activity.simulateProgress(activity.progressBar, activity.lastProgress);
                        } else {
                            if(activity.progressBar.getVisibility() == View.GONE){
                                activity.progressBar.setVisibility(View.VISIBLE);
                            }
                            activity.progressBar.setProgress(progress);
                        }
                        activity.lastProgress = progress;
                    }
                    break;
                case 5:
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.GONE);
                        activity.progressBar.setAlpha(1);
                    }
                    activity.lastProgress = 0;
                    break;
                case 2:
                    activity.webView.reload();
                    break;
            }
        }
    }

    /**
     * Runs on its own thread and fills the bar from startProgress, then posts message 5 to the
     * handler.
     */
    static class SimulateProgressTask implements Runnable {
        final WebActivity activity;
        final int startProgress;
        final ProgressBar progressBar;
        SimulateProgressTask(WebActivity activity, int startProgress, ProgressBar progressBar) {
            this.activity=activity;
            this.startProgress = startProgress;
            this.progressBar = progressBar;
        }

        @Override
        public void run() {
            int progress = startProgress;
            int sleep = 2;
            // Example from 80: the loop sets 81 through 101, with 21 steps. Steps 81 to 94 sleep 2
            // ms each and steps 95 to 101 sleep 60 ms, about 0.45 s in all, so the finish slows
            // visibly near the end.
            while (progress <= 100 && this.progressBar != null) {
                progress++;
                this.progressBar.setProgress(progress);
                if (progress >= 95) {
                    sleep = 60;
                }
                SystemClock.sleep(sleep);
            }
            // Message 5 is sent after the loop in every case, so the bar is hidden and
            // lastProgress is reset to 0.
            activity.progressHandler.obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Handles the reply to payOrder. Empty replies are ignored; non-empty ones are handled on the
     * main looper by OrderInitResultTask.
     */
    static class OrderInitCallback extends HttpCallback {
        final WebActivity activity;

        OrderInitCallback(WebActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new OrderInitResultTask(this, response));
        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            // On failure the loading dialog is dismissed and a network error toast is shown on the
            // UI thread.
            activity.runOnUiThread(new OrderInitFailureTask(this));
        }
    }

    static class OrderInitFailureTask implements Runnable {
        final OrderInitCallback parent;

        OrderInitFailureTask(OrderInitCallback parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            parent.activity.dismissLoadingDialog();
            parent.activity.showToast(parent.activity.getString(R.string.network_error));
        }
    }

    static class OrderInitResultTask implements Runnable {
        final OrderInitCallback parent;
        final String	response;

        OrderInitResultTask(OrderInitCallback parent, String response) {
            this.parent = parent;
            this.response = response;
        }

        @Override
        public void run() {
            if (response == null) {
                parent.activity.showToast(parent.activity.getString(R.string.network_error));
                return;
            }
            // Any non-empty "flag" counts as success here; its value is not checked.
            String flag = ResponseParser.getInstance().getValue(response, "flag");
            if (flag == null || flag.equals("")) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("toPayFeeResult", response);
            // Returns the raw reply to the caller under "toPayFeeResult" with result code 8739,
            // then closes this page.
            parent.activity.setResult(8739, intent);
            parent.activity.closePage();
        }
    }

    /**
     * Handles the reply to requestCustomerPay. On return code 200 with a data object, it opens
     * WXPayEntryActivity in mode "2" with an InvoiceInfoBean built from the reply.
     */
    static class CustomerPayCallback extends HttpCallback {
        final WebActivity activity;

        CustomerPayCallback(WebActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onSuccess(Call call, int code, String response) {
            activity.dismissLoadingDialog();
            if (TextUtils.isEmpty(response)) {
                return;
            }
            // Replies with other return codes end here with only the dialog dismissed.
            if(ResponseParser.getInstance().getRetCode(response) == 200) {
                String dataContent = ResponseParser.getInstance().getData(response);
                if(dataContent==null)
                    return;
                String message = ResponseParser.getInstance().getValue(dataContent, "message");
                String money = ResponseParser.getInstance().getValue(dataContent, "money");
                String balance = ResponseParser.getInstance().getValue(dataContent, "balance");
                String givemon = ResponseParser.getInstance().getValue(dataContent, "givemon");

                InvoiceInfoBean invoiceInfoBean = new InvoiceInfoBean();
                invoiceInfoBean.setBalance(balance);
                invoiceInfoBean.setMessage(message);
                invoiceInfoBean.setMoney(money);
                invoiceInfoBean.setGivemon(givemon);
                // payId is attached only when it is set, leaving the bean's id unset otherwise.
                if (activity.payId != null) {
                    invoiceInfoBean.setId(activity.payId);
                }
                Intent wxIntent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
                wxIntent.putExtra("enter", "2");
                wxIntent.putExtra("invoiceParaMsg", invoiceInfoBean);
                // Request code 531 makes the payment screen's result come back to
                // onActivityResult.
                activity.startActivityForResult(wxIntent, 531);
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Handles the reply to requestRentalData by building a CarRentalPayBean from the reply's data
     * fields.
     */
    static class RentalDataCallback extends HttpCallback {
        final WebActivity activity;

        RentalDataCallback(WebActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onSuccess(Call call, int code, String response) {
            activity.dismissLoadingDialog();
            if (TextUtils.isEmpty(response)) {
                return;
            }
            if(ResponseParser.getInstance().getRetCode(response) == 200) {
                String dataContent = ResponseParser.getInstance().getData(response);
                if (dataContent == null)
                    return;
                String ddhNumber = ResponseParser.getInstance().getValue(dataContent, "ddh_number");
                String amount = ResponseParser.getInstance().getValue(dataContent, "amount");
                String balance = ResponseParser.getInstance().getValue(dataContent, "balance");
                String givemon = ResponseParser.getInstance().getValue(dataContent, "givemon");
                String cid = ResponseParser.getInstance().getValue(dataContent, "cid");
                String denomination = ResponseParser.getInstance().getValue(dataContent, "denomination");
                String discount_type = ResponseParser.getInstance().getValue(dataContent, "discount_type");

                CarRentalPayBean carRentalPayBean = new CarRentalPayBean();
                carRentalPayBean.setDdh_number(ddhNumber);
                carRentalPayBean.setAmount(amount);
                carRentalPayBean.setBalance(balance);
                carRentalPayBean.setGivemon(givemon);
                carRentalPayBean.setCid(cid);
                carRentalPayBean.setDenomination(denomination);
                carRentalPayBean.setDiscount_type(discount_type);

                Intent wxIntent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
                // Mode "5" is started without a result, so nothing in this activity reacts when
                // the rental payment screen closes.
                wxIntent.putExtra("enter", "5");
                wxIntent.putExtra("carRentalParaMsg", carRentalPayBean);
                activity.startActivity(wxIntent);
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            // The dialog is dismissed on failure but no message is shown, unlike the order payment
            // failure path.
            activity.dismissLoadingDialog();
        }
    }
}
