/*
 * Process-wide application object that holds the current location, city and city service list,
 * keeps a stack of open activities, and starts the push, crash-report, trace and location clients
 * in onCreate. The single instance is published in onCreate and reached through getInstance, along
 * with static fields such as adCode, cityServices and appHelper. Location fixes arrive in
 * onLocationChanged, which updates the public fields, saves them to default preferences,
 * broadcasts a change and posts the fix as a sticky EventBus event. On the first fix that has an
 * adCode, it also calls switchCity, which moves push tag subscriptions to the new city and
 * refreshes the list of services open there. Activities added through pushActivity are what
 * isTopActivity and the finish methods work on.
 */
package com.dralelia.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.LocationMode;
import com.google.gson.Gson;
import com.draratra.taxi95128.service.MqttService;
import com.pgyersdk.crash.PgyCrashManager;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.trace.CacheManager;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.download.AppVersion;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.SubscribeTopic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MyApplication extends Application implements
        AMapLocationListener, LocationSource {

	public static final String TAG = "MyApplication";

	private static MyApplication instance;

	/**
	 * Created lazily by pushActivity; its last element is treated as the top activity by
	 * isTopActivity.
	 */
	private static Stack<Activity> activityStack;

	/**
	 * 定位
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Set by activate and cleared by deactivate.
	 */
	private OnLocationChangedListener locationListener = null;

	public String city;// 当前所在城市

	public double latitude;// 当前纬度

	public double longitude;

	public String address;

	public int cityId;// 当前城市id

	/**
	 * Static so other classes can read it without the instance. A value of 0 means no code yet,
	 * which initialize fills from the saved "adcode" preference. Every fix that carries an adCode
	 * overwrites and saves it.
	 */
	public static int adCode;//高德地图adCode

	private CacheManager cacheHelper;

	private Trace trace;
	private long traceId;//0L

	private String traceName = "myTrace";
	private int traceType = 1;

	private LBSTraceClient traceClient;

	/**
	 * Starts three asynchronous steps for cityId: listing and unbinding old device push tags,
	 * binding the city tag, and posting cityid to fetch the allowed services. The bind is issued
	 * without waiting for the listTags callback.
	 */
	public void switchCity(final int cityId) {
		final FormBody.Builder formBody = new FormBody.Builder();
		// Cities are compared by cityId / 100, so 310115 and 310101 both give 3101 and count as
		// the same city. A stored cityId of 0 means none has been chosen yet, so the early return
		// never happens then.
		if (this.cityId != 0 && this.cityId / 100 == cityId / 100) {
			// 仍在同一城市，不必取消订阅
			return;
		}
		formBody.add("cityid", cityId + "");
		PushServiceFactory.getCloudPushService().listTags(
				CloudPushService.DEVICE_TARGET, new CommonCallback() {
					@Override
					public void onSuccess(String s) {
						// An empty or blank tag list leaves nothing to unbind.
						if (TextUtils.isEmpty(s) || s.trim().length() <= 0) {
							return;
						}
						String[] currentTags = s.split(",");
						if (currentTags == null) {
							return;
						}
						List<String> topicToUnsub = new ArrayList<>();
						for (String tag : currentTags) {
							// For 310115 the kept tag is "310100"; every other tag is collected
							// for unbinding, and for a cityId of 1000 or below every tag is
							// collected.
							if (cityId <= 1000
									|| !tag.equals(String.valueOf(cityId / 100)
											+ "00")) { //大于1000时保留当前城市标签，其余全部解绑
									topicToUnsub.add(tag);
							}
						}
						if (topicToUnsub.size() > 0) {
							PushServiceFactory.getCloudPushService().unbindTag(
									CloudPushService.DEVICE_TARGET,
									topicToUnsub.toArray(new String[0]), null,
									new CommonCallback() {
										@Override
										public void onSuccess(String s) {
										}

										@Override
										public void onFailed(String s, String s1) {

										}
									});
						}
					}

					@Override
					public void onFailed(String s, String s1) {

					}
				});
		// Integer division drops the last two digits and "00" replaces them, so 310115 becomes
		// "310100".
		String[] cityTag = {(cityId / 100) + "00"};
		PushServiceFactory.getCloudPushService().bindTag(
				CloudPushService.DEVICE_TARGET, cityTag, null, new CommonCallback() {
					@Override
					public void onSuccess(String s) {

					}

					@Override
					public void onFailed(String s, String s1) {

					}
				});
		// A failed request posts a sticky AllServicesEvent with false, so subscribers that
		// register later still receive the outcome.
		appHelper.post("https://app-server.example/xxx/index.php/sectionpa_s_2/index/allowCar_v2",
				formBody.build(),
				new HttpCallback() {

					@Override
					public void onFailureResponse(Call call, IOException e,
												  int id) {
						EventBus.getDefault().postSticky(
								new AllServicesEvent(false, null));
					}

					@Override
					public void onSuccessResponse(Call call, int id, String response) {
						try {
							if (TextUtils.isEmpty(response)) {
								return;
							}
							// The shared list is cleared before parsing, so it ends up empty even
							// when a ret or id check below returns early.
							cityServices.clear();
							JSONObject jsonObject = new JSONObject(response);
							// A missing data array throws JSONException before the ret code is
							// read; it is caught and printed, and no event is posted.
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							if (jsonObject.getInt("ret") == 200) {
								if (jsonArray == null || jsonArray.length() == 0){
									return;
								}
								// If an earlier response already recorded this same id, the rest
								// is skipped. The id is recorded only after a non-empty list has
								// arrived.
								if (MyApplication.this.cityId == cityId) {
									return;
								}
								MyApplication.this.cityId = cityId;
								List<CityService> opens = null;
								// The list cached by the previous save is the comparison base. The
								// event flag is true when the new list differs from it, which
								// includes the case where nothing was cached.
								if (CacheUtil.readObject("cityservice") instanceof List) {
									opens = (List<CityService>) CacheUtil
											.readObject("cityservice");
								}
								for (int start = 0; start < jsonArray
										.length(); start++) {
									CityService allOpenedServices = new Gson().fromJson(
											jsonArray.getJSONObject(start).toString(), CityService.class);
									// Because the list was just cleared, add at index start
									// appends items in array order.
									cityServices.add(start, allOpenedServices);
								}
								EventBus.getDefault().postSticky(
										new AllServicesEvent(!cityServices.equals(opens), null));
								CacheUtil.saveObject("cityservice", cityServices);
							} else if (jsonObject.getInt("ret") == 500) {
								EventBus.getDefault().postSticky(
										new AllServicesEvent(false, null));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Static and shared with other classes; refilled in place by switchCity's response handler and
	 * saved under the cityservice cache key.
	 */
	public static List<CityService> cityServices = new ArrayList<>();

	public LBSTraceClient getTraceClient() {
		return traceClient;
	}

	public Trace getTrace() {
		return trace;
	}

	/**
	 * Holds city, geoLat and geoLng from the latest successful fix.
	 */
	private Map<String, String> locationInfo;// 当前位置

	private Activity currentActivity;

	/**
	 * Set together with currentActivity by startLocationWithData and setActivityAndData.
	 */
	private Object pendingData;

	private String pendingTag = "";

	public static int pendingCode;

	public static ActivityHelper appHelper;

	/**
	 * 是否尚未取得有效定位，取得后为false
	 */
	private boolean locationReady = true;

	/**
	 * 首次定位
	 */
	private boolean firstLocation = true;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Until a location fix comes in this run, takes the adCode saved at the last one.
	 */
	public static void initialize() {
		// Reads the saved value only while adCode is still 0 and the instance exists. It therefore
		// never overwrites a code from a live fix and does nothing before onCreate.
		if (adCode == 0 && instance != null) {
			adCode = PreferenceManager.getDefaultSharedPreferences(instance).getInt("adcode", 0);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 存储当前位置信息
	 */
	private synchronized void saveLocationPrefs(String[] keys, String[] values) {
		// Keys and values are paired by index. Mismatched lengths save nothing, and any pair with
		// a null key or value is skipped. commit writes synchronously, and synchronized keeps two
		// saves from running at once.
		if (keys.length != values.length) {
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (int i = 0; i < values.length; i++) {
			String key = keys[i];
			String value = values[i];
			if (key != null && value != null) {
				editor.putString(key, value);
			}
		}
		editor.commit();
	}

	/**
	 * 初始化推送
	 */
	private void initPush(Context context) {
		PushServiceFactory.init(context);
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// Registration success and failure are both ignored.
		pushService.register(context, new CommonCallback() {
			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onFailed(String s, String s1) {

			}
		});
	}

	/**
	 * Hides the soft keyboard for the activity's window, then removes the activity from the stack
	 * before finishing it.
	 */
	public void finishActivity(Activity activity) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView()
					.getWindowToken(), 0);
		}
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 将Activity压入栈中
	 */
	public void pushActivity(Activity activity) {
		// The stack is created on the first push. Duplicates are not checked, so pushing the same
		// activity twice leaves two entries.
		if (activityStack == null) {
			activityStack = new Stack<>();
		}
		activityStack.add(activity);
	}

	public void setLocationReady(boolean ready) {
		locationReady = ready;
	}

	public Boolean isLoggedIn() {
		// Logged in means the user_id preferences file holds a uid entry of any value.
		SharedPreferences sharedPrefs = getSharedPreferences("user_id",
				Context.MODE_PRIVATE);
		return sharedPrefs.getString("uid", null) != null ? true : false;
	}

	public boolean isTopActivity(Class clazz) {
		if (activityStack != null && activityStack.size() > 0) {
			Activity ac = activityStack.lastElement();
			// Compares full class names against the most recently pushed activity.
			if (ac != null && clazz.getName().equals(ac.getClass().getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs once the base context is attached, before onCreate, so classes in
		// secondary dex files can load in time.
		android.support.multidex.MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is published first so getInstance works for every later step, including the
		// location callback.
		instance = this;
		initVersion();
		x.Ext.init(this);
		x.Ext.setDebug(true);

		locationInfo = new HashMap<>();
		// Starts location with no activity or data; resetLocation stops any existing client before
		// starting a new one.
		resetLocation(null, null);
		// appHelper is the static helper switchCity posts its request through.
		appHelper = new AppHelper(this);
		FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
		PgyCrashManager.register();

		traceClient = new LBSTraceClient(this);
		trace = new Trace(traceId, traceName, false);
		// 设置定位模式
		traceClient.setLocationMode(LocationMode.High_Accuracy);


		cacheHelper = new CacheManager();
		cacheHelper.start();
		// Copies the style.data asset only when WRITE_EXTERNAL_STORAGE is already granted; 0 is
		// PackageManager.PERMISSION_GRANTED.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
			DensityUtil2.copyAssetToFile(this, "style.data", "style.data");
		}
		initPush(this);
	}
	/**
	 * 获取应用版本号
	 */
	public void initVersion() {
		PackageManager pm = getPackageManager();
		PackageInfo info;
		// Any failure leaves the AppVersion fields unchanged, and appType is set only when the
		// package lookup succeeds.
		try {
			info = pm.getPackageInfo(getPackageName(), 0);
			AppVersion.versionCode = info.versionCode;
			AppVersion.appType = 1;
		} catch (Exception e) {
		}
	}
	public void finishAllActivities() {
		// 遍历副本，finishActivity会从栈中移除
		for (Activity activity : new ArrayList<>(activityStack)) {
			if (activity != null) {
				finishActivity(activity);
			}
		}
		activityStack.clear();
	}

	public void finishAllExceptMain() {
		if (activityStack != null && activityStack.size() > 0) {
			// Walks from the top down and finishes every activity whose simple name does not end
			// with MainActivity's simple name. Going in reverse keeps the lower indexes valid as
			// entries are removed.
			for (int i = activityStack.size() - 1; i > -1; i--) {
				Activity ac = activityStack.get(i);
				if (ac != null
						&& (!ac.getClass().getSimpleName()
						.endsWith(MainActivity.class.getSimpleName()))) {
					finishActivity(ac);
				}
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The listener is replaced on every call, but a client is created and started only when
		// none exists, so a second activate reuses the running client.
		locationListener = onLocationChangedListener;
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			// 设置定位监听
			locationClient.setLocationListener(this);
			// 设置为高精度定位模式
			locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void deactivate() {
		// The client is stopped, destroyed and set to null, so the next activate or startLocation
		// builds a new one.
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	/**
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only fixes with error code 0 are used; any other fix is dropped without an event.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			String city = aMapLocation.getCity();
			Double aLatitudeDouble = aMapLocation.getLatitude();
			Double aLongitudeDouble = aMapLocation.getLongitude();
			String address = aMapLocation.getAddress();
			List<String> locationKeys = new ArrayList<>();
			List<String> locationValues = new ArrayList<>();
			String adCodeStr = aMapLocation.getAdCode();
			// Each fix with a non-empty adCode updates the static adCode, saves it under adcode
			// for initialize, and has MqttService set its topic.
			if (adCodeStr != null && !adCodeStr.equals("")) {
				adCode = Integer.parseInt(adCodeStr);
				PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putInt("adcode", adCode).commit();
				MqttService.setTopic(getInstance());
			}
			// firstLocation makes the topic event and switchCity run once per process, on the
			// first fix that carries an adCode; later fixes never switch the city here.
			if (firstLocation && adCodeStr != null && !adCodeStr.equals("")) {
				firstLocation = false;
				EventBus.getDefault().postSticky(new SubscribeTopic("$96568.com//city/" + adCode));
				switchCity(Integer.parseInt(adCodeStr));
			}
			if (city != null && !city.equals("")) {
				this.city = city;
				locationKeys.add("city_loc");
				locationValues.add(this.city);
			}
			// A 0 latitude or longitude counts as no position. The fields and saved coordinates
			// then keep their old values, and no sticky fix is posted below.
			if (aLatitudeDouble != 0
					&& aLongitudeDouble != 0) {
				this.latitude = aLatitudeDouble;
				this.longitude = aLongitudeDouble;
				locationKeys.add("currLat_loc");
				locationValues.add(String.valueOf(this.latitude));
				locationKeys.add("currLon_loc");
				locationValues.add(String.valueOf(this.longitude));
			}
			if (address != null && !address.equals("")) {
				this.address = address;
				locationKeys.add("currAddr_loc");
				locationValues.add(this.address);
			}
			// Only the keys collected above are written, so a fix without a city leaves the saved
			// city_loc as it was.
			saveLocationPrefs(locationKeys.toArray(new String[]{}),
					locationValues.toArray(new String[]{}));

			// Unlike the preferences, locationInfo stores whatever the fix held, including a null
			// city or 0 coordinates.
			locationInfo.put("city", city);
			locationInfo.put("geoLat", String.valueOf(aLatitudeDouble));
			locationInfo.put("geoLng", String.valueOf(aLongitudeDouble));

			Intent locationChanged = new Intent(
					"com.dralelia.android.activity.BaseMapActivity");
			// Receivers registered for this action string get locationChange set to false.
			locationChanged.putExtra("locationChange", false);
			getInstance().sendBroadcast(locationChanged);

			// locationReady turns false only once a fix has both a city and non-zero coordinates;
			// nothing here sets it back to true.
			if (aMapLocation != null && city != null && aLatitudeDouble != 0
					&& aLongitudeDouble != 0) {
				locationReady = false;
			}
			if (aLatitudeDouble != 0 && aLongitudeDouble != 0) {
				// A sticky post lets subscribers that register later still receive the latest fix
				// with coordinates.
				EventBus.getDefault().postSticky(aMapLocation);
			}
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocation(Activity activity) {
		// Records the activity, then creates and starts a fresh client with this object as its
		// listener.
		currentActivity = activity;
		locationClient = new AMapLocationClient(this);
		locationOption = new AMapLocationClientOption();
		// 设置为高精度定位模式
		locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	/**
	 * 带数据和Activity的定位
	 */
	public void startLocationWithData(final Activity activity, Object data) {
		pendingData = data;
		startLocation(activity);
	}

	public void setActivityAndData(final Activity activity, Object data) {
		pendingData = data;
		currentActivity = activity;
	}

	/**
	 * 重新定位
	 */
	public void resetLocation(Activity activity, Object data) {
		// A running client is stopped first, so only the newly started one remains live.
		if (locationClient != null && locationOption != null) {
			deactivate();
		}
		startLocationWithData(activity, data);
	}

	public CacheManager getCacheHelper() {
		// Built on demand if onCreate has not created it yet; a helper made here is not started,
		// unlike the one in onCreate.
		if (null == cacheHelper) {
			cacheHelper = new CacheManager();
		}
		return cacheHelper;
	}

}
