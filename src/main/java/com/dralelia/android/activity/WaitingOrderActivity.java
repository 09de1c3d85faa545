/*
 * Shows the waiting screen while a placed order waits for a driver. initViews starts a radar
 * animation, a spinning icon and a once-per-second counter on the main-thread handler, and
 * registers with EventBus. When an OrderPickEvent or a server response reports a status of 3 or
 * more, the counter is stopped; the event path also opens WaitingDriverActivity with the "date"
 * payload and closes this page. The back key and the two title-bar views open a cancel dialog,
 * whose confirm button posts a cancel form; a 200 reply stops the counter and closes the page.
 * orderId, the handler and countdownTask are shared by every callback, and onDestroy clears them
 * and unregisters the listeners.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.dralelia.android.view.WhewView;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.IntervalCarBean;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitingOrderActivity extends BaseMapActivity implements View.OnClickListener {
    /**
     * Rebuilt on every showCancelDialog call; the cancel callback dismisses it again once the
     * server accepts the cancellation.
     */
    AlertDialog cancelDialog;
    TextView countdownText;
    private IntervalCarBean intervalCar;
    private ImageView loadingIcon;
    /**
     * Read from the "or_id" extra in initData4, replaced by the push and order callbacks when they
     * return data "1", and sent as the "id" field of the cancel form.
     */
    String orderId;
    private WhewView radarView;
    AlertDialog waitDialog;
    private TextView rightText, titleText, tipText;
    private ImageButton backButton;
    /**
     * Bound to the main looper, so countdownTask and the delayed driverData check run on the UI
     * thread where countdownText may be changed.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            }
        }
    };
    /**
     * Reads the whole body as a string, which consumes it, and only reacts when the parsed status
     * is numeric and at least 3.
     */
    private Callback statusCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response)
                throws IOException {
            String body = response.body().string();
            if (TextUtils.isEmpty(body)) {
                return;
            }
            String status = ResponseParser.getInstance().getValue(body, "status");
            String driverData = ResponseParser.getInstance().getValue(body, "date");
            // The status must be numeric text once the empty and literal "null" cases are
            // filtered, because Integer.parseInt throws otherwise; for example "3" or "5" pass,
            // while "2" leaves the counter running.
            if (status != null && !status.equals("") && !status.equals("null") && Integer.parseInt(status) >= 3) {
                try {
                    WaitingOrderActivity.this.handler.removeMessages(7);
                } catch (Exception ignored) {
                }
                try {
                    WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                } catch (Exception ignored) {
                }
                new Intent(WaitingOrderActivity.this.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData);
            }
        }
    };
    /**
     * Does the same status check as statusCallback, but on the string result of an afinal AJAX
     * request; a null result is ignored.
     */
    private AjaxCallBack<String> ajaxCallback = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable throwable, int errorNo, String message) {
            super.onFailure(throwable, errorNo, message);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if (result == null) {
                return;
            }
            String status = ResponseParser.getInstance().getValue(result, "status");
            String driverData = ResponseParser.getInstance().getValue(result, "date");
            if (status != null && !status.equals("") && !status.equals("null") && Integer.parseInt(status) >= 3) {
                try {
                    WaitingOrderActivity.this.handler.removeMessages(7);
                } catch (Exception ignored) {
                }
                try {
                    WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                } catch (Exception ignored) {
                }
                new Intent(WaitingOrderActivity.this.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData);
            }
        }
    };
    // Counts the waiting seconds up to 120
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The counter state lives only in the TextView text, which initViews and the push
            // callback set to "0" before posting this task.
            int count = Integer.parseInt(WaitingOrderActivity.this.countdownText.getText().toString().trim());
            if (count <= 120) {
                count += 1;
            }
            WaitingOrderActivity.this.countdownText.setText(count + "");
            // Tracing from "0": each tick adds one and reposts, so after 119 ticks the text reads
            // 119, the next tick writes 120 and does not repost, and the counter stops there.
            if (count < 120) {
                WaitingOrderActivity.this.handler.postDelayed(WaitingOrderActivity.this.countdownTask, 1000L);
            }
        }
    };
    private LinearLayout emptyLayout;
    /**
     * Handles the reply to a type 0 cancel request, which is the one sent from the dialog's
     * confirm button.
     */
    private HttpCallback cancelCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            // Only a return code of 200 stops the counter, dismisses the dialog and closes the
            // page; any other code shows the server's "msg" text as a long toast and leaves the
            // screen as it is.
            if (ResponseParser.getInstance().getRetCode(response) == 200) {
                try {
                    WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                } catch (Exception ignored) {
                }
                WaitingOrderActivity.this.cancelDialog.dismiss();
                WaitingOrderActivity.this.closePage();
            } else {
                String message = ResponseParser.getInstance().getValue(response, "msg");
                ToastUtil.showToast(WaitingOrderActivity.this.getContext(), message, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onError(Call call, IOException e, int requestId) {
        }
    };
    /**
     * Works like cancelCallback but dismisses waitDialog instead; sendCancelRequest uses it for
     * type 1.
     */
    private HttpCallback dismissCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            if (ResponseParser.getInstance().getRetCode(response) == 200) {
                try {
                    WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                } catch (Exception ignored) {
                }
                WaitingOrderActivity.this.waitDialog.dismiss();
                WaitingOrderActivity.this.closePage();
            } else {
                String message = ResponseParser.getInstance().getValue(response, "msg");
                ToastUtil.showToast(WaitingOrderActivity.this.getContext(), message, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onError(Call call, IOException e, int requestId) {
        }
    };
    /**
     * Branches on "ret" and then on "data": data "2" carries an order status, data "1" means the
     * order was reissued under a new id, and ret "500" shows the server message and leaves the
     * page.
     */
    private HttpCallback pushCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            String ret = ResponseParser.getInstance().getValue(response, "ret");
            String newOrderId = ResponseParser.getInstance().getValue(response, "or_id");
            String data = ResponseParser.getInstance().getValue(response, "data");
            if (ret.equals("200")) {
                if (data.equals("2")) {
                    String status = ResponseParser.getInstance().getValue(response, "status");
                    String driverData = ResponseParser.getInstance().getValue(response, "date");
                    // As in the other status checks, a literal "null" status is filtered here.
                    if (status == null || status.equals("") || status.equals("null")) {
                        return;
                    }
                    if (Integer.parseInt(status) >= 3) {
                        try {
                            WaitingOrderActivity.this.handler.removeMessages(7);
                        } catch (Exception ignored) {
                        }
                        WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                        new Intent(WaitingOrderActivity.this.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData);
                    }
                } else if (data.equals("1")) {
                    // The new id replaces the old one so that a later cancel request names the
                    // reissued order, and the counter restarts from "0" one second later.
                    WaitingOrderActivity.this.orderId = newOrderId;
                    WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                    WaitingOrderActivity.this.handler.removeMessages(7);
                    WaitingOrderActivity.this.countdownText.setText("0");
                    WaitingOrderActivity.this.handler.postDelayed(WaitingOrderActivity.this.countdownTask, 1000L);
                }
            } else if (ret.equals("500")) {
                String message = ResponseParser.getInstance().getValue(response, "msg");
                ToastUtil.showToast(WaitingOrderActivity.this.getContext(), message, Toast.LENGTH_LONG);
                WaitingOrderActivity.this.closePage();
            }
        }

        @Override
        public void onError(Call call, IOException e, int requestId) {
        }
    };
    /**
     * Differs from pushCallback only for data "1": it takes the new order id but leaves the
     * running counter untouched.
     */
    private HttpCallback orderCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            String ret = ResponseParser.getInstance().getValue(response, "ret");
            String newOrderId = ResponseParser.getInstance().getValue(response, "or_id");
            String data = ResponseParser.getInstance().getValue(response, "data");
            if (ret.equals("200")) {
                if (data.equals("2")) {
                    String status = ResponseParser.getInstance().getValue(response, "status");
                    String driverData = ResponseParser.getInstance().getValue(response, "date");
                    if (status == null || status.equals("") || status.equals("null")) {
                        return;
                    }
                    if (Integer.parseInt(status) >= 3) {
                        try {
                            WaitingOrderActivity.this.handler.removeMessages(7);
                        } catch (Exception ignored) {
                        }
                        WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                        new Intent(WaitingOrderActivity.this.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData);
                    }
                } else if (data.equals("1")) {
                    WaitingOrderActivity.this.orderId = newOrderId;
                    WaitingOrderActivity.this.handler.removeMessages(7);
                }
            } else if (ret.equals("500")) {
                String message = ResponseParser.getInstance().getValue(response, "msg");
                ToastUtil.showToast(WaitingOrderActivity.this.getContext(), message, Toast.LENGTH_LONG);
                WaitingOrderActivity.this.closePage();
            }
        }

        @Override
        public void onError(Call call, IOException e, int requestId) {
        }
    };

    /**
     * Loads the rotate animation and swaps in a linear interpolator so the icon spins at a
     * constant speed.
     */
    private void startLoadingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), com.dralelia.android.R.anim.home_loading_rotate);
        animation.setInterpolator(new LinearInterpolator());
        this.loadingIcon.startAnimation(animation);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default: {
                return;
            }
            // Both ids fall through to showCancelDialog after the switch; any other view returns
            // at the default branch without opening the dialog.
            case 2131296537:

            case 2131297116:
        }

        showCancelDialog();
    }

    @Override
    protected int getLayoutId() {
        return 2131492953;
    }

    @Override
    protected void initData4() {
        // Runs before the views are used, so orderId is already set when a cancel request is
        // built.
        this.orderId = getIntent().getStringExtra("or_id");
        this.intervalCar = ((IntervalCarBean) getIntent().getParcelableExtra("IntervalCarBean"));
    }

    @Override
    protected void initListeners() {
        this.backButton.setOnClickListener(this);
        this.rightText.setOnClickListener(this);
        //中间页面跳转
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked once, two seconds after listeners are set: if the starting intent
                // carried driverData, the driver screen opens directly, the counter stops and this
                // page closes; without it nothing happens and the check is not repeated.
                String driverData = WaitingOrderActivity.this.getIntent().getStringExtra("driverData");
                if (driverData != null) {
                    Intent intent = new Intent(WaitingOrderActivity.this, WaitingDriverActivity.class);
                    intent.putExtra("driverData", driverData);
                    WaitingOrderActivity.this.startActivity(intent);
                    try {
                        WaitingOrderActivity.this.handler.removeCallbacks(WaitingOrderActivity.this.countdownTask);
                    } catch (Exception ignored) {
                    }
                    WaitingOrderActivity.this.closePage();
                }
            }
        }, 2000L);
    }

    @Override
    protected void initViews() {
        this.titleText = ((TextView) findViewById(2131296801));
        this.backButton = ((ImageButton) findViewById(2131296537));
        this.backButton.setVisibility(View.GONE);
        this.titleText.setText(getString(2131689966));
        this.rightText = ((TextView) findViewById(2131297116));
        this.rightText.setVisibility(View.GONE);
        this.rightText.setText(getString(2131689558));
        // The later VISIBLE call wins, so the right-hand cancel text ends up shown while the back
        // button stays hidden.
        this.rightText.setVisibility(View.VISIBLE);
        this.tipText = ((TextView) findViewById(2131297414));
        this.countdownText = ((TextView) findViewById(2131297415));
        this.loadingIcon = ((ImageView) findViewById(2131296652));
        this.emptyLayout = ((LinearLayout) findViewById(2131296415));
        this.emptyLayout.setVisibility(View.GONE);
        this.radarView = ((WhewView) findViewById(2131297512));
        // Must precede the first tick posted one second later, since countdownTask parses this
        // text as an integer.
        this.countdownText.setText("0");
        startRadar();
        this.handler.postDelayed(this.countdownTask, 1000L);
        startLoadingAnimation();
        // The driver's side answers over MQTT (MqttService posts OrderPickEvent)
        EventBus.getDefault().register(this);
        // Map scrolling, zooming and auto-follow are turned off, so the map stays a fixed backdrop
        // behind the radar.
        setScrollEnabled(false);
        setZoomEnabled(false);
        this.autoFollow = false;
        this.driveRoutes = null;
    }

    @Override
    protected void onDestroy() {
        // The outer catch lets super.onDestroy run even if a step fails, for example when the
        // location receiver was not registered and unregisterReceiver throws.
        try {
            if (this.handler != null) {
                this.handler.removeMessages(7);
            }
            try {
                // Removing the pending tick keeps countdownTask from running after the activity is
                // destroyed.
                this.handler.removeCallbacks(this.countdownTask);
            } catch (Exception ignored) {
            }
            if (this.waitDialog != null) {
                this.waitDialog.dismiss();
                this.waitDialog = null;
            }
            EventBus.getDefault().unregister(this);
            unregisterReceiver(this.locationReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back asks to cancel the order instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
        }
        // super.onKeyDown is not called, and false is returned for every key, including back after
        // the dialog has been shown.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPickEvent(OrderPickEvent event) {
        // Delivered on the main thread because of ThreadMode.MAIN, so the activity start and the
        // handler calls below run on the UI thread; a null result is ignored.
        String result = event.getResult();
        if (result == null) {
            return;
        }
        String status = ResponseParser.getInstance().getValue(result, "status");
        String driverData = ResponseParser.getInstance().getValue(result, "date");
        // Uses the same rule as the HTTP callbacks: a numeric status of at least 3 means the order
        // has been picked, while lower or missing statuses leave the waiting screen and counter
        // running.
        if (status != null && !status.equals("") && !status.equals("null") && Integer.parseInt(status) >= 3) {
            try {
                this.handler.removeMessages(33);
            } catch (Exception ignored) {
            }
            try {
                this.handler.removeCallbacks(this.countdownTask);
            } catch (Exception ignored) {
            }
            // A driver has the order: his screen takes over from this one.
            startActivity(new Intent(getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData));
            closePage();
        }
    }

    @Override
    protected void onViewReady(View view) {
    }

    /**
     * Builds a form with type "4", the current orderId, the passenger id and the encoded token,
     * then posts it to the push endpoint with a callback picked by the type argument.
     */
    final void sendCancelRequest(int type) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", "4");
        builder.add("id", this.orderId);
        builder.add("p_id", getPassengerId());
        builder.add("token", TokenManager.getInstance().encode(getToken()));
        // Type 0 posts with cancelCallback, type 1 falls through to the post with dismissCallback,
        // and any other value returns without sending anything.
        switch (type) {
            default: {
                return;
            }
            case 0:
                postForm("https://taxi.example/xxx/index.php/Sectionpa_s_1//push/push", builder.build(), this.cancelCallback);
                return;
            case 1:
        }
        postForm("https://taxi.example/xxx/index.php/Sectionpa_s_1//push/push", builder.build(), this.dismissCallback);
    }

    public void showCancelDialog() {
        // Dismissing the old dialog first keeps repeated back presses from stacking several cancel
        // dialogs.
        if (this.cancelDialog != null) {
            this.cancelDialog.dismiss();
        }
        this.cancelDialog = new AlertDialog.Builder(this, 2131755214).create();
        View dialogView = LayoutInflater.from(this).inflate(2131492985, null);
        TextView titleView = (TextView) dialogView.findViewById(2131297175);
        TextView confirmView = (TextView) dialogView.findViewById(2131297176);
        TextView cancelView = (TextView) dialogView.findViewById(2131297174);
        titleView.setText(getString(2131689767));
        confirmView.setText(getString(2131689708));
        cancelView.setText(getString(2131689709));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaitingOrderActivity.this.sendCancelRequest(0);
                WaitingOrderActivity.this.cancelDialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaitingOrderActivity.this.cancelDialog.dismiss();
            }
        });
        // Touches outside do not close the dialog, so it only closes through its confirm or cancel
        // button or a successful cancel reply.
        this.cancelDialog.setCanceledOnTouchOutside(false);
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
        }
        this.cancelDialog.show();
        // The window attributes are set after show, and the content view is replaced after that
        // with the inflated layout.
        Window window = this.cancelDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        double d = getResources().getDisplayMetrics().widthPixels;
        Double.isNaN(d);
        // The dialog takes 90 percent of the screen width; on a 1080-pixel-wide display that is
        // 972 pixels after truncation to int.
        params.width = ((int) (d * 0.9D));
        window.setAttributes(params);
        window.setContentView(dialogView);
    }

    /**
     * Starts the radar animation and makes the view visible; initViews calls this before the
     * counter and the loading icon are started.
     */
    protected void startRadar() {
        this.radarView.startAnimation();
        this.radarView.setVisibility(View.VISIBLE);
    }
}
