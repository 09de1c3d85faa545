/*
 * Runs the passenger's screen while an order waits for a driver and while the trip is under way.
 * showOrderInfo takes the accepted-order payload and saves it in the "orRecord" preferences under
 * "orderReRecord". It then fills the driver card, restarts the car marker helper and starts
 * refreshRunnable. Driver pushes arrive through the EventBus handlers; a pushed record, or one
 * fetched by order id, goes through handleOrderRecord. handleOrderRecord reads the stage, type and
 * driver position, then shows a status card or asks AMap's RouteSearch for a drive route. A cancel
 * result, a status or flag of -1 and a driver's cancel push each wipe the stored record. The
 * static orderStage lets each stage's UI switch run once.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.draratra.taxi95128.R;
import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.map.CarMarkerHelper;
import com.dralelia.android.view.SharePopup;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.CoordinateTransform;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.MileInfo;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待接单页、服务中界面
 */
public class WaitingDriverActivity extends BaseMapActivity implements View.OnClickListener, UiListenerProvider {
    protected final String PAY_SUCCEED_DATA_CASH = "paySucceedDataCash";
    protected final String PAY_SUCCEED = "paySucceed";
    protected final String PAY_SUCCEED_LP = "paySucceedLp";
    protected final String PAY_SUCCEED_CAR_NAME = "paySucceedCarName";
    protected final String PAY_SUCCEED_NAME = "paySucceedName";
    protected final String PAY_SUCCEED_PHONE = "paySucceedPhone";
    protected final String PAY_SUCCEED_MONEY = "paySucceedMoney";
    protected final String PAY_SUCCEED_KIMSS = "paySucceedKimss";
    protected final String PAY_SUCCEED_EVALUATION = "PaySucceedEvaluation";
    protected final String PAY_SUCCEED_ORDER_COUNT = "PaySucceedOrderCount";
    protected final String PAY_SUCCEED_ORDER_ID = "PaySucceedOrderId";
    protected final String PAY_SUCCEED_KIMSS_CONTENT = "paySucceedKimssContent";
    protected final String PAY_SUCCEED_MODE = "paySucceedMode";
    protected final String PAY_SUCCEED_CAR_TYPE = "PaySucceedCarType";

    /**
     * Filled from the intent extra "driverData" in initData and handed to showOrderInfo from
     * initViews. While it is null, handleDriverInfoEvent treats a push only as a trigger to fetch
     * the record by order id.
     */
    private String driverData;
    private TextView titleText;
    private ImageButton backButton;
    private TextView driverNameText;
    private TextView plateText;
    private TextView extraText;
    private RatingBar ratingBar;
    private TextView ocText;
    private ImageView callImage;
    /**
     * Bottom bar whose click sends the status "1" update for the order held in its tag, or else
     * for the stored record.
     */
    private LinearLayout bottomLayout;
    /**
     * Cancel entry that opens CancelOrderActivity. It is hidden once the trip starts, and for type
     * 5 orders it is shown only when isyy is "1".
     */
    private LinearLayout cancelLayout;
    private ImageButton helpButton;
    private ImageButton contactButton;
    private ImageButton trafficButton;
    private RoundedImageView driverAvatar;
    private TextView rightActionText;
    /**
     * Trip stage as handleOrderRecord sets it: 0 before boarding, 1 once p_status is "1" and 2
     * once it is "2". Because it is static it outlives an instance, so getLayoutId and onDestroy
     * put it back to 0. The != checks make each stage's UI change run only on the first record
     * that reaches that stage.
     */
    private static int orderStage = 0;
    private RouteSearch routeSearch;
    /**
     * Start and end points reused by every route query; planRoute sets all four coordinates before
     * each search, so the (0, 0) start values only exist until the first query.
     */
    private LatLonPoint fromPoint = new LatLonPoint(0, 0);
    private LatLonPoint toPoint = new LatLonPoint(0, 0);
    /**
     * true makes planRoute start the route at the order's start_lonlat; false starts it at the
     * driver's reported lat/lon.
     */
    boolean useDriverLocation = true;
    AlertDialog cancelDialog;
    /**
     * Numeric service type from the order's type, with "0" turned into 1; it selects the car
     * marker style, and 7 hides the plate line.
     */
    int serviceType;
    /**
     * Order id taken from date.oid in showOrderInfo and sent with the share, emergency help,
     * cancel and push requests.
     */
    private String orderId;
    /**
     * Set true once showOrderInfo has shown an order; only then does handleOrderRecord move the
     * camera to the driver.
     */
    boolean hasActiveOrder = false;
    /**
     * Traffic layer state, kept equal to the map's traffic setting and to trafficButton's selected
     * state.
     */
    private boolean trafficEnabled = true;
    String pendingRecord, pendingRecordType;

    /**
     * Share sheet opened with the link returned to shareOrder.
     */
    SharePopup menuPopup;

    protected void saveTaxiFeePush(String str) {
        // Stores str under "taxiFeePush" in the same "orRecord" file that holds the order record;
        // commit() writes synchronously before returning.
        SharedPreferences preferences = getApplication().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("taxiFeePush", str);
        editor.commit();
    }

    @Override
    protected int getLayoutId() {
        // The shared static stage is reset when the layout is requested, so a new screen starts
        // before boarding even if an earlier instance left it at 1 or 2.
        orderStage = 0;
        return R.layout.activity_layout_waiting_driver;
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    protected void initData() {
        // May be null when the screen is started without the extra; showOrderInfo then does
        // nothing.
        driverData = getIntent().getStringExtra("driverData");
    }

    @Override
    protected void initViews() {

        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.backButton = (ImageButton) findViewById(R.id.ibtn_back);
        this.titleText.setText(getString(R.string.my_order));

        this.rightActionText = (TextView) findViewById(R.id.tv_right);
        // Starts as the call/cancel action; handleOrderRecord relabels it 投诉 once the trip starts,
        // and onClick chooses its behaviour by that text.
        rightActionText.setText(getString(R.string.call));
        rightActionText.setVisibility(View.VISIBLE);
        // The back arrow is hidden; the hardware back key opens the cancel prompt instead (see
        // onKeyDown).
        backButton.setVisibility(View.GONE);

        this.driverNameText = (TextView) findViewById(R.id.tv_driver_name);
        this.plateText = (TextView) findViewById(R.id.tv_plate_no);
        this.extraText = (TextView) findViewById(R.id.tv_status);
        this.ratingBar = (RatingBar) findViewById(R.id.rb_driver);
        this.ocText = (TextView) findViewById(R.id.tv_oc);
        this.callImage = (ImageView) findViewById(R.id.iv_call);
        this.tipView = (TextView) findViewById(R.id.tv_tips);
        this.bottomLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_btn);
        this.cancelLayout = (LinearLayout) findViewById(R.id.layout_cancel);
        this.helpButton = (ImageButton) findViewById(R.id.ibtn_help);
        this.contactButton = (ImageButton) findViewById(R.id.ibtn_contact);
        this.trafficButton = (ImageButton) findViewById(R.id.ibtn_traffic);
        this.driverAvatar = (RoundedImageView) findViewById(R.id.riv_driver_icon);
        this.waitingPanel = (RelativeLayout) findViewById(R.id.include_wait_driver);
        this.tripPanel = (RelativeLayout) findViewById(R.id.include_trip_state);

        // The popup gets this activity as its UiListenerProvider, whose getUiListener returns
        // tencentListener.
        menuPopup = new SharePopup(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, null, this);

        // One RouteSearch serves every query; planRoute sets a fresh listener on it before each
        // search.
        routeSearch = new RouteSearch(getContext());

        // Fills the driver card from the intent payload, saves it as the local order record,
        // starts the car helper and the refresh loop, and plays the tip sound.
        showOrderInfo(driverData, true, true);

        startCarAnimation();

        setScrollEnabled(true);
        setZoomEnabled(true);

        // Registered after all views are found, because the EventBus handlers update them;
        // onDestroy removes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindListeners() {
        cancelLayout.setOnClickListener(this);
        rightActionText.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        trafficButton.setOnClickListener(this);

        trafficEnabled = false;
        // Starting from false and flipping inside the call leaves the traffic layer on and the
        // flag true, which the next line copies to the button.
        aMap.setTrafficEnabled(trafficEnabled = !trafficEnabled);
        trafficButton.setSelected(trafficEnabled);
    }

    @Override
    protected String getUid() {
        // getUid and getToken both read the "user_id" preferences and return "" when the key is
        // absent.
        SharedPreferences preferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", "");
        return uid;
    }

    @Override
    protected String getToken() {
        SharedPreferences preferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");
        return token;
    }

    @Override
    public IUiListener getUiListener() {
        return tencentListener;
    }

    /**
     * callType 1 handles a driver push and 0 only shows the not-applicable toast; other values do
     * nothing. This method and handleOrderRecord are both synchronized on the activity, and
     * calling one from the other works because Java monitors are reentrant.
     */
    private synchronized void handleDriverInfoEvent(int callType, DriverInfoEvent event) {

        if (callType == 1) {
            // Every exception in the push path ends in the empty catch below, so a malformed push
            // leaves the screen as it was.
            try {
                SharedPreferences preferences = getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                String orderRecord = preferences.getString("orderReRecord", null);
                // With no intent payload the push carries no usable record. Only a flag of "1"
                // leads anywhere: the record is requested by order id and comes back through
                // recordCallback into handleOrderRecord.
                if (null == driverData) {
                    if (event != null && event.getDriverInfo() != null) {
                        String driverInfo = event.getDriverInfo();

                        // flag = 1 时按订单号查询行程记录
                        String flag = ResponseParser.getInstance().getValue(driverInfo, "flag");
                        if (flag != null && flag.equals("1")) {
                            String order_id = "";
                            order_id = ResponseParser.getInstance().getValue(driverInfo, "or_id");
                            FormBody.Builder builder = new FormBody.Builder();
                            // A missing or_id is still posted, as an empty oid; way is always "0".
                            builder.add("oid", order_id == null ? "" : order_id);
                            builder.add("way", "0");
                            postRequest("https://api.taxi.example/xxx/index.php/sectionpa/order/listerorder", builder.build(), recordCallback);
                        }

                    }
                } else {
                    String driverInfo = event.getDriverInfo();
                    if (event == null || event.equals(""))
                        return;
                    String data = ResponseParser.getInstance().getValue(driverInfo, "data");
                    String type = ResponseParser.getInstance().getValue(data, "type");

                    String token = getToken();
                    String uid = getUid();
                    Log.d("tester", "车类型reservationListCompleteOrDriverInfo: " + type);
                    // Only the full event payload is used; data, type, token and uid are read and
                    // not used further except in the log.
                    handleOrderRecord(event.getDriverInfo());
                }

            } catch (Exception e) {

            }

        } else if (callType == 0) {
            // The toast is long-duration and nothing else happens for this call type.
            ToastUtil.showToast(getContext(), getString(R.string.command_not_applicable), Toast.LENGTH_LONG);
        }
    }

    /**
     * Sends a refreshed record straight into handleOrderRecord; failures are ignored.
     */
    HttpCallback refreshCallback = new HttpCallback() {
        @Override
        protected void onSuccess(String response) {
            handleOrderRecord(response);
        }

        @Override
        protected void onFailure(Exception e, String msg) {
        }
    };

    private HttpCallback shareCallback = new HttpCallback() {
        @Override
        protected void onSuccess(String response) {
            // Only the loading indicator is cleared; the response body is not read.
            hideLoading();
        }

        @Override
        protected void onFailure(Exception e, String msg) {
            hideLoading();
        }
    };

    /**
     * afinal variant of the share request: loading shows when the request starts, and a success
     * also closes the share popup.
     */
    private AjaxCallBack<String> shareAjaxCallback = new AjaxCallBack<String>() {

        @Override
        public void onStart() {
            super.onStart();
            showLoading();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            hideLoading();
            menuPopup.dismiss();
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            super.onFailure(t, strMsg);
            hideLoading();
        }
    };

    /**
     * 行程记录
     */
    private HttpCallback recordCallback = new HttpCallback() {
        @Override
        protected void onSuccess(String response) {
            // A record fetched after a push is parsed exactly like one delivered directly.
            handleOrderRecord(response);
        }

        @Override
        protected void onFailure(Exception e, String msg) {
            // A failed lookup only shows the error text; the screen keeps its last state.
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 更新乘客订单状态，type 不为 1 时清除本地订单记录
     */
    private void updateOrderStatus(String s, String type) {
        // Without network nothing happens at all, not even the not-exist toast.
        if (!isNetworkReady())
            return;
        if (s != null && !s.equals("")) {
            // The saved record keeps the order under "date", as showOrderInfo writes it, so oid
            // and type are read from that nested object.
            String sTemp = ResponseParser.getInstance().getValue(s, "date");
            String order_id = ResponseParser.getInstance().getValue(sTemp, "oid");
            String order_type = ResponseParser.getInstance().getValue(sTemp, "type");
            if (order_id != null && !order_id.equals("")) {
                String p_id = getUid();
                String token = getToken();
                // type "1" posts the passenger status update for the order; any other type only
                // wipes the local record, the on-board flag, the coupon entries and the drawn
                // routes.
                if (type.equals("1")) {
                    showLoading();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("or_id", order_id);
                    builder.add("status", type);
                    if (p_id != null && !p_id.equals("")) {
                        builder.add("uid", p_id);
                        builder.add("p_id", p_id);
                    }
                    builder.add("p_id", getUid() == null ? "" : getUid());
                    // The stored token is sent after TokenManager.encodeToken, and the city id
                    // comes from the application singleton.
                    builder.add("token", getToken() == null ? "" : TokenManager.getInstance().encodeToken(getToken()));
                    builder.add("cityid", String.valueOf(MyApplication.getInstance().cityId));

                    postRequest("https://api.taxi.example/xxx/index.php/Sectionpa_s_1//order/updatePsgStatus_v3", builder.build(), new WaitingDriverActivity$16(this));

                } else {
                    // putString with null removes the key, so later getString(..., null) reads see
                    // no record and handleOrderRecord stops drawing routes.
                    SharedPreferences preferences = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    Editor editor = preferences.edit();
                    editor.putString("orderReRecord", null);
                    editor.putBoolean("orderIsGetOn", false);
                    editor.putString("orRecordPar", null);
                    editor.putString("couponsDes", null);
                    editor.putString("couponsSimple", null);
                    editor.putString("couponsVersion", null);
                    editor.commit();
                    clearRoutes();
                }

            } else {
                showToastMessage(getString(R.string.order_not_exist));
            }
        } else {
            showToastMessage(getString(R.string.order_not_exist));
        }

    }

    /**
     * 订单状态回调
     */
    private HttpCallback orderStatusCallback = new HttpCallback() {
        @Override
        protected void onSuccess(String response) {
            // Loading is cleared first so it disappears whatever the flag is; only flag "1"
            // triggers a refresh.
            hideLoading();
            String flag = ResponseParser.getInstance().getFlag(response);
            if ("1".equals(flag)) {
                // postAtFrontOfQueue runs the refresh ahead of any other message already queued on
                // the handler's thread.
                handler.postAtFrontOfQueue(refreshRunnable);
            }
        }

        @Override
        protected void onFailure(Exception e, String msg) {
            hideLoading();
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 订单状态回调
     */
    private AjaxCallBack<String> orderStatusAjaxCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            hideLoading();
            // Same handling as orderStatusCallback for requests made through the afinal client.
            String flag = ResponseParser.getInstance().getFlag(response);
            if ("1".equals(flag)) {
                handler.postAtFrontOfQueue(refreshRunnable);
            }
        }

        @Override
        public void onFailure(Throwable error, String strMsg) {
            super.onFailure(error, strMsg);
            hideLoading();
            Toast.makeText(getContext(), strMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private HttpCallback pushCallback = new HttpCallback() {
        @Override
        protected void onSuccess(String response) {
            // Any success restarts the refresh loop, whatever flag the response carries.
            handler.postAtFrontOfQueue(refreshRunnable);
        }

        @Override
        protected void onFailure(Exception e, String msg) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    private AjaxCallBack<String> pushAjaxCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // Same as pushCallback for the afinal client.
            handler.postAtFrontOfQueue(refreshRunnable);
        }

        @Override
        public void onFailure(Throwable error, String msg) {
            super.onFailure(error, msg);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * For flag "1" it reads the driver position, type, stages and fee rule from data. It updates
     * the stage UI, shows a status card or plans a route, handles the trip end and recentres the
     * camera. For flag "-1" it stops refreshing, shows the server error and wipes the local record
     * and routes. Other flags change nothing. Every exception, including a NumberFormatException
     * from parseInt or parseDouble, is printed and dropped.
     */
    private synchronized void handleOrderRecord(String response) {
        try {
            if (response != null) {
                String flag = ResponseParser.getInstance().getFlag(response);
                if (flag.equals("1")) {
                    // 请求成功
                    String recordData = ResponseParser.getInstance().getValue(response, "data");
                    String lat = ResponseParser.getInstance().getValue(recordData, "lat");
                    String lon = ResponseParser.getInstance().getValue(recordData, "lon");
                    String type = ResponseParser.getInstance().getValue(recordData, "type");
                    String p_status = ResponseParser.getInstance().getValue(recordData, "p_status");
                    String status = ResponseParser.getInstance().getValue(recordData, "status");
                    String start_lonlat = ResponseParser.getInstance().getValue(recordData, "start_lonlat");
                    String end_lonlat = ResponseParser.getInstance().getValue(recordData, "end_lonlat");

                    String fee_Rule = ResponseParser.getInstance().getValue(recordData, "fee_rule");
                    String start_price = ResponseParser.getInstance().getValue(fee_Rule, "start_price");
                    String rate = ResponseParser.getInstance().getValue(fee_Rule, "rate");
                    String time_rate = ResponseParser.getInstance().getValue(fee_Rule, "time_rate");
                    String long_fee = ResponseParser.getInstance().getValue(fee_Rule, "long_fee");
                    String long_fee_rate = ResponseParser.getInstance().getValue(fee_Rule, "long_fee_rate");

                    String pMsg = ResponseParser.getInstance().getValue(recordData, "pmsg");

                    String yyTime = ResponseParser.getInstance().getValue(recordData, "yytime");

                    // Without a driver position the record is ignored completely, including a -1
                    // status or a stage change.
                    if (lat == null || lon == null) {
                        return;
                    }

                    // Status -1 wipes the record and routes but processing continues. The record
                    // was just committed as absent, so temp below is null and no card or route is
                    // drawn.
                    if (status != null && status.equals("-1")) {
                        SharedPreferences preferencesSave = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        Editor editorSave = preferencesSave.edit();
                        editorSave.putString("orderReRecord", null);
                        editorSave.putBoolean("orderIsGetOn", false);
                        editorSave.commit();
                        clearRoutes();
                    }

                    // The bottom bar is revealed by the first successful record and stays visible.
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }

                    // Runs once when p_status turns "1". The cancel entry is hidden, the right
                    // action becomes the complaint call, and the title shows the service name
                    // followed by 行驶中. The local serviceType here shadows the field.
                    if (null != p_status && p_status.equals("1") && orderStage != 1) {
                        orderStage = 1;

                        cancelLayout.setVisibility(View.GONE);

                        rightActionText.setText("投诉");
                        int serviceType = 1;
                        // Example: type "5" gives 区间车, and "0" or empty stays at 1 and gives 出租车.
                        // Any unlisted number, such as 6, leaves the name empty, so the title
                        // reads " · 行驶中".
                        if (type != null && !type.equals("") && !type.equals("0")) {
                            serviceType = Integer.parseInt(type);
                        }
                        String serviceName = "";
                        switch (serviceType) {
                            case 1:
                                serviceName = "出租车";
                                break;
                            case 2:
                            case 3:
                            case 4:
                                serviceName = "约租车";
                                break;
                            case 5:
                                serviceName = "区间车";
                                break;
                            case 7:
                                serviceName = "代驾";
                                break;
                        }

                        titleText.setText(serviceName + " · " + "行驶中");
                        helpButton.setVisibility(View.VISIBLE);
                        contactButton.setVisibility(View.VISIBLE);
                    }

                    // Normalises type: "0" becomes "1" and sets the field to 1, any other value is
                    // parsed into the field, and a missing type becomes "111". "111" is none of 1,
                    // 2, 3, 4, 5 or 7.
                    if (type != null && !type.equals("")) {
                        if (type.equals("0")) {
                            type = String.valueOf(1);
                            serviceType = 1;
                        } else {
                            serviceType = Integer.parseInt(type);
                        }
                    } else {
                        type = "111";
                    }

                    // lat and lon are the driver's current position; a non-numeric value throws
                    // here and processing ends in the catch.
                    double targetPoint1[] = {Double.parseDouble(lat), Double.parseDouble(lon)};
                    List<LatLng> latLngList = new ArrayList<LatLng>();
                    latLngList.add(new LatLng(targetPoint1[0], targetPoint1[1]));

                    SharedPreferences preferencesx2 = null;
                    preferencesx2 = getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    // Cards and routes are drawn only while a local order record exists, so a
                    // wiped record stops all drawing even while refreshes continue.
                    String temp = preferencesx2.getString("orderReRecord", null);

                    if (temp != null) {
                        // start tells how far the trip has gone. A missing, empty or "0" value
                        // means not started and shows a status card at the driver's position; a
                        // positive value plans a route from the start to the end coordinates.
                        String start = ResponseParser.getInstance().getValue(recordData, "start");

                        if (type.equals(String.valueOf(1))) {
                            // mode is set to 341 before a status card is shown; planRoute sets it
                            // to 342 when a route is requested.
                            mode = 341;

                            if (start == null || start.equals("") || start.equals("0")) {

                                // The five "0" strings fill the money, distance and minutes slots
                                // that showDriveRoute otherwise fills from a found route; the type
                                // argument is 1 here because type was normalised above.
                                showOrderStatus(
                                        new LatLng(targetPoint1[0],
                                                targetPoint1[1]), pickupIcon,
                                        type == null || type.equals("") || type.equals("0") ? 1 : Integer.parseInt(type), false, "0", "0", "0", "0", "0", false, yyTime);
                            } else if (Integer.parseInt(start) > 0) {
                                // Only a positive start plans a route; a negative value does
                                // nothing, and a non-numeric one throws into the catch.
                                planRoute(start_lonlat, end_lonlat, String.valueOf(1), targetPoint1, null, null, null, yyTime);
                            }
                        } else if (type.equals(String.valueOf(2)) || type.equals(String.valueOf(3)) || type.equals(String.valueOf(4)) || isSpecialCode(type) || type.equals(String.valueOf(7))) {

                            // For types 2, 3, 4, 7 and any isSpecialCode type, start "1" or "2"
                            // plans the route with the record's money values and saves the fare.
                            // Any other non-null, non-"0" start, such as "3" or "", matches
                            // neither branch and changes nothing.
                            if (start != null && (start.equals("1") || start.equals("2"))) {

                                String money = ResponseParser.getInstance().getValue(recordData, "money");
                                String length = ResponseParser.getInstance().getValue(recordData, "length");
                                String otime = ResponseParser.getInstance().getValue(recordData, "otime");
                                String nMoney = ResponseParser.getInstance().getValue(recordData, "nmoney");
                                String tMoney = ResponseParser.getInstance().getValue(recordData, "tmoney");
                                String tipMoney = ResponseParser.getInstance().getValue(recordData, "tip");
                                planRoute(start_lonlat, end_lonlat, type, targetPoint1, money, nMoney, tMoney, yyTime);
                                // The fare and fee rule are written to mileInfo's file on every
                                // record that reaches this branch, so the file follows the latest
                                // refresh.
                                saveFeeRecord(money, nMoney, tMoney, length, otime, start_price, rate, time_rate, long_fee, long_fee_rate, tipMoney);

                            } else if (start == null || start.equals("0")) {
                                mode = 341;
                                // These types show the car icon while waiting, where types 1 and 5
                                // show the pickup icon.
                                showOrderStatus(
                                        new LatLng(targetPoint1[0],
                                                targetPoint1[1]), carIcon,
                                        type == null || type.equals("") || type.equals("0") ? 1 : Integer.parseInt(type), false, "0", "0", "0", "0", "0", false, yyTime);
                            }
                        } else if (type.equals(String.valueOf(5))) {
                            // Type 5 follows the type 1 logic with the pickup icon, but plans its
                            // route as type 5.
                            mode = 341;
                            if (start == null || start.equals("") || start.equals("0")) {
                                showOrderStatus(
                                        new LatLng(targetPoint1[0],
                                                targetPoint1[1]), pickupIcon,
                                        type == null || type.equals("") || type.equals("0") ? 1 : Integer.parseInt(type), false, "0", "0", "0", "0", "0", false, yyTime);
                            } else if (Integer.parseInt(start) > 0) {
                                planRoute(start_lonlat, end_lonlat, String.valueOf(5), targetPoint1, null, null, null, yyTime);
                            }
                        }
                    }

                    // Runs once when p_status turns "2". It plays the finish sound and, if a local
                    // record exists, posts the status "1" update and returns early, so the camera
                    // is not moved.
                    if (p_status != null && p_status.equals("2") && orderStage != 2) {
                        orderStage = 2;
                        cancelLayout.setVisibility(View.GONE);

                        playSound(R.raw.order_finish);
                        Context context = getContext();
                        SharedPreferences preferencesSave = context.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        String orderReRecord = preferencesSave.getString("orderReRecord", null);
                        if (orderReRecord != null && !orderReRecord.equals("")) { // 本地有数据
                            updateOrderStatus(orderReRecord, "1");
                            return;
                        }
                    }

                    if (lat != null && lon != null) {
                        // 保持司机显示在地图中间
                        if (hasActiveOrder) {
                            // The camera target is the pair returned by
                            // CoordinateTransform.transform, not the raw lat/lon used for the
                            // cards above.
                            double[] result = CoordinateTransform.transform(targetPoint1[0], targetPoint1[1]);
                            moveCameraTo(new LatLng(result[0], result[1]));
                        }
                    }
                    return;
                } else if (flag.equals("-1")) {
                    // removeCallbacks drops a refresh already queued, and refreshStopped stops one
                    // that is running from queueing again; showOrderInfo clears the flag for the
                    // next order.
                    handler.removeCallbacks(refreshRunnable);
                    refreshStopped = true;
                    showToastMessage(ResponseParser.getInstance().getError(response));
                    SharedPreferences preferencesSave = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    Editor editorSave = preferencesSave.edit();
                    editorSave.putString("orderReRecord", null);
                    editorSave.putBoolean("orderIsGetOn", false);
                    editorSave.commit();
                    clearRoutes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareOrder() {
        // Asks the server for a share link for the current order; a null orderId is sent as an
        // empty or_id, and a missing or empty url only clears the loading indicator.
        showLoading();
        FormBody.Builder params = new FormBody.Builder();
        params.add("or_id", orderId == null ? "" : orderId);
        postRequest("https://api.taxi.example/xxx/index.php/General/index/shares",
                params.build(), new HttpCallback() {
                    @Override
                    protected void onSuccess(String response) {
                        hideLoading();
                        String url = ResponseParser.getInstance().getValue(response, "url");
                        if (url != null && !url.equals("")) {
                            menuPopup.show(url);
                        }
                    }

                    @Override
                    protected void onFailure(Exception e, String msg) {
                        hideLoading();
                    }
                });

    }

    private void showCancelDialog() {
        // Any earlier prompt is dismissed first, so only one cancel prompt is on screen.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        cancelDialog = new AlertDialog.Builder(getContext(), R.style.center_dialog).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_confirm_or_cancel, null);
        TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title_dialog);
        TextView textViewConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView textViewCancel = (TextView) view.findViewById(R.id.tv_cancel);
        textViewTitle.setText("是否取消订单?");
        // The labels are crossed on purpose: tv_confirm reads "not cancel" and only closes, while
        // tv_cancel reads "confirm" and goes on to cancel.
        textViewConfirm.setText(getString(R.string.not_cancel));
        textViewCancel.setText(getString(R.string.confirm));
        textViewConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
            }
        });

        textViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                // Reuses the cancel-layout click handler, so confirming opens the cancel-reason
                // screen exactly as tapping that layout does.
                cancelLayout.performClick();
            }
        });
        // Touching outside the dialog does not close it, so the choice is made with one of the two
        // buttons.
        cancelDialog.setCanceledOnTouchOutside(false);
        // The content view and the width are set after show(). The width is 90% of the screen, so
        // a 1080 px wide display gives 972 px. Any exception from showing or sizing is swallowed.
        try {
            cancelDialog.show();
            WindowManager.LayoutParams lp = cancelDialog.getWindow().getAttributes();
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            cancelDialog.getWindow().setAttributes(lp);
            cancelDialog.getWindow().setContentView(view);
        } catch (Exception e) {
        }
    }

    /**
     * 展示司机与订单信息，并在本地保存订单记录
     */
    public void showOrderInfo(String data, boolean checkAccepted, boolean playTip) {
        // A null payload does nothing. Past the flag check it saves the record with a numeric
        // type, sets orderId and fills the driver card. It then restarts the car helper for this
        // plate, sets the tip text and dial action, resets the overlays and starts the refresh.
        // Any exception stops it at that step without a message.
        if (data != null) {
            String flag = ResponseParser.getInstance().getFlag(data);
            // With checkAccepted, only payloads with flag "11" are shown. The booking flag
            // (isyy) and the tag of the bottom bar are read for orders whose date.type is "5".
            if (checkAccepted && !"11".equals(flag)) {
                return;
            }
            String orderData = ResponseParser.getInstance().getValue(data, "date");
            String orderType = ResponseParser.getInstance().getValue(orderData, "type");
            if (orderType != null && orderType.equals(String.valueOf(5))) {
                bottomLayout.setTag(data);
                String isyy = ResponseParser.getInstance().getValue(data, "isyy");
                if (isyy != null && !isyy.equals("")) {
                    if (isyy.equals("1")) {
                        cancelLayout.setVisibility(View.VISIBLE);
                    } else if (isyy.equals("0")) {
                        cancelLayout.setVisibility(View.GONE);
                    }
                } else {
                    cancelLayout.setVisibility(View.GONE);
                }
            }
                try {
                    SharedPreferences preferences = getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    // Both tags take the record stored before this call, because the new record is
                    // only written further down.
                    rightActionText.setTag(preferences.getString("orderReRecord", null));
                    bottomLayout.setTag(preferences.getString("orderReRecord", null));
                    String recordData = ResponseParser.getInstance().getValue(data, "date");
                    String type = ResponseParser.getInstance().getValue(recordData, "type");
                    int typeValue;
                    // Example: "5" gives 5 both stored and in the field, and "0" gives 1 for both.
                    // An empty or missing type gives typeValue 1 and leaves the field as it was. A
                    // non-numeric type such as "x" throws at parseInt, and nothing is saved.
                    if (type != null && !type.equals("")) {
                        if (type.equals(String.valueOf(2)) || type.equals(String.valueOf(3)) || type.equals(String.valueOf(4))
                                || isSpecialCode(type) || !type.equals("0")) {
                            typeValue = Integer.parseInt(type);
                            serviceType = typeValue;
                        } else {
                            serviceType = 1;
                            typeValue = 1;
                        }
                    } else {
                        typeValue = 1;
                    }
                    // 以数字类型写回 type 后保存订单记录
                    JSONObject record = new JSONObject(data);
                    // The record is saved with date.type replaced by typeValue, so an order whose
                    // type was "0" reads back as type 1.
                    JSONObject recordDate = new JSONObject(recordData);
                    recordDate.remove("type");
                    recordDate.put("type", typeValue);
                    record.remove("date");
                    record.put("date", recordDate);
                    Editor editor = preferences.edit();
                    editor.putString("orderReRecord", record.toString());
                    // Every newly shown order starts with the on-board flag false.
                    editor.putBoolean("orderIsGetOn", false);
                    editor.commit();
                    String oid = ResponseParser.getInstance().getValue(recordData, "oid");
                    if (oid != null && !oid.equals("")) {
                        orderId = oid;
                    }
                    JSONObject driverJson = new JSONObject(recordData);
                    // optString returns "" for a missing key, so absent fields show as empty text
                    // rather than null; carName falls back to the lowercase carname key.
                    String haopin = driverJson.optString("haopin");
                    String name = driverJson.optString("name");
                    String carName = driverJson.optString("carName");
                    if (TextUtils.isEmpty(carName)) {
                        carName = driverJson.optString("carname");
                    }
                    final String phone = driverJson.optString("phone");
                    String plate = driverJson.optString("license_plate");
                    String oc = driverJson.optString("oc");
                    String headImg = driverJson.optString("headimg");
                    driverNameText.setText(name);
                    // The helper is created once per activity and restarted for each order: stop,
                    // set car type and plate, set a 6000 ms interval, then start.
                    if (carMarkerHelper == null) {
                        carMarkerHelper = new CarMarkerHelper(aMap, this);
                    }
                    ArrayList<String> plates = new ArrayList<>();
                    plates.add(plate);
                    carMarkerHelper.stop();
                    carMarkerHelper.setCarType(serviceType);
                    carMarkerHelper.setPlateNumbers(plates);
                    carMarkerHelper.setInterval(6000);
                    carMarkerHelper.start();
                    // Type 7 hides the plate line; every other type shows "plate · car name".
                    if (serviceType == 7) {
                        plateText.setVisibility(View.GONE);
                        driverAvatar.setImageResource(2131231155);
                    } else {
                        plateText.setText(plate + " · " + carName);
                        driverAvatar.setImageResource(2131230996);
                    }
                    if (headImg != null && !headImg.equals("")) {
                        loadImage(driverAvatar, headImg);
                    }
                    // haopin may be empty or decimal; a non-numeric value throws and skips
                    // everything after, including the call button, state reset and refresh start.
                    ratingBar.setRating(TextUtils.isEmpty(haopin) ? 0 : Float.parseFloat(haopin));
                    ocText.setText(oc + getString(2131689866));
                    // Tip text by type: null, "0" and "1" share one text, and 2, 3, 4 and
                    // isSpecialCode types another. Types 7 and 5 each get their own. Any other
                    // value leaves the tip as it was.
                    if (type != null && !type.equals("0") && !type.equals(String.valueOf(1))) {
                        if (!type.equals(String.valueOf(2)) && !type.equals(String.valueOf(3))
                                && !type.equals(String.valueOf(4)) && !isSpecialCode(type)) {
                            if (type.equals(String.valueOf(7))) {
                                tipView.setText(getString(2131689790));
                            } else if (type.equals(String.valueOf(5))) {
                                tipView.setText(getString(2131689791));
                            }
                        } else {
                            tipView.setText(getString(2131689792));
                        }
                    } else {
                        tipView.setText(getString(2131689789));
                    }
                    // ACTION_DIAL only opens the dialer with the driver's number filled in; the
                    // user still places the call.
                    callImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    // Clearing these and setting refreshStopped false lets a new order draw fresh
                    // overlays. It also lets refreshRunnable run again after a previous
                    // cancellation.
                    routeOverlay = null;
                    carMarker = null;
                    refreshStopped = false;
                    hasActiveOrder = true;
                    MqttService.actionEnableRequest(getContext());
                    if (playTip) {
                        playSound(2131623938);
                    }
                    // The first refresh runs ahead of queued messages and then reschedules itself
                    // every 60 s until running is false or refreshStopped is set.
                    handler.postAtFrontOfQueue(refreshRunnable);
                } catch (Exception e) {
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_help:
                shareOrder();
                break;
            case R.id.ibtn_traffic:
                // Each tap flips the flag and keeps the map layer and the button's selected state
                // in step.
                trafficEnabled = !trafficEnabled;
                aMap.setTrafficEnabled(trafficEnabled);
                trafficButton.setSelected(trafficEnabled);
                break;
            case R.id.tv_right:
                // The label decides the action: once the trip has started it reads 投诉 and dials
                // the service number from resources; before that it opens the cancel prompt.
                if (((TextView) v).getText().equals("投诉")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.telphone)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    showCancelDialog();
                }
                break;
            case R.id.linearlayout_bottom_btn:
                // 优先使用视图上保存的订单记录
                SharedPreferences preferencesCondition = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                String conditionTemp = preferencesCondition.getString("orderReRecord", null);
                String condition = null;
                // A tag made only of spaces is not empty, trims to "" and ends in the not-exist
                // toast rather than falling back to the stored record.
                if (v.getTag() != null && !v.getTag().toString().equals("")) {
                    condition = v.getTag().toString().trim();
                } else {
                    condition = conditionTemp;
                }
                if (condition != null && !condition.equals("")) {
                    // The bottom bar always asks for status "1", the branch of updateOrderStatus
                    // that posts to the server.
                    updateOrderStatus(condition, "1");
                } else {
                    showToastMessage(getString(R.string.order_not_exist));
                }
                break;
            case R.id.ibtn_contact:
                // Emergency help gets the passenger id, the order id and the application's last
                // latitude and longitude joined with a comma.
                Intent intentHelp = new Intent(this, EmergencyHelpActivity.class);
                intentHelp.putExtra("p_id", getUid() == null ? "" : getUid());
                intentHelp.putExtra("or_id", orderId);
                intentHelp.putExtra("lat_lon", MyApplication.getInstance().latitude + "," + MyApplication.getInstance().longitude);
                startActivity(intentHelp);
                break;
            case R.id.layout_cancel:
                // The stored record, the on-board flag and the map routes are cleared once the
                // cancel succeeds; the cancel itself, with its reason, is sent from CancelOrderActivity.
                Intent intentCancel = new Intent(this, CancelOrderActivity.class);
                intentCancel.putExtra("type", "4");
                intentCancel.putExtra("id", orderId);
                // Request code 160 is the one onActivityResult checks; a result other than
                // RESULT_OK leaves the order and the screen untouched.
                startActivityForResult(intentCancel, 160);
                break;
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so refreshRunnable and the
     * posted refreshes run there.
     */
    Handler handler = new Handler();

    // Set once the order has ended or was cancelled: refreshRunnable stops rescheduling
    boolean refreshStopped = false;

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // refreshStopped is checked before rescheduling, so setting it breaks the 60 s chain
            // at its next run.
            if (!running || refreshStopped) {
                return;
            }
            handler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * @param fromStr     上车点经纬度
     * @param toStr       目的地经纬度
     * @param driverPoint 司机当前位置
     */
    private void planRoute(final String fromStr, final String toStr, final String type, final double[] driverPoint, final String timeMoney, final String mileMoney, final String taxiMoney, final String yyTime) {

        // mode becomes 342 as soon as a route is requested, before any result arrives.
        mode = 342;

        // The listener captures this call's type, driver point, money values and booking time for
        // showDriveRoute; bus, walk and ride results are not used.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                showDriveRoute(driveRouteResult, errorCode, type, driverPoint, timeMoney, mileMoney, taxiMoney, yyTime);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

            }

        });

        // Both points arrive as "lat,lon" text; for example "30.5,114.3" gives latitude 30.5 and
        // longitude 114.3. A string without a comma makes indexOf return -1, and substring then
        // throws.
        double fromLat = Double.parseDouble(fromStr.substring(0,
                fromStr.indexOf(',')));

        double fromLon = Double.parseDouble(fromStr
                .substring(fromStr.indexOf(',') + 1));

        double toLat = Double.parseDouble(toStr.substring(0, toStr.indexOf(',')));

        double toLon = Double.parseDouble(toStr.substring(toStr.indexOf(',') + 1));

        if (!useDriverLocation) {
            fromPoint.setLatitude(driverPoint[0]);
            fromPoint.setLongitude(driverPoint[1]);
        } else {
            fromPoint.setLatitude(fromLat);
            fromPoint.setLongitude(fromLon);
        }
        toPoint.setLatitude(toLat);
        toPoint.setLongitude(toLon);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
        // Drive query with mode 0, no waypoints, no avoided areas and an empty avoided-road name.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0,
                null, null,
                "");
        // The search runs asynchronously; its result comes back through the listener set above.
        routeSearch.calculateDriveRouteAsyn(query);

    }

    /**
     * Draws the trip's route (the base's route listener) and shows the trip card with the distance
     * and the minutes the route still takes; results other than 1000 or without a path are dropped.
     */
    private void showDriveRoute(DriveRouteResult result, int errorCode, String type, double[] driverPoint,
                                String timeMoney, String mileMoney, String taxiMoney, String yyTime) {
        if (errorCode != 1000 || result == null || result.getPaths() == null || result.getPaths().size() == 0) {
            return;
        }
        routeListener.onDriveRouteSearched(result, errorCode);
        DrivePath drivePath = result.getPaths().get(0);
        // The path distance in metres becomes kilometres with one decimal: 12345 m gives 123.45,
        // rounded to 123, which gives "12.3".
        String km = String.valueOf(Math.round(drivePath.getDistance() / 100) / 10.0);
        // The duration in seconds becomes whole minutes by integer division: 1830 s gives "30".
        String minutes = String.valueOf((int) drivePath.getDuration() / 60);
        // The card is placed at the driver's point with the car icon; type must be numeric here,
        // or parseInt throws.
        showOrderStatus(new LatLng(driverPoint[0], driverPoint[1]), carIcon, Integer.parseInt(type), true,
                timeMoney, mileMoney, taxiMoney, km, minutes, false, yyTime);
    }

    /**
     * Drops what the map shows for the order: the animation thread empties its route list, the
     * route overlay and the order's markers are removed.
     */
    void clearRoutes() {
        clearRoutes = true;
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
        clearMarkers();
    }

    /**
     * Ends the wait for the driver: the pickup countdown stops and the car is no longer followed.
     */
    void stopWaiting() {
        countingDown = false;
        if (carMarkerHelper != null) {
            carMarkerHelper.stop();
        }
    }

    // The trip stage (orderStage) as the status callbacks set it
    void setOrderState(int state) {
        orderStage = state;
    }

    /**
     * 发送 type 为 4 的推送请求，仅在 size 为 0 时提交
     */
    void pushDriverStatus(int size) {
        // On success pushCallback restarts the refresh loop, and on failure it shows the error
        // text.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", "4");
        builder.add("id", orderId);
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().encodeToken(getToken()));
        if (size == 0) {
            postRequest("https://api.taxi.example/xxx/index.php/Sectionpa_s_1//push/push", builder.build(), pushCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 159 clears the routes whatever its result code is.
        if (requestCode == 159) {

            clearRoutes();

        }
        // 160: CancelOrderActivity cancelled the order
        if (requestCode == 160 && resultCode == RESULT_OK) {
            SharedPreferences preferences2 = null;
            preferences2 = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
            Editor editor = preferences2.edit();
            editor.putString("orderReRecord", null);
            editor.putBoolean("orderIsGetOn", false);
            editor.commit();
            clearRoutes();
            // stopWaiting halts the pickup countdown and the car helper before closePage.
            stopWaiting();
            closePage();
        }
        // super and the Tencent SDK receive every result, 159 and 160 included, so share results
        // reach tencentListener.
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
    }

    @Override
    protected void onDestroy() {
        try {
            // Each teardown step has its own try block, so a failure in one does not skip the
            // others; mapView.onDestroy matches the map view's lifecycle.
            if (null != mapView) {
                mapView.onDestroy();
            }
        } catch (Exception e) {
        }
        try {
            // running false ends refreshRunnable, orderStage is reset because it is static, and
            // the EventBus registration made in initViews is removed.
            running = false;
            driveRoutes = null;
            orderStage = 0;
            soundPlayed = false;
            EventBus.getDefault().unregister(this);
            animThread.interrupt();
        } catch (Exception e) {
        }

        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // swallowed here.
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    /**
     * 司机反馈信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1
    )
    public void onDriveInfoEvent(final DriverInfoEvent event) {
        // Priority 1 delivers this before lower-priority subscribers on the posting thread, and
        // cancelEventDelivery, which EventBus allows only in POSTING handlers, keeps it from them.
        handleDriverInfoEvent(1, event);
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * 司机端上车推送
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1
    )
    public void onDriveReachEvent(final DriverReachEvent event) {
        // Only driverArrived is updated here; this handler changes nothing on screen.
        driverArrived = event.isReached();
        Log.e("driver", "onDriveReachEvent: 司机端上车的推送:" + event.isReached());
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * 司机取消订单
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1
    )
    public void onDriverCancleOrder(DriverCancleOrderEvent event) {
        try {
            Log.d("tedu", "onDriverCancleOrder: ");
            // The cause is JSON text with a msg field. Bad JSON or a missing msg throws
            // JSONException, which is printed, and then the record is not wiped and delivery is
            // not cancelled.
            JSONObject jsonObject = new JSONObject(event.getCancleOrderCause());
            String msg = jsonObject.getString("msg");
            // 清除本地订单记录
            SharedPreferences preferences = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString("orderReRecord", null);
            editor.putBoolean("orderIsGetOn", false);
            editor.commit();
            // The dialog's button closes it and finishes the activity.
            showConfirmDialog(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            EventBus.getDefault().cancelEventDelivery(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onMarkerClick(Marker target) {
        // Returning false leaves marker clicks to the map's default handling.
        return false;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Copies the running fare (money, nMoney, tMoney, length, time) and the fee rule into the
     * shared mileInfo and writes it to its file. Values the record lacks arrive as whatever
     * getValue returned for them.
     */
    public void saveFeeRecord(final String money, String nMoney,
                              String tMoney, final String length, final String time, final String start_price, final String rate, final String time_rate, final String long_fee, final String long_fee_rate, final String tipMoney) {
        mileInfo.setMoney(money);
        mileInfo.setnMoney(nMoney);
        mileInfo.settMoney(tMoney);
        mileInfo.setDistance(length);
        mileInfo.setTime(time);

        mileInfo.setStart_price(start_price);
        mileInfo.setRate(rate);
        mileInfo.setTime_rate(time_rate);
        mileInfo.setLong_fee(long_fee);
        mileInfo.setLong_fee_rate(long_fee_rate);
        mileInfo.setTipMoney(tipMoney);

        mileInfo.writeToFile();
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the cancel prompt instead of leaving; super.onKeyDown is not called for any
        // key, and false is always returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
        }
        return false;
    }

    /**
     * Fare state written by saveFeeRecord on every record that carries a running fare.
     */
    MileInfo mileInfo = new MileInfo();

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Share callbacks from the Tencent SDK; all three bodies are empty, so share results cause no
     * change on screen.
     */
    public IUiListener tencentListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };
}
