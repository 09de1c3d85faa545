/*
 * Serves as the shared base for the app's fragments. It drives subclass hooks through the
 * lifecycle, builds request helpers and loading dialogs, and offers helpers for toasts, network
 * checks, image loading, a cached background blur, a GPS prompt, debounced pay-screen launches,
 * top-app lookup and runtime permission requests. onCreate builds the helpers and dialogs before
 * calling initCreate and then init. onCreateView calls initView before initData and initListener,
 * so subclasses can use helpers in every hook and views in the last two. lastPayTime is shared by
 * both pay launchers, and blurredBitmap is returned unchanged by every blur call after the first
 * success.
 */
package com.dralelia.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi95128.R;
import com.draratra.taxi95128.service.MqttService;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.helper.ApiHelper;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.android.helper.FinalRepeatedRequestManager;
import com.dralelia.android.helper.ImageOptionsHelper;
import com.dralelia.android.customControls.FixedDurationScroller;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Registers itself as a click listener type so subclasses can pass this to setOnClickListener;
 * every click is forwarded to onClickListener.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Built in onCreate, so all three request helpers stay null until then and must not be used
     * from field initialisers or constructors.
     */
    public ActivityHelper rManagerVolley;
    public ActivityHelper rManagerFinal;
    public ActivityHelper rManagerFinalRepeatedly;
    /**
     * Shown by showProgress and hidden by dismissProgress, separately from loadingDialog; both
     * methods skip silently while it is still null.
     */
    private LoadingHelper progressDialog;
    private LoadingDialog loadingDialog;
    /**
     * Stays null until fastblur succeeds once, after which every later fastblur call returns this
     * same object.
     */
    private Bitmap blurredBitmap = null;
    /**
     * Kept so that checkGpsEnabled can dismiss a previous prompt before it builds a new one.
     */
    protected AlertDialog gpsDialog;
    /**
     * Milliseconds of the last accepted pay launch, where zero means none yet; startPayActivity
     * and startCashPayActivity share it, so each one also blocks the other.
     */
    long lastPayTime = 0;

    public abstract void init();

    public abstract void initCreate();

    public abstract void initData();

    public abstract void initListener();

    public abstract void onClickListener(View view);

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void onResumeView();

	public abstract void onPauseView();

    /**
     * Options come from ImageOptionsHelper for the given url, and xUtils binds the image into the
     * view asynchronously.
     */
    public void loadingImageNetWork(ImageView iv, String url) {
        ImageOptions imageOption = ImageOptionsHelper.getInstance().buildOptions(url);
        x.image().bind(iv, url, imageOption);
    }

    /**
     * Forwards every click to the subclass so that each fragment handles its views in one place.
     */
    public void onClick(View view) {
        onClickListener(view);
    }

    /**
     * The helpers are created before initCreate and init run, so both hooks can already send
     * requests or show dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rManagerVolley = new ApiHelper(getActivity());
        rManagerFinal = new AppHelper(getActivity());
        rManagerFinalRepeatedly = new FinalRepeatedRequestManager(getActivity());
        progressDialog = new LoadingHelper(getActivity(), this.getString(R.string.waitingTips));
        loadingDialog = new LoadingDialog(getActivity(), R.style.loading_dialog);
        initCreate();
        init();
    }

    /**
     * initView must return the root view, and initData and initListener run only after it exists;
     * the view is returned unchanged, so a null from initView gives the fragment no UI.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        this.initData();
        this.initListener();
        return view;
    }

    /**
     * The subclass hook runs first, then the page is reported to MobclickAgent under the fixed
     * name "MainScreen".
     */
    @Override
    public void onPause() {
        super.onPause();
		this.onPauseView();
        MobclickAgent.onPageStart("MainScreen");
    }

    /**
     * The subclass hook runs first, then the page is reported to MobclickAgent under the same
     * fixed name as in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
		this.onResumeView();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * The null check covers calls made before onCreate has built the dialog.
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

    /**
     * Delegates to the shared NetworkChecker for the hosting activity, so it needs the fragment to
     * be attached.
     */
    protected boolean isNetworkAvailable() {
        return NetworkChecker.getInstance(getActivity()).isConnected();
    }

    /**
     * Always uses a long toast, shown through ToastUtil with the hosting activity as context.
     */
    protected void showToast(String content) {
        ToastUtil.showToast(this.getActivity(), content, Toast.LENGTH_LONG);
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends through rManagerFinal, which is an AppHelper, so the volley and repeated-request
     * helpers are not involved; the callback is handed on unchanged.
     */
    protected void sendRequest(String actionUrl, RequestBody body, final HttpCallback callback) {
        this.rManagerFinal.request(actionUrl, body, callback);
    }

    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Swaps the pager's private mScroller field by reflection for a FixedDurationScroller set to
     * 1500 ms, which slows page changes. getDeclaredField only searches the exact runtime class,
     * so a pager subclass makes the lookup throw. Any failure is swallowed and the pager keeps its
     * default scroll speed.
     */
    protected void setViewPagerScrollSpeed(ViewPager mPager) {
        try {
            Field mScroller = null;
            mScroller = mPager.getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller mScroller2 = new FixedDurationScroller(getActivity());
            mScroller2.setDuration(1500);
            mScroller.set(mPager, mScroller2);
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" for null and the value itself otherwise, so callers can concatenate or compare
     * without a null check.
     */
    protected String emptyIfNull(String value) {
        if (value == null) return "";
        if (value.equals("")) return "";
        return value;
    }

    // Whether the value is one of the codes in the integer array resource
    protected boolean isListedCode(String code) {
        // Compares decimal text, so a code must match exactly: "7" matches an entry 7, but "07" or
        // " 7" does not, and a null code never matches.
        int[] codes = getActivity().getResources().getIntArray(2130903041);
        for (int value : codes) {
            if (String.valueOf(value).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the response so that "date" is stored as a nested object carrying its own "type",
     * saves it as "orderReRecord" and resets "orderIsGetOn" to false. commit writes synchronously.
     * Any parse failure throws before commit is reached, so the stored record stays as it was.
     */
    protected void saveOrderRecord(String responseString) {
        try {
            SharedPreferences storageReOrder = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);

            String dateValue = ResponseParser.getInstance().getValue(responseString, "date");
            String dateType = ResponseParser.getInstance().getValue(dateValue, "type");
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject dateJsonObject = new JSONObject(dateValue);
            dateJsonObject.remove("type");
            dateJsonObject.put("type", dateType);
            jsonObject.remove("date");
            jsonObject.put("date", dateJsonObject);
            SharedPreferences.Editor editReOrder = storageReOrder.edit();
            editReOrder.putString("orderReRecord", jsonObject.toString());
            editReOrder.putBoolean("orderIsGetOn", false);
            editReOrder.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Plays a slide-from-top / slide-to-bottom transition on the hosting activity; the null check
     * skips it when the fragment is detached.
     */
    protected void applyTransitionAnimation() {
        if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= 5) {
            if (getActivity() != null)
                getActivity().overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }
    }

    // Blurs the background drawable once and caches the result
    public Bitmap fastblur(Context context, View view, int radius) {
        // The cache check comes first, so radius, context and view are ignored once a blur has
        // been stored, and a later call cannot produce a different result.
        try {
            if (blurredBitmap != null) {
                return blurredBitmap;
            }
            // Always blurs one fixed drawable resource, not the view passed in, and copies it as
            // mutable so setPixels can write back into it.
            Bitmap source = ((BitmapDrawable) context.getResources().getDrawable(2131231176)).getBitmap();
            Bitmap bitmap = source.copy(source.getConfig(), true);
            // A radius below 1 returns null before any work, but only while nothing is cached yet.
            if (radius < 1) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            // div is the window width: radius 2 gives 5 pixels, two on each side of the centre.
            int div = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            int[] limits = new int[Math.max(width, height)];
            // halfDiv is radius + 1, so divSquare equals the sum of the triangular weights,
            // (radius + 1) squared. For radius 1 the weights are 1, 2, 1, summing to 4; the table
            // has 4 * 256 = 1024 entries, and a full-white sum of 1020 maps to 255.
            int halfDiv = div + 1 >> 1;
            int divSquare = halfDiv * halfDiv;
            int divTableSize = divSquare * 256;
            int[] divTable = new int[divTableSize];
            for (int i = 0; i < divTableSize; i++) {
                divTable[i] = i / divSquare;
            }
            // A ring buffer of div RGB triples holding the pixels currently in the window; it is
            // reused for every row and then for every column.
            int[][] stack = new int[div][3];
            int radiusPlusOne = radius + 1;
            int index = 0;
            int rowOffset = 0;
            // Horizontal pass: blurs each row into reds, greens and blues, leaving pixels
            // untouched until the vertical pass.
            for (int y = 0; y < height; y++) {
                int sumR = 0;
                int sumG = 0;
                int sumB = 0;
                // outSum holds the window's centre and left half (i <= 0), inSum its right half.
                // Each step takes outSum off the weighted sum and adds inSum to it, which shifts
                // every weight by one without re-multiplying.
                int inSumR = 0;
                int outSumR = 0;
                int inSumG = 0;
                int outSumG = 0;
                int inSumB = 0;
                int outSumB = 0;
                // Fills the window for the first pixel of the row, repeating the edge pixel for
                // positions left of 0 or past maxX.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = pixels[index + Math.min(maxX, Math.max(i, 0))];
                    int[] entry = stack[i + radius];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = radiusPlusOne - Math.abs(i);
                    sumR += entry[0] * weight;
                    sumG += entry[1] * weight;
                    sumB += entry[2] * weight;
                    if (i > 0) {
                        inSumR += entry[0];
                        inSumG += entry[1];
                        inSumB += entry[2];
                    } else {
                        outSumR += entry[0];
                        outSumG += entry[1];
                        outSumB += entry[2];
                    }
                }
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    // Looks the weighted sum up in divTable instead of dividing for every channel
                    // of every pixel.
                    reds[index] = divTable[sumR];
                    greens[index] = divTable[sumG];
                    blues[index] = divTable[sumB];
                    sumR -= outSumR;
                    sumG -= outSumG;
                    sumB -= outSumB;
                    // This slot holds the pixel leaving the window on the left; it is removed from
                    // outSum and overwritten with the pixel entering on the right.
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    outSumR -= entry[0];
                    outSumG -= entry[1];
                    outSumB -= entry[2];
                    // The clamped right-edge index depends only on x, so it is computed during the
                    // first row and reused for every later row.
                    if (y == 0) {
                        limits[x] = Math.min(x + radius + 1, maxX);
                    }
                    int pixel = pixels[rowOffset + limits[x]];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    inSumR += entry[0];
                    inSumG += entry[1];
                    inSumB += entry[2];
                    sumR += inSumR;
                    sumG += inSumG;
                    sumB += inSumB;
                    // Advancing the pointer makes the next slot the new centre, which moves its
                    // values from the in half to the out half.
                    stackPointer = (stackPointer + 1) % div;
                    int[] next = stack[stackPointer % div];
                    outSumR += next[0];
                    outSumG += next[1];
                    outSumB += next[2];
                    inSumR -= next[0];
                    inSumG -= next[1];
                    inSumB -= next[2];
                    index++;
                }
                rowOffset += width;
            }
            // Vertical pass: runs the same sliding window down each column over the horizontal
            // result and writes the final colours back into pixels.
            for (int x = 0; x < width; x++) {
                int sumR = 0;
                int sumG = 0;
                int sumB = 0;
                int inSumR = 0;
                int outSumR = 0;
                int inSumG = 0;
                int outSumG = 0;
                int inSumB = 0;
                int outSumB = 0;
                // Starts radius rows above the top; Math.max(0, rowStart) repeats the first row
                // for the rows that fall outside the image.
                int rowStart = -radius * width;
                for (int i = -radius; i <= radius; i++) {
                    int position = Math.max(0, rowStart) + x;
                    int[] entry = stack[i + radius];
                    entry[0] = reds[position];
                    entry[1] = greens[position];
                    entry[2] = blues[position];
                    int weight = radiusPlusOne - Math.abs(i);
                    sumR += reds[position] * weight;
                    sumG += greens[position] * weight;
                    sumB += blues[position] * weight;
                    if (i > 0) {
                        inSumR += entry[0];
                        inSumG += entry[1];
                        inSumB += entry[2];
                    } else {
                        outSumR += entry[0];
                        outSumG += entry[1];
                        outSumB += entry[2];
                    }
                    // rowStart is compared with maxY instead of a row index, so once i reaches
                    // maxY the position stays on the same row.
                    if (i < maxY) {
                        rowStart += width;
                    }
                }
                int position = x;
                int stackPointer = radius;
                for (int y = 0; y < height; y++) {
                    // Masking with ~0xffffff keeps the source pixel's alpha byte and replaces only
                    // the RGB channels with the blurred values.
                    pixels[position] = pixels[position] & ~0xffffff | divTable[sumR] << 16 | divTable[sumG] << 8 | divTable[sumB];
                    sumR -= outSumR;
                    sumG -= outSumG;
                    sumB -= outSumB;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    outSumR -= entry[0];
                    outSumG -= entry[1];
                    outSumB -= entry[2];
                    // Row offsets for the entering pixel are clamped to the last row and computed
                    // only in the first column; the horizontal values left in limits are
                    // overwritten here.
                    if (x == 0) {
                        limits[y] = Math.min(y + radiusPlusOne, maxY) * width;
                    }
                    int source2 = limits[y] + x;
                    entry[0] = reds[source2];
                    entry[1] = greens[source2];
                    entry[2] = blues[source2];
                    inSumR += entry[0];
                    inSumG += entry[1];
                    inSumB += entry[2];
                    sumR += inSumR;
                    sumG += inSumG;
                    sumB += inSumB;
                    stackPointer = (stackPointer + 1) % div;
                    int[] next = stack[stackPointer];
                    outSumR += next[0];
                    outSumG += next[1];
                    outSumB += next[2];
                    inSumR -= next[0];
                    inSumG -= next[1];
                    inSumB -= next[2];
                    position += width;
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Apart from this call the view plays no part in the blur.
            view.setDrawingCacheEnabled(false);
            blurredBitmap = bitmap;
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only when the GPS provider is on. Once the user has ticked the dialog's check
     * box, it returns false at once without checking and without showing anything.
     */
    protected boolean checkGpsEnabled(Context context) {
        boolean isEnabled = false;
        SharedPreferences storage = getActivity().getSharedPreferences("isGPS", Context.MODE_PRIVATE);
        boolean isGPS = storage.getBoolean("isGPS", false);
        // Set by the check box in the dialog below
        if (isGPS) return false;
        try {
            // A missing location service or a thrown check counts as GPS off, but returns without
            // showing the dialog.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            return false;
        }
        if (isEnabled == false) {
            // Dismissing the earlier prompt first keeps repeated calls from stacking several
            // dialogs.
            if (gpsDialog != null) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
            gpsDialog = new AlertDialog.Builder(context).create();
            gpsDialog.setTitle(context.getString(R.string.waiting_tip));
            gpsDialog.setMessage(context.getString(R.string.gps_not_enable));
            gpsDialog.setCanceledOnTouchOutside(false);
            // show comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            gpsDialog.show();
            LayoutInflater inflater = LayoutInflater.from(context);
            View gpsEnableView = inflater.inflate(R.layout.gps_enable_layout, null);
            Window window = gpsDialog.getWindow();
            window.setContentView(gpsEnableView);
            // Clearing this flag lets the dialog window take input-method focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            CheckBox gpsEnableCheck = (CheckBox) gpsEnableView.findViewById(R.id.gps_enable_check);
            TextView gpsEnableCancel = (TextView) gpsEnableView.findViewById(R.id.gps_enable_cancel);
            TextView gpsEnableSetting = (TextView) gpsEnableView.findViewById(R.id.gps_enable_setting);
            // Each button carries its dialog as a tag, so the listener closes the dialog that owns
            // it even if gpsDialog has since been replaced.
            gpsEnableCancel.setTag(gpsDialog);
            gpsEnableSetting.setTag(gpsDialog);
            gpsEnableCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                }
            });
            gpsEnableSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = (AlertDialog) v.getTag();
                    dialog.dismiss();
                    // The context is cast to Activity to start the location settings screen with
                    // request code 0, so callers must pass an activity.
                    Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(gpsIntent, 0);
                }
            });
            gpsEnableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Writes the same "isGPS" key read at the top, so ticking the box turns
                        // off later prompts and unticking it restores them; write failures are
                        // ignored.
                        SharedPreferences storage = getActivity().getSharedPreferences("isGPS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = storage.edit();
                        editor.putBoolean("isGPS", isChecked);
                        editor.commit();
                    } catch (Exception ex) {
                    }
                }
            });
        }
        return isEnabled;
    }

    private Handler handler = new Handler() {
    };

    /**
     * Drops the launch if the last accepted pay launch was under 8000 ms ago or if the WeChat pay
     * entry activity is already on top. Otherwise it records the time and starts the intent for a
     * result with request code 159. synchronized keeps two quick calls from both passing the time
     * check.
     */
    public synchronized void startPayActivity(Intent startIntent) {
        long curTime = System.currentTimeMillis();
        if (lastPayTime != 0 && curTime - lastPayTime < 8000) {
            return;
        }
        boolean isTopPay = MyApplication.getInstance().isTopActivity(WXPayEntryActivity.class);
        if (isTopPay) {
            return;
        }
        lastPayTime = curTime;
        startActivityForResult(startIntent, 159);
    }

    /**
     * Uses the same 8000 ms window and lastPayTime as startPayActivity, but checks
     * PaySucceedActivity and starts the intent without waiting for a result.
     */
    public synchronized void startCashPayActivity(Intent startIntent) {
        long curTime = System.currentTimeMillis();
        if (lastPayTime != 0 && curTime - lastPayTime < 8000) {
            return;
        }
        boolean isTopPay = MyApplication.getInstance().isTopActivity(PaySucceedActivity.class);
        if (isTopPay) {
            return;
        }
        lastPayTime = curTime;
        this.startActivity(startIntent);
    }

    /**
     * Before Lollipop it reads the top task's package. From Lollipop on, it scans usage events
     * from the last 10 seconds and keeps the package of the last move-to-foreground event. It
     * returns "" when nothing is found.
     */
    public String getLauncherTopApp(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
                return runningTaskInfos.get(0).topActivity.getPackageName();
            }
        } else {
            long endTime = System.currentTimeMillis();
            long beginTime = endTime - 10000;
            String result = "";
            UsageEvents.Event event = new UsageEvents.Event();
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // This query needs usage-access permission; without it the system returns no events
            // and the method falls through to "".
            UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) result = event.getPackageName();
            }
            if (!android.text.TextUtils.isEmpty(result)) return result;
        }
        return "";
    }

    /**
     * Request codes passed to onStoragePermission and then on to the permission request, so the
     * activity's result callback can tell the requests apart.
     */
    public static final int REQUEST_CODE_ASK_STORAGE = 123;
    public static final int REQUEST_CODE_READ_PHONE_STATE = 125;
    public static final int REQUEST_CODE_CALL_PHONE_STATE = 127;
    public static final int REQUEST_CODE_READ_CONTACTS = 128;
    public static final int REQUEST_CODE_WRITE_SETTINGS_STATE = 126;
    public static final int REQUEST_CODE_THREE_STATE = 129;

    // Checks and requests the runtime permissions that belong to the request code
    public synchronized boolean onStoragePermission(int requestCode) {
        // Each branch checks the permissions that belong to its code and asks for any that are
        // missing. ActivityCompat targets the hosting activity, so results arrive in the
        // activity's onRequestPermissionsResult.
        if (requestCode == REQUEST_CODE_READ_CONTACTS) {
            int hasContactsPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
            if (hasContactsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_READ_CONTACTS);
                return false;
            } else {
                return true;
            }
        } else if (requestCode == REQUEST_CODE_ASK_STORAGE) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE);
            }
            // Returns the state from before the request, so the first call returns false even if
            // the user then grants the permission.
            return hasStoragePermission == PackageManager.PERMISSION_GRANTED;
        } else if (requestCode == REQUEST_CODE_THREE_STATE) {
            // Asks for phone state and fine location together, starting MqttService right away
            // when phone state is already granted. It uses code 125 if phone state is among those
            // asked for, else 33, and always returns false.
            List<String> permissionNeeded = new ArrayList<String>();
            int hasReadPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            int hasStorageRead = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasStorageWrite = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasCallPhone = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int hasCallPhone2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);

            if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                MqttService.actionStart(getActivity());
            }
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionNeeded.size() > 0) {
                if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permissionNeeded.toArray(new String[]{}), REQUEST_CODE_READ_PHONE_STATE);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), permissionNeeded.toArray(new String[]{}), 33);
                }
            }
            return false;
        } else if (requestCode == REQUEST_CODE_READ_PHONE_STATE) {
            int hasReadPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_READ_PHONE_STATE);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_READ_PHONE_STATE);
                }
            } else {
                MqttService.actionStart(getActivity());
            }
            return false;
        } else if (requestCode == REQUEST_CODE_WRITE_SETTINGS_STATE) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_SETTINGS);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_SETTINGS}, REQUEST_CODE_WRITE_SETTINGS_STATE);
            }
            return false;
        } else if (requestCode == REQUEST_CODE_CALL_PHONE_STATE) {
            int hasCallPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE_STATE);
                return false;
            } else {
                return true;
            }
        } else {
            // Any request code not listed above returns false without asking for anything.
            return false;
        }
    }


}
