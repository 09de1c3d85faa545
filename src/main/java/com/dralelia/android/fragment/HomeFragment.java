/*
 * Drives the map home page from the first display until a driver takes an order. init builds the
 * handler, callbacks and timed tasks and reads the saved addresses; initViews finds the views and
 * wires the listeners; initData registers for events, creates the service pages and offers a
 * recorded order. While no order runs, every stop of the map turns its centre into the pickup and
 * asks for nearby cars. showOrderPanel switches to the waiting panels, and pollRunnable checks the
 * order every five seconds until openDriverScreen, resetToHomeState or onDestroy removes it.
 * isOrdering (orderNumber not null) freezes the pickup, hides the nearby cars and disables the
 * service tabs.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;
import android.content.Context;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.RouteSearch;
import com.dralelia.android.R;
import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.android.adapter.CityServiceAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CityPickerPopup;
import com.dralelia.android.map.CarMarkerHelper;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.android.view.MyRadioGroupe;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.android.view.SharePopup;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.ServiceItem;
import com.dralelia.model.entity.ShareInfo;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * The home page on the map: the city's service tabs with a page for each service, the pickup and
 * destination, the nearby cars, and the life of one order from placing it to a driver taking it
 * (waiting, tip, cancel, help, share). Its listeners and tasks are the HomeFragment$N classes.
 */
public class HomeFragment extends HomePageFragment {
    /**
     * Most endpoints here are this base plus a path; a few requests use full URLs of their own.
     */
    private static final String API = "https://taxi-api.example/xxx/index.php/";

    // The order panels are kept static: a cancel answer hides them whatever instance it reaches
    static View waitingPanel;
    static View driverPanel;
    static View orderPanel;
    static View orderBottomBar;
    static String lastOrderTag;

    /**
     * Keys are service ids as text ("1", "2", "3", "5", "6", "7", "17"), filled once in
     * createPages.
     */
    Map<String, TopMenuBaseFragment> fragmentsByType = new HashMap<>();
    /**
     * Holds the same pages in creation order; changeFragment walks it to hide every page but one.
     */
    List<TopMenuBaseFragment> topMenuFragments = new ArrayList<>();
    BusCarFragment busFragment;
    PickSbUpFragment pickUpFragment;
    SendSbFragment sendSbFragment;
    AreaCarFragment areaCarFragment;
    /**
     * The page on screen; null until createPages calls changeFragment.
     */
    private TopMenuBaseFragment currentPage;

    float mapZoom;
    /**
     * carTypeId is the type used when asking for nearby cars. carType is the type sent with
     * estimates and orders, set by the searches and by switchCarType.
     */
    int carTypeId = 1;
    int serviceType = 1;
    int carType = 1;
    int selectedCarType = 1;
    int estimateCarType = 1;
    int requestSource = 1;
    int orderType = 1;
    int bookingMode = 0;
    /**
     * At 0 submitOrderWithLocation may post. It sets 1 before posting, and setOrderStateOn,
     * resetOrderState or a new tap on a call button put it back to 0.
     */
    int submitState = 0;
    int sendOrderState;
    /**
     * Starts at -1 and is set back to -1 by resetData.
     */
    int retryCount = -1;
    CarMarkerHelper carMarkerHelper;
    CountTimeView carTypeView;

    Handler uiHandler;
    /**
     * Same object as uiHandler, so removing callbacks or messages through either name affects
     * both.
     */
    Handler handler;
    Runnable pollRunnable;
    Runnable waitTimer;
    Runnable driverPositionTask;
    Runnable timerRunnable;
    HttpCallback driverListCallback;
    HttpCallback highPriceCallback;
    HttpCallback driverPositionCallback;
    HttpCallback helpCallback;

    MyScrollView mainScrollView;
    MyRadioGroupe serviceRadioGroup;
    GridView serviceGrid;
    CityServiceAdapter serviceAdapter;
    View serviceMenuLayout;
    View blurView;
    View blurSourceView;
    View locateButton;
    View orderLayout;
    View bottomLayout;
    View backToTopIcon;
    View searchLayout;
    View orderInfoView;
    TextView cancelTripText;
    TextView tip0Button, tip5Button, tip10Button, tip15Button, tip20Button;
    TextView statusTitleA, statusTitleB, statusTitleC;
    TextView statusValueA, statusValueB, statusValueC;
    TextView waitTimeText;
    TextView feeText;
    TextView timerText;
    TextView extraPriceText;
    TextView freeTipText;
    BottomPanel bottomPanel;
    private View topLayout;
    private View titleLayout;
    private View orderTopLayout;
    private TextView titleText;
    private TextView loginText;
    private ImageView headImage;
    private TextView cityText;

    PopupWindow addrPopup;
    View addrPopupView;
    Dialog reserveDialog;
    AlertDialog rideDialog;
    SharePopup shareDialog;

    String cityName;
    String city;
    String homeAddr, workAddr, commonAddr;
    String homeCoord, workCoord, commonCoord;
    String pendingTip = "0";
    String orderNumber;
    String orderId;
    String distanceKm;
    String durationMin;
    String pendingTimeStr;
    long pendingTimestamp;
    long lastTimestamp;
    double currentLat, currentLng;
    private String endAddress;
    private String[] endCoord;

    int highPriceState, highPriceMode, highPriceTime, highPriceId;
    int extraWay;
    double extraPrice;

    boolean canUpdateLocation = false;
    /**
     * While true, getCarInfo skips every call except type 0; resetMap clears it.
     */
    boolean stopCarUpdates = false;
    /**
     * Cleared by a touch on the map, set again by clickLocationBtn and refreshDrivers(true).
     */
    boolean followDriver = true;
    /**
     * The route to the destination is searched only while this is true; resetMap sets it back.
     */
    boolean needDrawRoute = true;
    BitmapDescriptor waitIcon;
    private Marker driverMarker;
    /**
     * Holds the nearby-car markers currently on the map; each redraw removes them all before
     * adding new ones.
     */
    private final List<Marker> nearbyMarkers = new ArrayList<>();
    /**
     * Set by showOrderPanel and cleared by resetToHomeState; isToOrderPage reads it.
     */
    private boolean toOrderPage = false;
    // The camera goes to a start chosen on the search screen; that place keeps its name
    private boolean startChosen = false;

    /**
     * Registered in init and unregistered in onDestroy.
     */
    private HomeFragment$24 messageReceiver;

    // ---- base-class hooks -------------------------------------------------------------------

    @Override
    public void init() {
        // Bound to the main looper, so every posted task and message runs on the UI thread.
        uiHandler = new HomeFragment$25(this, Looper.getMainLooper());
        handler = uiHandler;
        driverListCallback = new HomeFragment$27(this);
        highPriceCallback = new HomeFragment$29(this);
        driverPositionCallback = new HomeFragment$34(this);
        helpCallback = new HomeFragment$50(this);
        waitTimer = new HomeFragment$28(this);
        driverPositionTask = new HomeFragment$30(this);
        timerRunnable = new HomeFragment$51(this);
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                AjaxParams params = new AjaxParams();
                // A missing user or order number is sent as an empty string rather than leaving
                // the field out.
                params.put("uid", getUserId() == null ? "" : getUserId());
                params.put("or_id", orderNumber == null ? "" : orderNumber);
                new FinalHttp().post(API + "Sectionpa/order/checkorderstat", params, new HomeFragment$26(HomeFragment.this));
                // Reschedules itself on every run, 5000 ms apart, so it keeps polling until code
                // removes it: startPolling, openDriverScreen, resetToHomeState or onDestroy.
                uiHandler.postDelayed(this, 5000L);
            }
        };
        messageReceiver = new HomeFragment$24(this);
        // Registered on the activity, so onDestroy has to unregister it from that same activity.
        getActivity().registerReceiver(messageReceiver, new IntentFilter("android.intent.category.MessageReceiver"));
        // Each value is null until saved. putSavedAddresses passes all six to the search screens,
        // and result 171 replaces them.
        SharedPreferences addrs = getActivity().getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
        homeAddr = addrs.getString("homeAddr", null);
        workAddr = addrs.getString("workAddr", null);
        commonAddr = addrs.getString("commonAddr", null);
        homeCoord = addrs.getString("coordinateHome", null);
        workCoord = addrs.getString("coordinateWork", null);
        commonCoord = addrs.getString("coordinateComm", null);
        // city and cityName always hold the same name; showCityName updates both.
        city = cityName = MyApplication.getInstance().city;
    }

    @Override
    protected void onInfoViewBound(View view) {
        blurSourceView = view;
    }

    @Override
    protected void onLayoutReady(View view) {
        // The map layout is attached straight into mapContainer, so nothing else needs to add it.
        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_map, mapContainer, true);
    }

    @Override
    protected void initViews(View rootView) {
        // super runs first, so the base class's views exist before these are looked up.
        super.initViews(rootView);
        countdownView = (CountTimeView) rootView.findViewById(R.id.ct_arrive_time);
        // Same view as countdownView, held under a second name.
        carTypeView = countdownView;
        topLayout = rootView.findViewById(R.id.rl_top);
        titleLayout = rootView.findViewById(R.id.include_header);
        orderTopLayout = rootView.findViewById(R.id.dd_tz_rl);
        titleText = (TextView) rootView.findViewById(R.id.name_headerview);
        cancelTripText = (TextView) rootView.findViewById(R.id.name_headerview_right);
        loginText = (TextView) rootView.findViewById(R.id.login_tv);
        headImage = (ImageView) rootView.findViewById(R.id.iv_head_photo);
        cityText = (TextView) rootView.findViewById(R.id.id_city);
        mainScrollView = (MyScrollView) rootView.findViewById(R.id.sv_top_menu);
        serviceRadioGroup = (MyRadioGroupe) rootView.findViewById(R.id.rg_top_menu);
        serviceGrid = (GridView) rootView.findViewById(R.id.gv_service_content);
        serviceMenuLayout = rootView.findViewById(R.id.rl_all_services);
        blurView = rootView.findViewById(R.id.rl_fuzzy_background_background);
        locateButton = rootView.findViewById(R.id.location_iv);
        searchLayout = rootView.findViewById(R.id.fl_content_top_menu);
        backToTopIcon = rootView.findViewById(R.id.zhongxin_iv);
        bottomLayout = rootView.findViewById(R.id.rl_bottom_control);
        orderLayout = rootView.findViewById(R.id.dd_page_layout);
        // These static panels are overwritten by every new instance, so a static reference always
        // points at the latest layout.
        orderPanel = rootView.findViewById(R.id.dd_xz_rl);
        orderInfoView = rootView.findViewById(R.id.dd_xz_car_rl);
        orderBottomBar = rootView.findViewById(R.id.dd_bt_rl);
        waitingPanel = rootView.findViewById(R.id.wait_bt_rl);
        driverPanel = rootView.findViewById(R.id.wait_sj_xx_rl);
        // Wraps orderLayout so it can be scrolled back to its top.
        bottomPanel = new BottomPanel(orderLayout);
        tip0Button = (TextView) rootView.findViewById(R.id.xf1_btn);
        tip5Button = (TextView) rootView.findViewById(R.id.xf2_btn);
        tip10Button = (TextView) rootView.findViewById(R.id.xf3_btn);
        tip15Button = (TextView) rootView.findViewById(R.id.xf4_btn);
        tip20Button = (TextView) rootView.findViewById(R.id.xf5_btn);
        statusTitleA = (TextView) rootView.findViewById(R.id.dd_textView2);
        statusValueA = (TextView) rootView.findViewById(R.id.tv_go_time);
        statusTitleB = (TextView) rootView.findViewById(R.id.dd_textView3);
        statusValueB = (TextView) rootView.findViewById(R.id.tv_all_time);
        statusTitleC = (TextView) rootView.findViewById(R.id.tv_time);
        statusValueC = (TextView) rootView.findViewById(R.id.tv_time_money);
        waitTimeText = (TextView) rootView.findViewById(R.id.tv_time_long);
        feeText = (TextView) rootView.findViewById(R.id.tv_tip_money);
        timerText = (TextView) rootView.findViewById(R.id.tv_minutes_time);
        extraPriceText = (TextView) rootView.findViewById(R.id.tv_award_peak_fee);
        freeTipText = (TextView) rootView.findViewById(R.id.tv_taxi_tip);
        // Type 1 (taxi) markers use waitIcon and every other type uses carIcon; see
        // updateDriverMarkers.
        waitIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_taxi);
        carIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_express);

        // Starts with an empty list; onCityServices hands it the city's services.
        serviceAdapter = new CityServiceAdapter(getActivity(), new ArrayList<ServiceItem>(), serviceGrid);
        serviceAdapter.buildServiceItems();
        serviceRadioGroup.setHomeFragment(this);
        mainScrollView.setOnCheckChangeListener(new HomeFragment$1(this));
        blurView.setOnTouchListener(new HomeFragment$5(this));
        serviceGrid.setOnItemClickListener(new HomeFragment$11(this));
        rootView.findViewById(R.id.iv_menu_down).setOnClickListener(new HomeFragment$21(this));
        rootView.findViewById(R.id.iv_close_all_service).setOnClickListener(new HomeFragment$31(this));
        locateButton.setOnClickListener(new HomeFragment$45(this));
        rootView.findViewById(R.id.iv_traffic_status).setOnClickListener(new HomeFragment$52(this));
        rootView.findViewById(R.id.yugu_ll).setOnClickListener(new HomeFragment$46(this));
        rootView.findViewById(R.id.ib_share_tour).setOnClickListener(new HomeFragment$53(this));
        rootView.findViewById(R.id.ib_emergency_help).setOnClickListener(new HomeFragment$54(this));
        // One listener object serves four header views.
        HomeFragment$6 headerListener = new HomeFragment$6(this);
        rootView.findViewById(R.id.id_headerback).setOnClickListener(headerListener);
        rootView.findViewById(R.id.left_nor_iv).setOnClickListener(headerListener);
        rootView.findViewById(R.id.ll_wait_sc_btn).setOnClickListener(headerListener);
        cancelTripText.setOnClickListener(headerListener);
        HomeFragment$7 orderListener = new HomeFragment$7(this);
        // These nine views (the five tip buttons and the order controls) share one listener.
        int[] orderViews = {R.id.xf1_btn, R.id.xf2_btn, R.id.xf3_btn, R.id.xf4_btn, R.id.xf5_btn,
                R.id.tv_lateral_spreads, R.id.qxyc_tv, R.id.qidian_rl, R.id.zhongdian_rl};
        for (int id : orderViews) {
            rootView.findViewById(id).setOnClickListener(orderListener);
        }
        // The fragment itself listens to these two views; onClickListener below tells them apart
        // by id.
        cityText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both subscribers are sticky, so the last AllServicesEvent and AMapLocation posted before
        // this call are delivered straight away; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The pages are created before the city name and user info are set, so a current page
        // already exists.
        createPages();
        showCityName(MyApplication.getInstance().city);
        loadUserInfo(false);
        // Runs last and may open a dialog over the finished page.
        restoreOrder();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClickListener(View view) {
        if (view.getId() == R.id.id_city) {
            // The picker answers the activity (PoiActionListener) with the names chosen
            CityPickerPopup picker = new CityPickerPopup(getActivity());
            // show(null) is called before the popup is placed at the bottom of the fragment's
            // view.
            picker.show(null);
            picker.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else if (view.getId() == R.id.login_tv) {
            // Login uses request code 120, the same code as the address searches.
            startActivityForResult(new Intent(getActivity(), LoginInputPhoneActivity.class), 120);
        }
    }

    @Override
    public void onResumeView() {
        if (currentPage != null && currentPage.tvStartAddress != null) {
            // Points locationText back at the shown page's start field, which estimates and orders
            // read their start from.
            locationText = currentPage.tvStartAddress;
        }
    }

    @Override
    public void onPauseView() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is swallowed so destruction carries on.
            getActivity().unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        // Drops the pending pollRunnable, waitTimer, driverPositionTask and messages; the second
        // call goes to the same handler.
        uiHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (carMarkerHelper != null) {
            carMarkerHelper.stopPolling();
        }
        super.onDestroy();
    }

    @Override
    protected void onMapReady() {
        // Runs 500 ms after the map is ready rather than at once.
        uiHandler.postDelayed(new HomeFragment$43(this), 500L);
    }

    @Override
    protected void onMapTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the first touch of a gesture stops following the driver; clickLocationBtn turns
            // it back on.
            followDriver = false;
        }
    }

    @Override
    protected void onCameraMoved(CameraPosition cameraPosition) {
    }

    // The centre of the map is the pickup while no order runs; it is geocoded into an address
    @Override
    protected void onCameraIdle(CameraPosition cameraPosition) {
        // While an order runs, moving the map does not change the pickup.
        if (cameraPosition == null || isOrdering()) {
            return;
        }
        LatLng target = cameraPosition.target;
        if (target == null) {
            return;
        }
        passengerLat = target.latitude;
        passengerLng = target.longitude;
        // changeAddr sets startChosen when it moves the camera to a searched start. The first stop
        // after that keeps the chosen name instead of geocoding, then the flag clears.
        if (startChosen) {
            startChosen = false;
        } else {
            addrReverseConversion(target.latitude, target.longitude);
        }
        // Nearby cars are asked for at every stop, with or without geocoding.
        getCarInfo(carTypeId);
    }

    @Override
    protected void onMarkerSelected(Marker marker) {
    }

    @Override
    protected void onRouteFound(DrivePath drivePath, LatLonPoint start, LatLonPoint target) {
    }

    @Override
    protected void onRegeocodeFound(String state, String formatAddress, String info, double lat, double lng) {
        // The coach page's start is a station, not the street at the map's centre
        if (currentPage != null && currentPage != busFragment && currentPage.tvStartAddress != null) {
            currentPage.setTvStartAddress(info);
            // The tag holds {lat, lng} as strings. requestEstimate and submitOrderWithLocation
            // read it back as start[0] and start[1].
            currentPage.tvStartAddress.setTag(new String[]{String.valueOf(lat), String.valueOf(lng)});
            locationText = currentPage.tvStartAddress;
        }
    }

    @Override
    protected void onAddressFound(String info, String city, double lat, double lng) {
        // The found point reaches the UI through uiHandler.
        uiHandler.post(new HomeFragment$9(this, new String[]{String.valueOf(lat), String.valueOf(lng)}));
    }

    // HomePageFragment's clicks on the hailing panel
    @Override
    protected void onInitView(View view) {
        int id = view.getId();
        if (id == R.id.tv_home_gift_bag) {
            ((PoiActionListener) getActivity()).openMenu();
        } else if (id == R.id.hj_taxi_btn || id == R.id.btn_hj_special_car_confirm
                || id == R.id.btn_call_special_car || id == R.id.btn_call_designated_driver) {
            // Both login and permission must pass before anything is sent.
            if (!checkLogin() || !checkPermission()) {
                return;
            }
            // submitState is forced to 0, so this tap always reaches the post even if an earlier
            // request left it at 1.
            bookingMode = 0;
            submitState = 0;
            // A tip of -1 sends no tip field, and the time and timestamp are whatever is pending.
            submitOrderWithLocation(-1, false, null, null, null, null, null, null, pendingTimeStr, pendingTimestamp);
        } else if (id == R.id.rl_get_estimates_fial) {
            requestEstimate();
        } else if (id == R.id.tv_btn_call_others) {
            // The contact picked comes back to MainActivity, which hands the number to setContactPhone
            ((MainActivity) getActivity()).requestPermissionByCode(128);
        } else if (id == R.id.iv_close_broacast_btn) {
            updateBroadcastView(0);
        }
    }

    @Override
    protected void onOrderReady() {
        // The recorded order is kept under "orRecordPar". If it is missing, openDriverScreen only
        // stops the timers and returns.
        openDriverScreen(getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orRecordPar", null), true, false);
    }

    // The answer of the open-service check (ckopen) or of a tip
    @Override
    protected void onDataChanged(boolean autoPick, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Example: {"status":"1","number":"3"} saves state 1 with "3"; any other status saves 0.
        if (autoPick) {
            String open = ResponseParser.getInstance().getValue(data, "status");
            saveBroadcastState("1".equals(open) ? 1 : 0, ResponseParser.getInstance().getValue(data, "number"));
        } else {
            // A message is shown only when the answer carries a non-empty msg.
            String msg = ResponseParser.getInstance().getValue(data, "msg");
            if (!TextUtils.isEmpty(msg)) {
                showMessage(msg);
            }
        }
    }

    @Override
    protected void onDataRefreshed() {
        getCarInfo(carTypeId);
    }

    @Override
    protected void onRefresh() {
        updateEstimateView(false);
    }

    // ---- the city's services ----------------------------------------------------------------

    private void createPages() {
        // ids[i] maps to pages[i]. For example, "5" is GenerationTaxiFragment and "17" is
        // BusCarFragment. Both arrays must keep the same length and order.
        String[] ids = {"1", "2", "3", "5", "6", "7", String.valueOf(17)};
        TopMenuBaseFragment[] pages = {new TaxiFragment(), new AppointmentTaxiFragment(),
                areaCarFragment = new AreaCarFragment(), new GenerationTaxiFragment(),
                pickUpFragment = new PickSbUpFragment(), sendSbFragment = new SendSbFragment(),
                busFragment = new BusCarFragment()};
        for (int i = 0; i < ids.length; i++) {
            fragmentsByType.put(ids[i], pages[i]);
            topMenuFragments.add(pages[i]);
        }
        // Only the area car page is given this fragment as its host.
        areaCarFragment.setHostFragment(this);
        // The send page is there (hidden) from the start: the pick-up page fills in its destination
        getChildFragmentManager().beginTransaction().add(R.id.fl_content_top_menu, sendSbFragment)
                .hide(sendSbFragment).commitNowAllowingStateLoss();
        // sendSbFragment was added synchronously just above, so this first switch to the taxi page
        // ("1") hides it.
        changeFragment(fragmentsByType.get("1"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCityServices(AllServicesEvent event) {
        // Nothing changes until the event succeeds, the tab group exists and the application holds
        // services.
        if (!event.isSuccess() || serviceRadioGroup == null || MyApplication.cityServices.isEmpty()) {
            return;
        }
        // The tab group and the adapter receive the same copy, which later edits of
        // MyApplication.cityServices do not touch.
        List<CityService> services = new ArrayList<>(MyApplication.cityServices);
        serviceRadioGroup.setCityServices(services);
        serviceRadioGroup.rebuildButtons();
        serviceAdapter.setCityServices(services);
        serviceAdapter.buildServiceItems();
        RadioButton checked = (RadioButton) serviceRadioGroup.findViewById(serviceRadioGroup.getCheckedRadioButtonId());
        // If the checked tab is service 17, that service is handled on the next UI turn.
        if (checked != null && String.valueOf(17).equals(((CityService) checked.getTag()).getId())) {
            uiHandler.post(new HomeFragment$44(this, (CityService) checked.getTag()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocation(AMapLocation location) {
        // Every fix also resets the pickup coordinates to the device position.
        currentLat = location.getLatitude();
        currentLng = location.getLongitude();
        locationLatitude = currentLat;
        locationLongitude = currentLng;
        passengerLat = currentLat;
        passengerLng = currentLng;
        showCityName(location.getCity());
        onLocationUpdated(location);
    }

    void showCityName(String name) {
        // A fix without a city keeps the last name shown.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        city = cityName = name;
        if (cityText != null) {
            cityText.setText(name);
        }
    }

    // Shows the page of a service in place of the one shown; false when it cannot be shown now
    boolean changeFragment(Fragment fragment) {
        // Returns false once the fragment is detached, leaving currentPage unchanged.
        if (fragment == null || !isAdded() || getActivity() == null) {
            return false;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Only pages already added are hidden; pages never shown are left out of the transaction.
        for (TopMenuBaseFragment page : topMenuFragments) {
            if (page != fragment && page.isAdded()) {
                transaction.hide(page);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // A page is added the first time it is shown and shown again later.
            transaction.add(R.id.fl_content_top_menu, fragment);
        }
        // The commit runs later and may run after the state is saved, so the page's start field
        // can still be null below; locationText then keeps its previous view.
        transaction.commitAllowingStateLoss();
        currentPage = (TopMenuBaseFragment) fragment;
        if (currentPage.tvStartAddress != null) {
            locationText = currentPage.tvStartAddress;
        }
        showCallControls();
        return true;
    }

    // Once the page's start and end are set its call controls show: the taxi's call button, the
    // special car's and the designated driver's price panel, whose estimate is asked for at once
    void showCallControls() {
        // The controls need a tagged start, endCoord and a non-empty destination text. A start
        // typed without coordinates is not enough.
        boolean ready = currentPage != null && currentPage.tvStartAddress != null
                && currentPage.tvStartAddress.getTag() != null && endCoord != null
                && !TextUtils.isEmpty(currentPage.tvDestinationAddress.getText());
        // Taxi controls cover page "1", the pick-up page and the send page. Special controls are
        // page "2" and driver controls are page "5"; every other page hides them all.
        boolean taxi = ready && (currentPage == fragmentsByType.get("1") || currentPage == pickUpFragment
                || currentPage == sendSbFragment);
        boolean special = ready && currentPage == fragmentsByType.get("2");
        boolean driver = ready && currentPage == fragmentsByType.get("5");
        layoutDirect.setVisibility(taxi ? View.VISIBLE : View.GONE);
        bottomLayout.findViewById(R.id.yugu_ll).setVisibility(taxi || special ? View.VISIBLE : View.GONE);
        layoutCouponBox.setVisibility(driver ? View.VISIBLE : View.GONE);
        // For special cars and drivers the price panel is reset and an estimate is asked for right
        // away.
        if (special || driver) {
            layoutEstimate.setVisibility(View.VISIBLE);
            resetPriceView(1);
            requestEstimate();
        } else {
            updateEstimateView(false);
        }
    }

    void hideAllserVice() {
        // Does nothing unless the menu is showing.
        if (serviceMenuLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Slides the menu up by its own height over 400 ms; it is set to GONE right after the
        // animation starts.
        TranslateAnimation slideUp = new TranslateAnimation(0.0F, 0.0F, 0.0F, -serviceMenuLayout.getHeight());
        slideUp.setDuration(400L);
        slideUp.setInterpolator(new LinearInterpolator());
        slideUp.setAnimationListener(new HomeFragment$2(this));
        serviceMenuLayout.startAnimation(slideUp);
        serviceMenuLayout.setVisibility(View.GONE);
    }

    public void moveMapAndAddMarker() {
        moveCameraTo(new LatLng(currentLat, currentLng));
        refreshMarkers();
    }

    void resetMapAndMoveMarker() {
        resetMap();
        moveCameraTo(new LatLng(currentLat, currentLng));
    }

    void refreshMarkers() {
        // Old markers go first, then the helper's polling restarts with a fresh listener.
        for (Marker marker : nearbyMarkers) {
            marker.remove();
        }
        nearbyMarkers.clear();
        if (carMarkerHelper != null) {
            carMarkerHelper.setListener(new HomeFragment$18(this));
            carMarkerHelper.startPolling();
        }
    }

    boolean isServiceType(String type) {
        return isSpecialCarType(type);
    }

    void updateCarTabStyles() {
        if (serviceRadioGroup == null) {
            return;
        }
        for (int i = 0; i < serviceRadioGroup.getChildCount(); i++) {
            View tab = serviceRadioGroup.getChildAt(i);
            tab.setEnabled(!isOrdering());
        }
    }

    // ---- nearby cars ------------------------------------------------------------------------

    void getCarInfo(int type) {
        // Type 0 stands for the current carTypeId and is the only call still allowed while
        // stopCarUpdates is set. For example, getCarInfo(0) with carTypeId 3 asks for type 3.
        if (stopCarUpdates && type != 0) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // A pickup of 0 means none set yet, so the device position is sent instead.
        builder.add("fPLat", String.valueOf(passengerLat != 0 ? passengerLat : currentLat));
        builder.add("fPLon", String.valueOf(passengerLng != 0 ? passengerLng : currentLng));
        builder.add("type", String.valueOf(type == 0 ? carTypeId : type));
        postRequest("https://api.service.example/xxx/index.php/passenger_v_1_2/index/getdrivers",
                builder.build(), new HomeFragment$17(this, type == 0 ? carTypeId : type));
    }

    // The nearby cars of one type: "taxi" for taxis, "zhuan" for cars, "daijia" for drivers
    static void handleNearbyCars(HomeFragment fragment, String response, int type) {
        // Any flag but "1" clears the markers by drawing an empty list.
        if (!"1".equals(ResponseParser.getInstance().getFlag(response))) {
            fragment.updateDriverMarkers(true, new ArrayList<LatLng>(), type, null);
            return;
        }
        // Type 1 reads "taxi", type 7 reads "daijia", and every other type, such as 2, reads
        // "zhuan".
        String key = type == 1 ? "taxi" : (type == 7 ? "daijia" : "zhuan");
        String[] cars = ResponseParser.getInstance().getStringArray(response, key);
        List<LatLng> points = new ArrayList<>();
        if (cars != null) {
            for (String car : cars) {
                try {
                    // A car whose coordinates fail to parse is skipped; the others are still
                    // drawn.
                    points.add(new LatLng(Double.parseDouble(ResponseParser.getInstance().getValue(car, "latitude")),
                            Double.parseDouble(ResponseParser.getInstance().getValue(car, "longitude"))));
                } catch (Exception e) {
                }
            }
        }
        fragment.updateDriverMarkers(true, points, type, null);
    }

    void updateDriverMarkers(boolean fromFirstList, List<LatLng> drivers, int type, List<LatLng> others) {
        // No redraw without a map or while an order runs.
        if (aMap == null || isOrdering()) {
            return;
        }
        for (Marker marker : nearbyMarkers) {
            marker.remove();
        }
        nearbyMarkers.clear();
        // fromFirstList chooses drivers, otherwise the others list is drawn.
        List<LatLng> shown = fromFirstList ? drivers : others;
        if (shown != null) {
            for (LatLng point : shown) {
                MarkerOptions options = new MarkerOptions();
                options.position(point);
                options.icon(type == 1 ? waitIcon : carIcon);
                nearbyMarkers.add(aMap.addMarker(options));
            }
        }
        // Arrival time is worked out only when a start field exists.
        if (locationText != null) {
            updateArriveTime(fromFirstList, drivers, type, others);
        }
    }

    void refreshDrivers(boolean follow) {
        followDriver = follow;
        AjaxParams params = new AjaxParams();
        params.put("uid", getUserId() == null ? "" : getUserId());
        params.put("or_id", orderId == null ? "" : orderId);
        // adCode is appended to "" to send it as text.
        params.put("cityid", MyApplication.getInstance().adCode + "");
        new FinalHttp().post("https://api.ride.example/xxx/index.php/sectionpa/order/getDriverPosition", params,
                new HomeFragment$32(this));
    }

    // ---- addresses ------------------------------------------------------------------------

    // The type and source of the search asked for: the send page writes only the end it asked for
    public void openStartSearch(int type, int source) {
        // Remembers the type and source for the result. Both searches use request 120; the result
        // code (122 start, 121 end) tells them apart.
        carType = serviceType = type;
        requestSource = source;
        Intent intent = new Intent(getActivity(), SearchAddressActivity.class);
        intent.putExtra("City", cityName);
        putSavedAddresses(intent);
        startActivityForResult(intent, 120);
    }

    public void openEndSearch(int type, int source) {
        carType = serviceType = type;
        requestSource = source;
        Intent intent = new Intent(getActivity(), SearchAddressEnd.class);
        intent.putExtra("City", cityName);
        intent.putExtra("Type", "" + type);
        putSavedAddresses(intent);
        startActivityForResult(intent, 120);
    }

    public void addCommonAddr() {
        if (canShowAddrPopup()) {
            showAddrPopup();
        }
    }

    private void putSavedAddresses(Intent intent) {
        intent.putExtra("tvHomeAddr", homeAddr);
        intent.putExtra("tvWorkAddr", workAddr);
        intent.putExtra("tvCommonAddr", commonAddr);
        intent.putExtra("coordinateHome", homeCoord);
        intent.putExtra("coordinateWork", workCoord);
        intent.putExtra("coordinateComm", commonCoord);
    }

    boolean canShowAddrPopup() {
        // The popup is offered only to a logged-in user with no order running.
        return checkLogin() && !isOrdering();
    }

    void showAddrPopup() {
        addrPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_quick_address, null);
        HomeFragment$14 listener = new HomeFragment$14(this);
        View confirmPanel = addrPopupView.findViewById(R.id.ll_car_time_top);
        TextView confirm = (TextView) addrPopupView.findViewById(R.id.btn_quick_release_confim);
        View cancel = addrPopupView.findViewById(R.id.btn_quick_release_cancel);
        // The confirm button carries the panel under tag_one and 0 under tag_two. The rows and
        // cancel carry the panel as a plain tag for the shared listener.
        confirm.setTag(R.id.tag_one, confirmPanel);
        confirm.setTag(R.id.tag_two, Integer.valueOf(0));
        cancel.setTag(confirmPanel);
        int[] rows = {R.id.huijia_rl, R.id.shangban_rl, R.id.changyong_rl};
        for (int row : rows) {
            addrPopupView.findViewById(row).setTag(confirmPanel);
            addrPopupView.findViewById(row).setOnClickListener(listener);
        }
        confirm.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        addrPopupView.findViewById(R.id.guanbi_rl).setOnClickListener(listener);
        // The popup is focusable, so it takes touches and the back key while open.
        addrPopup = new PopupWindow(addrPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it on older Android versions.
        addrPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        addrPopup.setOutsideTouchable(true);
        addrPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        // The user's info is fetched again with progress while the popup is open.
        loadUserInfo(true);
    }

    void loadUserInfo(boolean showProgress) {
        String uid = getUserId();
        // With no user there is no request and no progress dialog.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (showProgress) {
            showProgress();
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", uid);
        // An empty token is sent when none is stored.
        builder.add("token", getToken() == null ? "" : TokenManager.getInstance().encode(getToken()));
        postRequest(API + "Sectionpa/user/getUserInfo", builder.build(), new HomeFragment$15(this));
    }

    // A saved address ("addr" with "lat_lng") becomes the destination of the page shown
    void changeAddr(String addr, String coord, boolean isStart, boolean isEnd, boolean autoSubmit, long timestamp) {
        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(coord)) {
            return;
        }
        // The coordinate is "lat_lng". For example, "30.1_120.2" becomes {"30.1", "120.2"}.
        String[] latLng = coord.split("_");
        if (isStart && currentPage != null && currentPage.tvStartAddress != null) {
            currentPage.setTvStartAddress(addr);
            currentPage.tvStartAddress.setTag(latLng);
            // The camera move posted next lands on this place, and the flag stops its stop from
            // renaming it.
            startChosen = true;
            uiHandler.post(new HomeFragment$8(this, latLng));
        }
        if (isEnd) {
            endAddress = addr;
            endCoord = latLng;
            if (currentPage != null) {
                currentPage.setTvDestinationAddress(addr);
            }
            // Only a destination brings a timestamp.
            pendingTimestamp = timestamp;
        }
        // Controls are recomputed whether the start, the end or neither changed.
        showCallControls();
        if (autoSubmit) {
            // An automatic order uses the timestamp given here, not pendingTimestamp.
            submitOrderWithLocation(-1, false, null, null, null, null, null, null, pendingTimeStr, timestamp);
        }
    }

    void moveToLocation(LatLng latLng) {
        moveCameraTo(latLng);
    }

    void moveCamera(LatLng latLng) {
        moveCameraTo(latLng);
    }

    public void clickLocationBtn() {
        followDriver = true;
        MyApplication app = MyApplication.getInstance();
        // The application's fix is preferred when both coordinates are non-zero.
        if (app.latitude != 0 && app.longitude != 0) {
            currentLat = app.latitude;
            currentLng = app.longitude;
        }
        // With no position at all (0, 0) the camera stays put.
        if (currentLat != 0 || currentLng != 0) {
            moveCameraTo(new LatLng(currentLat, currentLng));
        }
    }

    // Request 120 brings back a place chosen (122 the pickup, 121 the destination) or the saved
    // addresses changed there (171); 150 a saved address edited
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 150 reloads the user info whatever the result code.
        if (requestCode == 150) {
            loadUserInfo(false);
            return;
        }
        // 219: the car class chosen on EstimateActivity (result 220) is the type of the next order
        if (requestCode == 219 && resultCode == 220 && data != null && data.getStringExtra("typeCar") != null) {
            // The car type number becomes the order type without resetting the form, and the class
            // name shown follows it.
            applyOrderType(Integer.parseInt(data.getStringExtra("typeCar")), false);
            tvCarTypeName.setText(data.getStringExtra("carClass"));
            return;
        }
        if (requestCode != 120 || data == null) {
            return;
        }
        // The coordinates are joined with "_" for changeAddr: "30.1" and "120.2" give
        // "30.1_120.2". Result 122 sets the start and 121 the end.
        if (resultCode == 122 || resultCode == 121) {
            String name = data.getStringExtra("neirong");
            String lat = data.getStringExtra("latitude");
            String lng = data.getStringExtra("longitude");
            if (name == null || lat == null || lng == null) {
                return;
            }
            changeAddr(name, lat + "_" + lng, resultCode == 122, resultCode == 121, false, data.getLongExtra("timestamp", 0L));
        } else if (resultCode == 171) {
            homeAddr = data.getStringExtra("tvHomeAddr");
            workAddr = data.getStringExtra("tvWorkAddr");
            commonAddr = data.getStringExtra("tvCommonAddr");
            homeCoord = data.getStringExtra("coordinateHome");
            workCoord = data.getStringExtra("coordinateWork");
            commonCoord = data.getStringExtra("coordinateComm");
        }
    }

    // ---- placing an order -----------------------------------------------------------------

    private void requestEstimate() {
        // Both ends must carry coordinates; otherwise the user is asked to choose an address.
        if (endCoord == null || locationText == null || locationText.getTag() == null) {
            showMessage(getStringRes(R.string.home_choose_address));
            return;
        }
        String[] start = (String[]) locationText.getTag();
        FormBody.Builder builder = new FormBody.Builder();
        // The start is sent as the tag's first and second strings joined by a comma.
        builder.add("start_lonlat", start[0] + "," + start[1]);
        builder.add("end_lonlat", endCoord[0] + "," + endCoord[1]);
        builder.add("type", String.valueOf(carType));
        builder.add("cityid", MyApplication.getInstance().adCode + "");
        postRequest(API + "Sectionpa/order/estimate", builder.build(), new HomeFragment$23(this));
    }

    void submitOrderWithLocation(int tip, boolean peopleHelp, String note, String time, String number,
                                 String phone, String colorTip, String gift, String distanceNum, long timestamp) {
        // Ignored while a submit is out or the user is not logged in.
        if (submitState != 0 || !checkLogin()) {
            return;
        }
        String[] start = locationText == null ? null : (String[]) locationText.getTag();
        // With no tagged start, the device position is used.
        if (start == null) {
            start = new String[]{String.valueOf(currentLat), String.valueOf(currentLng)};
        }
        // Set before posting, so further taps are ignored until something resets submitState.
        submitState = 1;
        showProgress();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", getUserId());
        builder.add("token", getToken() == null ? "" : TokenManager.getInstance().encode(getToken()));
        builder.add("type", String.valueOf(carType));
        builder.add("start", locationText == null ? "" : locationText.getText().toString());
        builder.add("start_lonlat", start[0] + "," + start[1]);
        builder.add("end", endAddress == null ? "" : endAddress);
        builder.add("end_lonlat", endCoord == null ? "" : endCoord[0] + "," + endCoord[1]);
        builder.add("cityid", MyApplication.getInstance().adCode + "");
        builder.add("help", peopleHelp ? "1" : "0");
        // Only a positive tip is sent; -1 and 0 send none.
        if (tip > 0) {
            builder.add("tip", String.valueOf(tip));
        }
        if (note != null) {
            builder.add("note", note);
        }
        if (distanceNum != null) {
            builder.add("distance", distanceNum);
        }
        // The timestamp is always sent, as 0 when none was chosen.
        builder.add("timestamp", String.valueOf(timestamp));
        // Taxi orders (carType 1) get one answer handler and all other types another.
        HttpCallback callback = carType == 1 ? new HomeFragment$19(this) : new HomeFragment$20(this);
        postRequest(API + "Sectionpa/order/addorder", builder.build(), callback);
    }

    // The award (high price) rule that comes with a placed order
    static void applyAwardRule(HomeFragment fragment, JSONObject data) {
        // With no rule, only the state drops to 0; the other rule fields keep their old values.
        JSONObject rule = data.optJSONObject("high_price");
        if (rule == null) {
            fragment.highPriceState = 0;
            return;
        }
        fragment.highPriceState = rule.optInt("state");
        fragment.highPriceMode = rule.optInt("mode");
        fragment.highPriceTime = rule.optInt("time");
        fragment.highPriceId = rule.optInt("id");
        // optString keeps the current orderId when the answer has no or_id. orderSessionId mirrors
        // it for shareOrder.
        fragment.orderId = data.optString("or_id", fragment.orderId);
        fragment.orderSessionId = fragment.orderId;
    }

    static void handleCarInfo(HomeFragment fragment, String response, int typeCar) {
        // The estimated type becomes both the estimate type and the current type.
        fragment.estimateCarType = typeCar;
        fragment.currentCarType = typeCar;
        fragment.layoutStatus.setVisibility(View.GONE);
        fragment.setPriceInfo(ResponseParser.getInstance().getValue(response, "money"), response);
        fragment.updateEstimateView(true);
    }

    static void switchCarType(HomeFragment fragment, int type, boolean reset) {
        fragment.carType = type;
        fragment.currentCarType = type;
        fragment.currentCarTypeId = String.valueOf(type);
        if (reset) {
            fragment.resetForm();
        }
    }

    // Estimate answered "no car" (null) or with a panel to show before placing the order
    static void showEstimate(HomeFragment fragment, String response) {
        // null means "no car"; the price view is reset with 2.
        if (response == null) {
            fragment.resetPriceView(2);
            return;
        }
        fragment.setPriceInfo(ResponseParser.getInstance().getValue(response, "money"), response);
        fragment.updateEstimateView(true);
    }

    // A tip (pendingTip: 0, 5, 10, 15 or 20) added to the waiting order
    void addTip(String tip) {
        FormBody.Builder builder = new FormBody.Builder();
        // Missing order, user or token are each sent as an empty string.
        builder.add("or_id", orderNumber == null ? "" : orderNumber);
        builder.add("uid", getUserId() == null ? "" : getUserId());
        builder.add("token", getToken() == null ? "" : TokenManager.getInstance().encode(getToken()));
        builder.add("tip", tip == null ? "0" : tip);
        builder.add("modetype", "1");
        postRequest("https://taxi-api.example/xxx/index.php/Sectionpa/order/tip", builder.build(), new HomeFragment$22(this));
        // The tip is shown at once, before the server answers.
        freeTipText.setText(tip);
        freeTipText.setVisibility(View.VISIBLE);
    }

    void applyOrderType(int type, boolean reset) {
        switchCarType(this, type, reset);
    }

    void showOrderPanel(int type) {
        // Swaps the home controls for the order page and its title bar.
        toOrderPage = true;
        mainScrollView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        orderPanel.setVisibility(View.VISIBLE);
        orderInfoView.setVisibility(View.VISIBLE);
        orderBottomBar.setVisibility(View.VISIBLE);
        waitingPanel.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        orderTopLayout.setVisibility(View.VISIBLE);
        titleText.setText(getStringRes(R.string.home_waiting_title));
        cancelTripText.setText(getStringRes(R.string.home_cancel_trip));
        // Lifts the locate button by the order layout's height, which is 0 if that layout has not
        // been measured yet.
        locateButton.setTranslationY(-orderLayout.getHeight());
        waitTimeText.setText("0");
        feeText.setText("0");
        // The text and the tag both start at "0".
        waitTimeText.setTag("0");
        // The old timer is removed before posting, so only one waitTimer is ever pending; the
        // first tick comes after 1 s.
        handler.removeCallbacks(waitTimer);
        handler.postDelayed(waitTimer, 1000L);
        startLoadingAnimation();
    }

    void setStatusText(TextView title, TextView value, String text) {
        // setStatusText shows both views; resetStatusViews hides both and clears the value.
        title.setVisibility(View.VISIBLE);
        value.setVisibility(View.VISIBLE);
        value.setText(text);
    }

    void resetStatusViews(TextView title, TextView value) {
        title.setVisibility(View.GONE);
        value.setText("");
        value.setVisibility(View.GONE);
    }

    String getStringRes(int id) {
        return getStringSafe(id);
    }

    void setOrderStateOn() {
        // On lets a new submit through; Off blocks it. Both refresh whether the tabs are enabled.
        submitState = 0;
        updateCarTabStyles();
    }

    void setOrderStateOff() {
        submitState = 1;
        updateCarTabStyles();
    }

    void setPollState(int state) {
        currentState = state;
        onStateChanged(state);
    }

    void startPolling(int type) {
        // Removing first keeps a single poll chain. The first check comes after 1 s and then every
        // 5 s; with no order number there is no poll, but nearby cars are still asked for.
        uiHandler.removeCallbacks(pollRunnable);
        if (orderNumber != null) {
            uiHandler.postDelayed(pollRunnable, 1000L);
        }
        getCarInfo(type);
    }

    void resetOrderState(int state) {
        // Sets the submit state and always closes the progress dialog.
        submitState = state;
        hideProgress();
    }

    static void onTimerTick(HomeFragment fragment, int type) {
        fragment.carType = type;
        fragment.startLoadingAnimation();
        fragment.showWhewAnimation();
    }

    void startLoadingAnimation() {
        if (countdownView != null) {
            // Puts the countdown view in state 2 and starts it rotating.
            countdownView.setStatue(2);
            countdownView.startRotation();
        }
    }

    int getMaxFee() {
        // 20 matches the largest tip button.
        return 20;
    }

    void showWaitingHint(boolean show) {
        // Needs the fragment's view to exist.
        TextView hint = (TextView) getView().findViewById(R.id.tixing_tv);
        hint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void pushOrderAction(int action, String order, boolean resend) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("oid", order == null ? "" : order);
        builder.add("way", String.valueOf(action));
        postForm(builder);
    }

    // Sends the order's form once more; its answer (HomeFragment$10) retries once on failure
    void postForm(FormBody.Builder builder) {
        // The same builder goes with the answer handler so the form can be sent again.
        postRequest("https://taxi-service.example/xxx/index.php/sectionpa/order/listerorder", builder.build(),
                new HomeFragment$10(this, builder));
    }

    void finishWaiting() {
        handler.removeCallbacks(waitTimer);
        showWaitingHint(false);
    }

    // ---- an order taken, cancelled or restored ---------------------------------------------

    // A driver took the order: the waiting page ends and the driver's screen opens
    public void openDriverScreen(String driverData, boolean openDriver, boolean fromPoll) {
        // The timers stop before the data is checked, so even an empty answer ends the waiting.
        uiHandler.removeCallbacks(pollRunnable);
        uiHandler.removeMessages(33);
        handler.removeCallbacks(waitTimer);
        hideWhewAnimation();
        if (TextUtils.isEmpty(driverData) || !openDriver || getActivity() == null) {
            return;
        }
        String phone = ResponseParser.getInstance().getValue(driverData, "phone");
        if (!TextUtils.isEmpty(phone)) {
            // A tap on the driver's avatar uses this phone; with no phone the old listener stays.
            ivDriverAvatarSmall.setOnClickListener(new HomeFragment$3(this, phone));
        }
        tvDriverName.setText(ResponseParser.getInstance().getValue(driverData, "name"));
        tvDriverPlate.setText(ResponseParser.getInstance().getValue(driverData, "car_number"));
        // The driver's position is asked for once; its answer goes to the driver's screen
        handler.postDelayed(driverPositionTask, 1000L);
        // Clearing the order makes isOrdering false before the home is restored, so the map again
        // drives the pickup.
        clearOrderInfo();
        resetToHomeState();
        Intent intent = new Intent(getActivity(), WaitingDriverActivity.class);
        intent.putExtra("driverData", driverData);
        startActivity(intent);
    }

    private void restoreOrder() {
        SharedPreferences prefs = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        // This key is "orderReRecord", not the "orRecordPar" that onOrderReady reads.
        String record = prefs.getString("orderReRecord", null);
        if (!TextUtils.isEmpty(record)) {
            showRideDialog(0);
        }
    }

    private void showRideDialog(int type) {
        // The dialog is shown first and its window content replaced afterwards, because the dialog
        // installs its own content when first shown.
        rideDialog = new AlertDialog.Builder(getActivity())
                .setMessage(type == 0 ? R.string.home_unfinished_order : R.string.home_see_trips)
                .create();
        rideDialog.show();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ride, null);
        view.findViewById(R.id.determine_btn).setOnClickListener(new HomeFragment$47(this, type));
        view.findViewById(R.id.guanbi_btn).setOnClickListener(new HomeFragment$48(this, type));
        ((TextView) view.findViewById(R.id.tv_content)).setText(type == 0 ? R.string.home_unfinished_order : R.string.home_see_trips);
        rideDialog.getWindow().setContentView(view);
    }

    void dismissRideDialog() {
        if (rideDialog != null && rideDialog.isShowing()) {
            rideDialog.dismiss();
        }
    }

    // "0" cancels the recorded order, "1" opens it again
    void handleOrderRecord(String record, String action) {
        // The order id sits inside the record's "date" object.
        String date = ResponseParser.getInstance().getValue(record, "date");
        String oid = ResponseParser.getInstance().getValue(date, "oid");
        // Only "1" reopens the order; any other action cancels it with reason 0.
        if ("1".equals(action)) {
            openDriverScreen(date, true, false);
            return;
        }
        cancelOrder(0, oid, false);
    }

    void cancelOrder(int reason, String oid, boolean throughAfinal) {
        // A null oid falls back to the waiting order's number.
        String id = oid == null ? orderNumber : oid;
        // FinalHttp sends no token; the other path sends the encoded token. Both post to the same
        // cancel endpoint.
        if (throughAfinal) {
            AjaxParams params = new AjaxParams();
            params.put("uid", getUserId() == null ? "" : getUserId());
            params.put("or_id", id == null ? "" : id);
            params.put("reason", String.valueOf(reason));
            new FinalHttp().post(API + "Sectionpa/order/cancelorder", params, new HomeFragment$13(this));
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", getUserId() == null ? "" : getUserId());
        builder.add("token", getToken() == null ? "" : TokenManager.getInstance().encode(getToken()));
        builder.add("or_id", id == null ? "" : id);
        builder.add("reason", String.valueOf(reason));
        postRequest(API + "Sectionpa/order/cancelorder", builder.build(), new HomeFragment$12(this));
    }

    // Cancel the waiting order
    void confirmCancelOrder() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.home_cancel_confirm)
                .setNegativeButton(R.string.home_keep_waiting, null)
                .setPositiveButton(R.string.home_cancel_trip, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface d, int which) {
                        // Confirming cancels the waiting order through the FinalHttp path.
                        cancelOrder(0, orderNumber, true);
                    }
                }).show();
    }

    // No driver within the waiting time: wait on, cancel, ask for help by people, or place again
    void showNoDriverDialog() {
        // Type 1 with no extra texts; showTimedOutDialog uses type 3 with a status and a message.
        showConfirmDialog(1, new HomeFragment$49(this), null, null, null, null);
    }

    void showTimedOutDialog(int reason, String status, String msg) {
        showConfirmDialog(3, new HomeFragment$49(this), status, msg, null, null);
    }

    void showOrderTime(String date) {
        statusValueA.setText(ResponseParser.getInstance().getValue(date, "yytime"));
    }

    void resetToHomeState() {
        toOrderPage = false;
        // Stops polling and the wait timer before swapping the panels back.
        uiHandler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(waitTimer);
        orderLayout.setVisibility(View.GONE);
        orderPanel.setVisibility(View.GONE);
        orderInfoView.setVisibility(View.GONE);
        orderBottomBar.setVisibility(View.GONE);
        waitingPanel.setVisibility(View.GONE);
        driverPanel.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        orderTopLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        backToTopIcon.setVisibility(View.VISIBLE);
        locateButton.setTranslationY(0.0F);
        // Panels are hidden, the tabs re-enabled and the call controls recomputed from the current
        // page.
        hideAllPanels();
        updateCarTabStyles();
        showCallControls();
    }

    void resetToMapView() {
        resetToHomeState();
        resetMap();
    }

    void resetOrderUi() {
        resetForm();
        updateEstimateView(false);
        hideWhewAnimation();
    }

    void resetOrderView() {
        resetOrderUi();
        resetToHomeState();
    }

    // 1 brings the home back as it was before the order, its top bar in place of the order's title
    void setPanelVisibility(int visible) {
        // Only 1 also restores the home; other values change just the bottom.
        setBottomVisibility(visible);
        if (visible == 1) {
            resetToHomeState();
        }
    }

    void clearOrderInfo() {
        orderNumber = null;
        orderId = null;
        orderSessionId = null;
        endAddress = null;
        endCoord = null;
        // All award rule fields and the extra price go back to zero with the order.
        highPriceState = highPriceMode = highPriceTime = highPriceId = 0;
        extraWay = 0;
        extraPrice = 0.0D;
    }

    void clearOrderAndReset() {
        // Clears the record that onOrderReady reads.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        editor.putString("orRecordPar", null);
        editor.commit();
        clearOrderInfo();
        resetToHomeState();
    }

    void resetData(String data) {
        pendingTimeStr = data;
        pendingTimestamp = 0;
        lastTimestamp = 0;
        // Times and retries return to their starting values.
        retryCount = -1;
    }

    void initOrderView() {
        resetStatusViews(statusTitleA, statusValueA);
        resetStatusViews(statusTitleB, statusValueB);
        resetStatusViews(statusTitleC, statusValueC);
        freeTipText.setVisibility(View.GONE);
        extraPriceText.setVisibility(View.GONE);
    }

    void resetMap() {
        if (driverMarker != null) {
            driverMarker.remove();
            driverMarker = null;
        }
        closeDrivingRouteOverlay();
        needDrawRoute = true;
        // Nearby-car updates resume and the route may be drawn again.
        stopCarUpdates = false;
    }

    // The driver's car on the map, with the trip figures once the passenger is on board
    void showDriverMarker(LatLng position, BitmapDescriptor icon, int type, boolean onBoard, String money,
                          String nMoney, String tMoney, String km, String minutes, boolean arrived, String yyTime) {
        if (aMap == null) {
            return;
        }
        // The marker is created once and only moved afterwards.
        if (driverMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.icon(icon);
            driverMarker = aMap.addMarker(options);
        } else {
            driverMarker.setPosition(position);
        }
        orderType = type;
        // Distance and fare are shown only once the passenger is on board.
        if (onBoard) {
            setStatusText(statusTitleB, statusValueB, km == null ? "" : km);
            setStatusText(statusTitleC, statusValueC, money == null ? "" : money);
        }
        if (arrived) {
            showMessage(getStringRes(R.string.home_driver_arrived));
        }
        // The route search needs an on-board passenger, needDrawRoute and an end. endCoord is
        // parsed as latitude, then longitude.
        if (onBoard && needDrawRoute && endCoord != null) {
            RouteSearch routeSearch = new RouteSearch(getActivity());
            routeSearch.setRouteSearchListener(new HomeFragment$33(this, new double[]{position.latitude, position.longitude},
                    String.valueOf(type), money, nMoney, tMoney, yyTime));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(position.latitude, position.longitude),
                    new LatLonPoint(Double.parseDouble(endCoord[0]), Double.parseDouble(endCoord[1])));
            // The search runs asynchronously and its answer goes to the listener set above.
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""));
        }
    }

    public void closeDrivingRouteOverlay() {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
    }

    // ---- messages and dialogs -------------------------------------------------------------

    void showMessage(String msg) {
        // No toast once detached or for an empty message.
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(getActivity(), msg, Toast.LENGTH_LONG);
        }
    }

    void hideProgress() {
        dismissProgress();
    }

    void dismissLoading() {
        dismissProgress();
        hideLoading();
    }

    void logoutUser() {
        // After this, getUid and getToken in BaseActivity return null.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit();
        editor.putString("uid", null);
        editor.putString("token", null);
        editor.commit();
        getActivity().getSharedPreferences("is_exit", Context.MODE_PRIVATE).edit().putBoolean("is_exit", false).commit();
    }

    void showMapPage() {
        resetToHomeState();
        // Sends message 5 to uiHandler after the home is restored.
        uiHandler.sendEmptyMessage(5);
    }

    void shareOrder() {
        // The popup is built once and reused for later shares.
        if (shareDialog == null) {
            shareDialog = new SharePopup(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, null, getActivity());
        }
        showLoading();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("or_id", orderSessionId == null ? "" : orderSessionId);
        builder.add("uid", getUserId() == null ? "" : getUserId());
        postRequest(API + "Sectionpa/order/share", builder.build(), new HomeFragment$55(this));
    }

    public ShareInfo getShareInfo() {
        // Before the first share an empty ShareInfo is returned.
        return shareDialog == null ? new ShareInfo() : shareDialog.getShareInfo();
    }

    // Binds (true) or unbinds the push account of the logged-in phone
    public void registerPush(boolean bind) {
        String phone = getPhone();
        // Unbinding (false) and a missing phone do nothing here.
        if (bind && !TextUtils.isEmpty(phone)) {
            PushServiceFactory.getCloudPushService().bindAccount(phone, new HomeFragment$16(this));
        }
    }

    // An unpaid trip's bill from the trip records: its pay screen, given the bill as WaitingDriverActivity
    // gives a finished ride's, in "orRecord" and in "onCarCall"; driver_info is the order record it keeps
    public void toPayFeeInfo(String feeResult) {
        // The keys come in pairs: the even entry is the name stored, the odd entry the field read.
        // For example, "tipD" comes from "tip", and both "amountMoney" and "taxiFeePush" come from
        // "amount".
        String[] keys = {"orderReRecord", "driver_info", "couponsNum", "coupons", "couponsDes", "coupons_description",
                "couponsSimple", "coupons_simple", "couponsStandard", "coupons_standard", "couponsVersion", "coupons_version",
                "budgetPrice", "budget_price", "balance", "balance", "kimsSecurities", "likemoney", "giveMoney", "givemoney",
                "usetime", "usetime", "tipD", "tip", "amountMoney", "amount", "taxiFeePush", "amount", "endThePrici", "et",
                "speMoneyBill", "money", "speDistanceBill", "length", "speDistanceBillMoney", "nmoney",
                "speOtimeBill", "otime", "speOtimeBillMoney", "tmoney"};
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        Bundle bundle = new Bundle();
        // Steps by two, so the array must keep an even length.
        for (int i = 0; i < keys.length; i += 2) {
            String value = ResponseParser.getInstance().getValue(feeResult, keys[i + 1]);
            editor.putString(keys[i], value);
            bundle.putString(keys[i], value);
        }
        String highPrice = ResponseParser.getInstance().getValue(feeResult, "highprice");
        String way = ResponseParser.getInstance().getValue(highPrice, "way");
        String price = ResponseParser.getInstance().getValue(highPrice, "price");
        // An empty way or price becomes 0.
        bundle.putInt("way", TextUtils.isEmpty(way) ? 0 : Integer.parseInt(way));
        bundle.putFloat("price", TextUtils.isEmpty(price) ? 0 : Float.parseFloat(price));
        // way and price are written too, and all values are committed in one go.
        editor.putInt("way", bundle.getInt("way")).putFloat("price", bundle.getFloat("price")).commit();
        startActivity(new Intent(getActivity(), WXPayEntryActivity.class).putExtra("onCarCall", bundle));
    }

    public void onCarTypeSelected(CarType type, float distance, long time) {
        chooseCarInfo(type, distance, time);
    }

    public void setContactPhone(String phone) {
        etRemarkInput.setText(phone == null ? "" : phone);
        // The tag keeps the raw number, including null; the text shows "" instead.
        etRemarkInput.setTag(phone);
    }

    public boolean isToOrderPage() {
        // True only while the order page is shown and no order number has been assigned yet.
        return toOrderPage && orderLayout.getVisibility() == View.VISIBLE && orderNumber == null;
    }

    private boolean isOrdering() {
        return orderNumber != null;
    }

    public PopupWindow getAddrPopup() {
        return addrPopup;
    }

    public View getTopLayout() {
        return topLayout;
    }

    public View getTitle() {
        return titleLayout;
    }

    public View getOrderTopLayout() {
        return orderTopLayout;
    }

    public TextView getLoginText() {
        return loginText;
    }

    public ImageView getHeadImage() {
        return headImage;
    }

    /**
     * The order page's panel, which the route view scrolls back to its top once the route shows.
     */
    static class BottomPanel {
        private final View panel;

        BottomPanel(View panel) {
            this.panel = panel;
        }

        void setToTop() {
            // Scrolls the wrapped panel back to its top-left.
            panel.scrollTo(0, 0);
        }
    }
}
