/*
 * Hosts the home screen and a left drawer menu as two fragments, and runs the screen-wide work
 * around them. This includes a version check that either offers an update or goes on to fetch the
 * home banner ads, and an auto-rotating banner pager. AMap district searches switch the current
 * city. Activity and permission results are routed back into HomeFragment. handler2 acts as the
 * shared timer: message 4 advances the pager every 2000 ms while pageAutoScroll is true, and
 * message 3 dismisses the download progress dialog. Lifecycle callbacks pass on to the fragment's
 * map, to analytics and to the cache helper's trace, which runs only while a user phone is stored.
 */
package com.dralelia.android.fragment;

import android.view.Gravity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.android.volley.toolbox.ImageLoader;
import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.adapter.ViewPagerAdapter;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.MessageDialog;
import com.dralelia.android.loader.BitmapLoader;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.control.util2.DoubleClickListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.download.AppVersion;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.NavigationImgBean;
import com.dralelia.model.json.ResponseParser;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MainActivity extends BaseFragmentActivity implements DistrictSearch.OnDistrictSearchListener,
        PoiActionListener, UiListenerProvider {
    HomeFragment homeFragment;
    MenuFragment menuFragment;
    AlertDialog dialog;
    DrawerLayout drawerLayout;
    View rootView;
    LinearLayout indicatorLayout;
    List<NavigationImgBean> imageList;
    List<NavigationImgBean> bannerList;
    List<NavigationImgBean> adList;
    boolean isFirstLaunch = true;
    private boolean isInitialized = true;
    /**
     * Read from the launching intent in initViews; updateBanner does nothing unless it is true.
     */
    private boolean floatTag = false;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits the app.
     */
    private long lastBackTime = 0;
    /**
     * Gate for message 4. While it is false, the handler returns without advancing or
     * rescheduling, which ends the rotation chain until something sends 4 again with the flag
     * true.
     */
    boolean pageAutoScroll = true;
    private boolean isUpdate = false;
    private String updateInfo = null;
    private String updateLink = null;
    private final String homeTag = "home";
    private final String menuTag = "menu";

    /**
     * Set by a Home key press and consumed in onResume, which then clicks the home fragment's
     * location button.
     */
    private boolean clickLocationPending = false;
    /**
     * City name from the last onNamesLoaded; onDistrictSearched acts only on a top-level district
     * whose name equals it exactly.
     */
    private String pickedCity;

    private ProgressDialog progressDialog2;
    private FinalBitmap finalBitmap;

    private ViewPagerAdapter pagerAdapter;
    List<View> pageViews;
    ViewPager viewPager;
    private ImageLoader.ImageCache imageCache;
    android.support.v4.util.LruCache<String, Bitmap> bitmapCache;
    MessageDialog customView;
    /**
     * One dot per banner page, rebuilt by updateBanner; PageChangeListener hands it to
     * updateIndicator on each page change.
     */
    ImageView[] indicators;
    private TextView loginText;
    String adTitle;
    /**
     * Filled by the drawer listener's ad request and passed with adTitle to the menu fragment.
     */
    NavigationImgBean adBean;
    private ImageView loginImage;

    /**
     * 关闭广告
     */
    private View.OnClickListener closeAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the left drawer, the same panel that openMenu opens.
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    };

    private DoubleClickListener bannerClickListener = new DoubleClickListener() {
        @Override
        public void onDoubleClick(View v) {
            // Views that were never tagged with a bean are ignored; otherwise the bean's link
            // opens in WebActivity under the "webUrl" key.
            NavigationImgBean bean = (NavigationImgBean) v.getTag();
            if (bean == null)
                return;
            Bundle b = new Bundle();
            b.putString("webUrl", bean.getLink());

            Intent intent = new Intent();
            intent.setClass(MainActivity.this, com.dralelia.android.activity.web.WebActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }

    };
    // 手指拖动时暂停自动轮播,抬起后恢复
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Because the flag is cleared first, the immediate message 4 returns at once.
                    // The real effect is removeMessages, which drops the pending advance.
                    pageAutoScroll = false;
                    handler2.removeMessages(4);
                    handler2.sendEmptyMessage(4);
                    break;
                case MotionEvent.ACTION_UP:
                    pageAutoScroll = true;
                    handler2.removeMessages(4);
                    // Restarts rotation one second after the finger lifts; from then on the
                    // handler reschedules itself every 2000 ms.
                    handler2.sendEmptyMessageDelayed(4, 1000);
                    break;
            }
            // Returning false leaves the event to the ViewPager, so dragging still changes pages.
            return false;
        }
    };
    /**
     * Keeps the indicator dots in step with the selected page and stops the drawer from taking
     * horizontal swipes.
     */
    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onIndexChanged(int index) {
        // Also called with 0 from the fee-result path of onActivityResult, only to close the
        // drawer.
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onItemUpdated(int index, String name) {

    }

    // The city picker's choice (province, city, district): the home shows the city, and its
    // adcode and centre, which onDistrictSearched hears, bring its services and the map there
    @Override
    public void onNamesLoaded(String[] names) {
        // Only the city entry is used; an array with fewer than two entries throws here.
        pickedCity = names[1];
        homeFragment.showCityName(pickedCity);
        searchDistrict(pickedCity, DistrictSearchQuery.KEYWORDS_CITY);
    }

    @Override
    protected void initViews() {
        imageList = new ArrayList<>();
        bannerList = new ArrayList<>();
        adList = new ArrayList<>();
        // Code 129 has no case in onRequestPermissionsResult, so its result goes straight to the
        // superclass.
        requestPermissionByCode(129);
        // Paired with the unregisterReceiver call in onDestroy.
        registerLoginReceiver();
        tintStatusBar = false;
        // A province-level search for a fixed name. pickedCity is still null at this point, so
        // onDistrictSearched matches no item and switches no city.
        searchDistrict("重庆", DistrictSearchQuery.KEYWORDS_PROVINCE);
        Intent intent = getIntent();
        floatTag = intent.getBooleanExtra("floatTag", false);

        isUpdate = intent.getBooleanExtra("isUpdate", false);
        updateInfo = intent.getStringExtra("updateInfo");
        updateLink = intent.getStringExtra("updateLink");

        initImageCache();

        //广告图处理
        finalBitmap = FinalBitmap.create(getContext());
        // pageViews is still null here; updateBanner later gives the adapter its pages through
        // setViews.
        pagerAdapter = new ViewPagerAdapter(pageViews);

        rootView = LayoutInflater.from(this).inflate(R.layout.layout_nav_banner, null);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.page_vp);
        // The pager is the screen width less 150 px, with a height of width / 0.74. For example,
        // 1080 px gives 930 wide and 930 / 0.74 = 1256.7, truncated to 1256 tall.
        int width2 = DensityUtil2.getScreenWidth(this) - 150;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width2, (int) (width2 / 0.74));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewPager.setLayoutParams(layoutParams);
        //关闭广告按钮
        ImageView close = (ImageView) rootView.findViewById(R.id.close);
        close.setOnClickListener(closeAdListener);

        if (isUpdate) {
            String updateLink = this.updateLink;
        }

        //获取版本信息
        checkVersion();
    }

    @Override
    protected void initListeners() {
        // Fetches the position-8 ad list into imageList.
        requestAdvertisement();
    }

    @Override
    protected void findViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The HttpCallback built around this listener writes adBean and refreshes menuFragment.
        drawerLayout.setDrawerListener(new MainActivity$10(this));
        // Locked closed, so a swipe cannot open the drawer; the openDrawer call in openMenu still
        // can.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void initEvents() {
    }

    public void startUpdate(Context context, final String downPath, final String updateContent, final String versionName, boolean isForceUpdate) {

        // Both codes are the statics that versionCallback sets. When the local code is not lower,
        // there is nothing to install and the home ads are requested instead.
        if (AppVersion.versionCode < AppVersion.latestVersionCode) {
            // A forced update opens UpdateAppActivity with the download details. The context is
            // then cast to Activity and finished, so it must be an Activity.
            if (isForceUpdate) {
                Intent intent = new Intent(context, UpdateAppActivity.class);
                intent.putExtra("isForcedUpdate", isForceUpdate);
                intent.putExtra("downPath", downPath);
                intent.putExtra("updateContent", updateContent);
                intent.putExtra("versionName", versionName);

                startActivity(intent);

                if (isForceUpdate) {
                    MyApplication.getInstance().finishActivity((Activity) context);
                }

            } else {
                // A non-forced update only offers the dialog, and no home ads are requested on
                // this path.
                showUpdateDialog(updateContent, downPath, versionName);
            }
        }else{
            requestHomeAd();
        }
    }

    @Override
    public void onIndexRemoved(int index) {
        // Pauses rotation only when imageList has items. With the flag cleared, the immediate
        // message 4 returns at once, and removeMessages drops any queued advance.
        if (imageList != null && imageList.size() > 0) {
            pageAutoScroll = false;
            handler2.removeMessages(4);
            handler2.sendEmptyMessage(4);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction beginTransaction = fm.beginTransaction();

        if (homeFragment != null) {
            if (fm.getFragments().contains(homeFragment)) {
                fm.getFragments().remove(homeFragment);
            }
        }

        // HomeFragment goes into content_frame tagged "home" and MenuFragment into left_drawer
        // tagged "menu", each in its own transaction. Commits are asynchronous, so the fragments
        // attach after this method returns.
        homeFragment = new HomeFragment();
        beginTransaction.add(R.id.content_frame, homeFragment, homeTag);
        beginTransaction.commit();

        FragmentTransaction beginTransaction1 = getSupportFragmentManager().beginTransaction();
        menuFragment = new MenuFragment();
        beginTransaction1.add(R.id.left_drawer, menuFragment, menuTag);
        beginTransaction1.commit();
    }

    private String getContactPhone(Cursor cursor) {
        // Expects a cursor already positioned on a Contacts row. It returns "" when the contact
        // has no phone number or no number of type 2.
        int phoneColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumnIndex);
        String phoneResult = "";
        if (phoneNum > 0) {
// 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
// 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null, null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    // The loop does not stop at a match, so when several numbers have type 2, the
                    // last one read wins.
                    if (phone_type == 2) {
                        phoneResult = phoneNumber;
                    }
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return phoneResult;
    }

    /**
     * 更新指示器
     *
     * @param index  图像指数
     * @param images 图像组
     * @param layout 布局
     */
    void updateIndicator(int index, ImageView[] images, LinearLayout layout) {
        // Resets one child per array entry, so the layout must have at least images.length
        // children and index must be below that count. The array itself is used only for its
        // length.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = (ImageView) layout.getChildAt(i);
            imageView.setImageResource(R.mipmap.point_unselect);
        }

        // Marks only the current page's dot, then makes the row visible in case it was hidden.
        ImageView imageView = (ImageView) layout.getChildAt(index);
        imageView.setImageResource(R.mipmap.point_select);
        layout.setVisibility(View.VISIBLE);
    }

    private void loadImage(ImageView target, String imUrl) {
        // xUtils loads the URL into the view asynchronously, so the image can appear after
        // updateBanner returns.
        x.image().bind(target, imUrl);
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(String updateInfo, final String updateLink, String versionName) {
        // Only one update dialog is kept; an earlier one is dismissed before the field is
        // replaced.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window receives the custom layout; setContentView on the
        // window then replaces the empty AlertDialog content.
        dialog.show();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.alert_update, null);
        ImageView close = (ImageView) view.findViewById(R.id.alert_close);
        TextView versionTv = (TextView) view.findViewById(R.id.update_version);
        TextView infoTv = (TextView) view.findViewById(R.id.update_info);
        TextView updateTv = (TextView) view.findViewById(R.id.update_tv);
        versionTv.setText("打车V" + versionName);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With empty or null info, the layout's own text stays in place.
        if (updateInfo != null && !updateInfo.equals("")) {
            infoTv.setText(updateInfo == null ? "" : updateInfo);
        }

        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(updateLink)) {
                    Toast.makeText(getContext(), "未获取到下载链接", Toast.LENGTH_SHORT).show();
                } else {
                    // downloaded and installed as the About screen's update does
                    Intent intent = new Intent(getContext(), UpdateService.class);
                    // The title id joins "car" and the latest code; for example, 42 gives "car42".
                    intent.putExtra("titleId", "car" + AppVersion.latestVersionCode);
                    intent.putExtra("downloadPath", updateLink);
                    startService(intent);
                }

                // Runs on both branches, so the dialog also closes after the no-link toast.
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setContentView(view);
        //用于对话框显示输入软件盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 更新广告图片
     */
    private synchronized void updateBanner(List<NavigationImgBean> list) {

        // The only gate is floatTag; the list is assumed non-null.
        if (!floatTag) return;
        // One dot per item, and the first is drawn selected. Each dot ends up 20 by 20 with 6 on
        // each side, because addView's LinearLayout params replace the 4 by 4 params set just
        // above.
        indicators = new ImageView[list.size()];

        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            4, 4));
            imageView.setAdjustViewBounds(true);

            indicators[i] = imageView;
            if (i == 0) {
                indicators[i].setBackgroundResource(
                        R.mipmap.point_select);
            } else {
                indicators[i].setBackgroundResource(
                        R.mipmap.point_unselect);
            }

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    20, 20));
            layoutParams.leftMargin = 6;
            layoutParams.rightMargin = 6;
            indicatorLayout.addView(imageView, layoutParams);
        }

        // A fresh page list replaces the old one, and PageChangeListener divides page indices by
        // its size.
        pageViews = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_nav_banner_image, null);
            RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.page_image_iv);

            imageView.setAdjustViewBounds(true);

            NavigationImgBean bean = list.get(i);
            // Every page image gets the click listener, but a null bean leaves it untagged, and
            // bannerClickListener then ignores it.
            imageView.setOnClickListener(bannerClickListener);

            if (bean != null) {
                imageView.setTag(bean);
                int cornerX = 1;
                imageView.setType(cornerX);
                String imgUrl = bean.getImg();
                this.loadImage(imageView, imgUrl);
            }

            pageViews.add(view);
        }
        pagerAdapter.setViews(pageViews);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(touchListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        setViewPagerScrollSpeed(viewPager);
        // Starts at page 0. The removeMessages call clears any pending advance so that only one
        // rotation chain runs, with its first step 2000 ms later.
        viewPager.setCurrentItem(0, true);
        handler2.removeMessages(4);
        handler2.sendEmptyMessageDelayed(4, 2000);
    }

    private synchronized void showDownloadProgress(boolean destroy, int progress) {
        // Updates in place only when destroy is false and a dialog exists. Any other call,
        // including a first call with destroy false, dismisses a showing dialog and opens a new
        // one at 0 of 100.
        if (destroy == false && progressDialog2 != null) {
            if (progressDialog2 != null) {
                progressDialog2.setProgress(progress);
            }
        } else {
            // 清除对话框
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            }

            progressDialog2 = new ProgressDialog(this);

            progressDialog2.setTitle("正在下载...");
            progressDialog2.setMax(100);
            progressDialog2.setIndeterminate(false);
            progressDialog2.setCancelable(false);
            progressDialog2.setProgress(0);
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The Home key is swallowed here. Other keys go to normal dialog handling, and with
            // setCancelable(false) Back does not close the dialog.
            progressDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_HOME) {
                        return true;
                    }
                    return false;
                }
            });
            progressDialog2.show();
        }
    }

    final void dismissProgress() {
        // Called for handler message 3; it does nothing when no progress dialog was ever made.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    private void submitFeedback(String info) {
        new BitmapLoader().load(info);
    }

    private void requestAdvertisement() {
        // Skipped entirely when offline, and no handler message is sent in that case.
        if (!NetworkChecker.getInstance(this).isConnected()) {
            return;
        }
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        // Same endpoint and fields as requestHomeAd except position, which is 8 here and 1 there.
        // The city is the application's adCode sent as text.
        paramsBuilder.add("position", "8");
        paramsBuilder.add("city", MyApplication.getInstance().adCode + "");
        paramsBuilder.add("software", "2");

        postRequest("https://api.ride.example/xxx/index.php/Sectionpa_v_1/index/advertisement", paramsBuilder.build(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, int responseCode, String response) {
                        if (TextUtils.isEmpty(response))
                            return;
                        String jsonString = ResponseParser.getInstance().getData(response);

                        try {
                            JSONObject jso;
                            JSONArray jsonArray = new JSONArray(jsonString);

                            // Items are appended, so imageList grows with each successful reply. A
                            // missing img or link key throws out of the loop, and the items
                            // already added stay.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jso = (JSONObject) jsonArray.get(i);

                                NavigationImgBean banner = new NavigationImgBean();
                                banner.setImg(jso.getString("img"));
                                banner.setLink(jso.getString("link"));

                                imageList.add(banner);
                            }

                            // Message 3 dismisses the progress dialog one second later.
                            // removeMessages(3) first keeps just one such dismissal queued.
                            handler2.sendEmptyMessage(1);
                            handler2.removeMessages(3);
                            handler2.sendEmptyMessageDelayed(3, 1000);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e, int responseCode) {
                        handler2.sendEmptyMessage(2);
                    }
                });
    }

    private void initImageCache() {
        // LruCache's default sizeOf counts each entry as 1, so the cache holds at most 20 bitmaps
        // and evicts the least recently used one.
        bitmapCache = new android.support.v4.util.LruCache<String, Bitmap>(20);
        // Adapts the LruCache to Volley's ImageLoader.ImageCache, keyed by URL.
        imageCache = new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.put(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {
                return bitmapCache.get(url);
            }
        };
    }

    final void requestHomeAd() {
        // Like requestAdvertisement, it sends nothing when the network checker reports no
        // connection.
        if (!NetworkChecker.getInstance(this).isConnected()) {
            return;
        }
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("position", "1");
        paramsBuilder.add("city", MyApplication.getInstance().adCode + "");
        paramsBuilder.add("software", "2");
        postRequest("https://api.ride.example/xxx/index.php/Sectionpa_v_1/index/advertisement", paramsBuilder.build(),
                adCallback);
    }

    /**
     * 读取首页广告
     */
    private HttpCallback adCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int responseCode, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }

            String jsonString = ResponseParser.getInstance().getData(response);
            try {
                JSONObject jso;
                JSONArray jsonArray = new JSONArray(jsonString);
                // Appends to bannerList and, for each non-null item, sends messages 4 and 3. For
                // example, three items queued before any runs give three 4s. The first to run
                // advances one page, and its removeMessages(4) drops the other two, leaving a
                // single delayed 4.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jso = (JSONObject) jsonArray.get(i);
                    if (jso != null){
                        NavigationImgBean banner = new NavigationImgBean();
                        banner.setImg(jso.getString("img"));
                        banner.setLink(jso.getString("link"));
                        bannerList.add(banner);
                        handler2.sendEmptyMessage(4);
                        handler2.sendEmptyMessage(3);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int responseCode) {
            handler2.sendEmptyMessage(2);
        }
    };

    /**
     * 版本號
     */
    private void checkVersion() {
        // Also run by refreshVersion. The reply goes to versionCallback.
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("version", "安卓乘客端");
        // Sends the local AppVersion.versionCode so the reply can carry the latest install_code.
        paramsBuilder.add("install_code", String.valueOf(AppVersion.versionCode));
        postRequest("https://api.ride.example/xxx/index.php/Sectionpa_s_1//Common/getVersion", paramsBuilder.build(), versionCallback);
    }
    /**
     * 版本回调
     */
    private HttpCallback versionCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int responseCode, String response) {
            if (TextUtils.isEmpty(response)) return;
            String data = ResponseParser.getInstance().getData(response);
            // Stores the parsed info and latest code in AppVersion's statics, which startUpdate
            // later compares.
            AppVersion.newVerInfo = new AppVersion.VerInfo(data);
            AppVersion.latestVersionCode = Integer.parseInt(ResponseParser.getInstance().getValue(data, "install_code"));
            // The dialog appears only when the local code is strictly lower; equal codes show
            // nothing.
            if (AppVersion.versionCode < AppVersion.latestVersionCode) {
                showUpdateDialog(AppVersion.newVerInfo.descr, AppVersion.newVerInfo.downUrl, AppVersion.newVerInfo.version);
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int responseCode) {

        }
    };


    /**
     * Created by a field initializer, so it binds to the looper of the thread that constructs the
     * activity. All message handling, including pager moves, runs there.
     */
    public Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:

                    break;
                case 2:

                    break;
                // Message 3 comes from both ad callbacks.
                case 3:
                    dismissProgress();
                    break;
                case 4:
                    // 自动轮播下一页
                    if ((!pageAutoScroll) || bannerList == null || bannerList.size() <= 0) {
                        // Returning here posts no new 4, so rotation stays stopped until a
                        // touch-up or updateBanner sends one again.
                        return;
                    }
                    // Wraps at the end of bannerList. For example, with 3 banners on page 2, the
                    // next index 3 is not below 3 and becomes 0.
                    int index = viewPager.getCurrentItem() + 1;
                    if (index >= bannerList.size()) {
                        index = 0;
                    }
                    viewPager.setCurrentItem(index, true);
                    // Removing before reposting keeps only one delayed 4 in the queue, however
                    // many were sent.
                    handler2.removeMessages(4);
                    handler2.sendEmptyMessageDelayed(4, 2000);
                    return;
                default:
                    break;
            }
        }
    };

    @Override
    public void openMenu() {
        // The drawer is locked closed for gestures, so this call is how it opens.
        if (drawerLayout != null)
            drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void refreshVersion(){
        checkVersion();
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    /**
     * 第三方登录回调
     */
    public com.tencent.tauth.IUiListener tencentListener = new com.tencent.tauth.IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
            String msg = "error: " + error.errorCode + ",detail: " + error.errorMessage;
            System.out.println(msg);
        }

        @Override
        public void onCancel() {
            String msg = "error, cancel";
            System.out.println(msg);
        }
    };

    @Override
    public com.tencent.tauth.IUiListener getUiListener() {
        return tencentListener;
    }

    public void searchDistrict(String keywords, String keywordsLevel) {
        DistrictSearch districtSearch = new DistrictSearch(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(keywords);//传入关键字
        query.setKeywordsLevel(keywordsLevel);
        // Boundary data is requested along with each district.
        query.setShowBoundary(true);
        districtSearch.setQuery(query);//设置查询条件
        districtSearch.setOnDistrictSearchListener(this);//设置查询结果监听
        // Asynchronous; the result arrives in onDistrictSearched. Each call makes its own
        // DistrictSearch, and all of them report to this activity.
        districtSearch.searchDistrictAnsy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result passes through the Tencent SDK first, whatever its request code.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, this.tencentListener);

        if (requestCode == 4095) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // managedQuery lets the activity manage the cursor's lifecycle. The cursor is
                // moved to its first row before getContactPhone reads it.
                Cursor cursor = managedQuery(uri, null, null, null, null);
                cursor.moveToFirst();
                String phone = getContactPhone(cursor);
                Log.d("tedu", "onActivityResult: " + phone);

                Intent mIntent = new Intent(Intent.ACTION_SENDTO);

                // Opens an SMS composer to the picked number with the home fragment's share text
                // as the body; an empty number still opens it.
                mIntent.setData(Uri.parse("smsto:" + phone));
                mIntent.putExtra("sms_body", homeFragment.getShareInfo().toString());
                startActivity(mIntent);
            }
        }

        if (requestCode == 8738) {
            if (resultCode == 8739) {
                String feeResult = data.getStringExtra("toPayFeeResult");
                // Only a non-empty fee result reaches the home fragment, after the drawer is
                // closed.
                if (feeResult != null && !feeResult.equals("") && homeFragment != null) {
                    onIndexChanged(0);
                    homeFragment.toPayFeeInfo(feeResult);
                }
            }
        }

        // The car-type branch also needs homeFragment. A missing car_type extra returns early, and
        // distance and time default to 0.
        if (requestCode == 39219 && resultCode == 39220) {

            if (homeFragment != null) {
                Serializable serializableExtra = data.getSerializableExtra("car_type");
                float distance = data.getFloatExtra("distanceNum", 0f);
                long time = data.getLongExtra("time", 0L);
                if(serializableExtra == null) return;
                CarType carType = (CarType) serializableExtra;
                homeFragment.onCarTypeSelected(carType, distance, time);
            }

        } else if (resultCode == -1 && requestCode == 0) { // 判断是否成功

            // This branch is the else of the car-type check. Request code 0 is the contact pick
            // started by permission case 128, and -1 equals Activity.RESULT_OK.
            try {
                ContentResolver reContentResolverol = getContentResolver();

                Uri contactData = data.getData();

                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();

                // Reads the display name and the _ID column of the picked row; the _ID value
                // selects that contact's phone rows.
                String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + num, null, null);
                // 取第一个非空号码
                while (phone.moveToNext()) {
                    String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The first number that is neither null nor empty goes to the home fragment,
                    // and the loop stops there.
                    if (usernumber != null && !usernumber.equals("")) {
                        if (homeFragment != null)
                            homeFragment.setContactPhone(usernumber);
                        break;
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Tells MobclickAgent the process is ending before any teardown.
        MobclickAgent.onKillProcess(this);
        if (homeFragment != null) {
            homeFragment.onDestroyMap();
        }
        try {
            // Any exception here, for example when the receiver is not registered, is ignored.
            unregisterReceiver(loginReceiver);
        } catch (Exception ex) {
        }
        try {
            MyApplication.getInstance().getCacheHelper().stopTrace();
        } catch(Exception ex){}
        // Posted as sticky, so subscribers that register after this still receive it.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new AllServicesEvent(true, null));
        super.onDestroy();
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // Only results whose AMapException error code is 1000 are walked; any other code is
        // ignored.
        if (districtResult.getAMapException().getErrorCode() == 1000) {
            //返回城市列表
            ArrayList<DistrictItem> district = districtResult.getDistrict();
            //遍历城市列表
            for (int i = 0; i < district.size(); i++) {
                //输出"省"的城市代码(adcode)和省名(name)
                String sProvinceCityCode = district.get(i).getAdcode();
                String sProvinceCityName = district.get(i).getName();
                // String.equals with a null pickedCity is false, so results arriving before a city
                // is picked switch nothing. Each matching item switches to its adcode, parsed as
                // an int, and moves the camera to its centre.
                if (sProvinceCityName.equals(pickedCity)) {
                    MyApplication.getInstance().switchCity(Integer.parseInt(sProvinceCityCode));
                    LatLonPoint center = district.get(i).getCenter();
                    homeFragment.moveCamera(new LatLng(center.getLatitude(), center.getLongitude()));
                }
                List<DistrictItem> cityList = district.get(i).getSubDistrict();
                //创建城市列表数据
                for (int j = 0; j < cityList.size(); j++) {
                    //输出"市"的城市代码(adcode)和市名(name)
                    String sCityCode = cityList.get(j).getAdcode();
                    String sCityName = cityList.get(j).getName();
                    List<DistrictItem> countyList = cityList.get(j).getSubDistrict();
                    //创建区县列表数据
                    for (int k = 0; k < countyList.size(); k++) {
                        //输出"区县"的城市代码(adcode)和名称(name)
                        String sCountryCode = countyList.get(k).getAdcode();
                        String sCountryName = countyList.get(k).getName();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                // The flag is only recorded here; onResume acts on it.
                clickLocationPending = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                // Double-press exit. With lastBackTime 0, a press at t=10000 gives 10000 > 2000,
                // so the toast shows and lastBackTime becomes 10000. A press at 11500 gives 1500,
                // which is not over 2000, so the app exits.
                if (homeFragment == null) {
                    if (currentTime - lastBackTime > 2000) {
                        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        lastBackTime = currentTime;
                    } else {
                        MyApplication.getInstance().finishActivity(this);
                        System.exit(0);
                    }
                } else {
                    // While the order page is shown, back does nothing here.
                    if (homeFragment.isToOrderPage()) break;

                    //关闭自定义的等待弹窗
                    if (homeFragment.getAddrPopup() != null && homeFragment.getAddrPopup().isShowing()) {
                        // A showing address popup is closed first, and that press goes no further.
                        homeFragment.getAddrPopup().dismiss();
                        break;
                    }

                    //顶部布局隐藏
                    if (homeFragment.getTopLayout().getVisibility() == View.GONE && homeFragment.getTitle().getVisibility() == View.GONE) {
                        // With both the top layout and the title gone, back calls
                        // confirmCancelOrder when the order top layout is visible, otherwise
                        // resetToHomeState.
                        if (homeFragment.getOrderTopLayout().getVisibility() == View.VISIBLE) homeFragment.confirmCancelOrder();
                        else homeFragment.resetToHomeState();
                        break;
                    }

                    // Same two-press timing as when no home fragment exists, with the driving
                    // route overlay closed before exit.
                    if (currentTime - lastBackTime > 2000) {
                        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        lastBackTime = currentTime;
                    } else {
                        if (homeFragment != null) homeFragment.closeDrivingRouteOverlay();
                        MyApplication.getInstance().finishActivity(this);
                        System.exit(0);
                    }
                }
                break;
        }

        // Every branch falls through to false.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent it = intent;

        String resultStatus = it.getStringExtra("status");
        String driver = it.getStringExtra("driver");

        // Only a status equal to the mqtt_message4 string resource opens the driver screen, with
        // the driver extra.
        if (resultStatus != null && resultStatus.equals(getString(R.string.mqtt_message4))) {
            homeFragment.openDriverScreen(driver, true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (homeFragment != null)
            homeFragment.onPauseMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                // Codes 123 to 127 form a chain: each result requests the next code.
                case 123:
                    // An empty grantResults throws here. The catch swallows it, and the superclass
                    // call after the switch still runs.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                    }
                    requestPermissionByCode(125);
                    return;
                case 125:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The MQTT service starts only when code 125 is granted; the chain
                        // continues either way.
                        MqttService.actionStart(this);
                    }
                    requestPermissionByCode(126);
                    return;
                case 126:
                    requestPermissionByCode(127);
                    return;
                case 127:
                    return;
                case 128:
                    // Starts the contact pick with request code 0, whose result the last branch of
                    // onActivityResult reads.
                    Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent1, 0);
                    return;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
            }
        } catch (Exception e) {
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        String phone = getUserPhone();
        // The trace runs only while getUserPhone returns a phone; otherwise it is stopped on every
        // resume.
        if (TextUtils.isEmpty(phone))
            MyApplication.getInstance().getCacheHelper().stopTrace();
        else
            MyApplication.getInstance().getCacheHelper().start();

        if (homeFragment != null) {
            // The pending flag is cleared only if the click does not throw, so a failed attempt is
            // tried again on the next resume.
            if (clickLocationPending) {
                try {
                    homeFragment.clickLocationBtn();
                    clickLocationPending = false;
                } catch (Exception e) {
                }
            }
            loginText = homeFragment.getLoginText();
            loginImage = homeFragment.getHeadImage();
            // A stored phone shows the head image, which opens UserInformationActivity; without
            // one, the login text shows instead.
            if (!TextUtils.isEmpty(phone)) {
                loginText.setVisibility(View.GONE);
                loginImage.setVisibility(View.VISIBLE);
                loginImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(MainActivity.this, com.dralelia.android.activity.UserInformationActivity.class);
                        startActivity(intent2);
                    }
                });
            } else {
                loginText.setVisibility(View.VISIBLE);
                loginImage.setVisibility(View.GONE);
            }

            homeFragment.onResumeMap();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {

    }

    /**
     * Registered in initViews for the action "com.dralelia.android.MainActivity". Each broadcast
     * re-registers push on the home fragment and reconnects MQTT.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (homeFragment != null)
                homeFragment.registerPush(true);
            MqttService.actionReConnect(context);
        }
    };

    public void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.dralelia.android.MainActivity");
        registerReceiver(loginReceiver, intentFilter);
    }

    protected String getUserPhone() {
        SharedPreferences sharedPreferences = MyApplication.getInstance()
                .getSharedPreferences("user_id", MODE_PRIVATE);
        // A phone is returned only when a non-empty uid is also stored in the "user_id"
        // preferences.
        String ur_id = sharedPreferences.getString("uid", null);

        if (TextUtils.isEmpty(ur_id))
            return null;

        // For example, uid "7" with us_phone "" still returns null.
        ur_id = sharedPreferences.getString("us_phone", null);

        if (TextUtils.isEmpty(ur_id))
            return null;
        return ur_id;
    }
}
