/*
 * Keeps a passenger-side MQTT connection alive inside an Android service and turns pushed JSON
 * messages into app events, notifications and chat records. The static action helpers send
 * intents, and onStartCommand dispatches them to start, stop, reconnect and polling control.
 * connect builds the client on the calling thread, then connects and subscribes on a background
 * HandlerThread. Incoming payloads arrive on the Paho callback thread and are passed to a
 * main-thread handler, which switches on the "pa" field and posts EventBus events. The static
 * mClient is shared by static helpers and instance code; it is set to null when the connection is
 * lost so that the 15-second sendKeepAlive runnable, the connectivity receiver or the time-tick
 * receiver can rebuild it, while publishRunnable queues PublishTask objects for a PublishThread
 * every DELAY_MILLIS.
 */
package com.draratra.taxi95128.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.draratra.taxi95128.R;
import com.dralelia.android.activity.ChatActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.ChatMessageEvent;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverCashInfoEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.EventBusInfoBean;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.PublishTask;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.ServerAlarmClockBean;
import com.dralelia.model.entity.SubscribeTopic;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.ChatDbHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Android Mqqt client Service
 */
public class MqttService extends Service implements MqttCallback {

    public static final String DEFAULT_SERVER_TOPIC = "$push.example/service/dispatcher";
    /**
     * Topic that sendKeepAlive publishes its one-byte message to, at QoS 0 and not retained.
     */
    public static final String REQUEST_SERVER_TOPIC = "aservice/dispatcher";

    /**
     * Prefix of every topic this service subscribes to: connect appends the device id, NOTICE and
     * the ad code, and mSubscribePassenger appends "passenger/" plus the stored phone.
     */
    public static final String PRE_TOPIC = "$push.example/";
    /**
     * Joined with mDeviceId in connect to form the client id, so the id is this prefix, then "p",
     * then the id from DensityUtil2.getDeviceId.
     */
    public static final String PRE_CLIENT_ID = "$push/";
    public static final String NOTICE = "passenger/notice/";
    /**
     * setTopic appends both a city-level and an exact adcode to this prefix.
     */
    public static final String CITY_NOTICE = PRE_TOPIC + "passenger/city/";

    public static final String DEBUG_TAG = "MqttService";
    private static final String MQTT_THREAD_NAME = "MqttService[MqttService]";

    /**
     * Formatted with Locale.US so the port is always written in ASCII digits, whatever the device
     * locale.
     */
    private static final String MQTT_URL_FORMAT = "tcp://%s:%d";
    private static final String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "/users/%s/keepalive";
    /**
     * Payload of the message published by sendKeepAlive.
     */
    private static final byte[] MQTT_KEEP_ALIVE_MESSAGE = {0};
    private static final int MQTT_KEEP_ALIVE_QOS = 2;

    /**
     * With a non-clean session the broker keeps this client id's subscriptions and queued QoS 1/2
     * messages across reconnects; local in-flight state is held only in mMemStore memory.
     */
    private static final boolean MQTT_CLEAN_SESSION = false;
    private static final String MQTT_BROKER = "broker.example";
    private static final int MQTT_PORT = 1883;

    public static final int MQTT_QOS_0 = 0;
    public static final int MQTT_QOS_1 = 1;
    public static final int MQTT_QOS_2 = 2;
    private static final int MQTT_KEEP_ALIVE = 60000;
    private static final String DEVICE_ID_FORMAT = "andr_%s";

    private MqttTopic mKeepAliveTopic;
    private MemoryPersistence mMemStore;
    MqttConnectOptions mOpts;
    boolean mStart;
    /**
     * Static so that sendMessage, isConnected and setTopic reach the same client as the instance.
     * Null means no client. connect replaces it, and connectionLost and the keep-alive runnable
     * set it back to null.
     */
    static MqttClient mClient;

    private ConnectivityManager mConnectivityManager;
    private AlarmManager mAlarmManager;
    private MqttDefaultFilePersistence mDataStore;
    private Handler mConnHandler; // seperate thread for connecting 


    private static final String ACTION_START = "MqttService.START";
    private static final String ACTION_STOP = "MqttService.STOP";
    private static final String ACTION_KEEPALIVE = "MqttService.KEEPALIVE";
    private static final String ACTION_RECONNECT = "MqttService.RECONNECT";
    private static final String ACTION_ENABLE_REQUEST = "MqttService.ENABLE_REQUEST";
    private static final String ACTION_DIS_ENABLE_REQUEST = "MqttService.DIS_ENABLE_REQUEST";

    /**
     * Each action helper goes through startService, so the call reaches onStartCommand even when
     * the service is already running, which then dispatches on the action string.
     */
    public static void actionStart(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    public static void actionReConnect(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_RECONNECT);
        ctx.startService(i);
    }

    public static void actionEnableRequest(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_ENABLE_REQUEST);
        ctx.startService(i);
    }

    public static void actionDisableRequest(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_DIS_ENABLE_REQUEST);
        ctx.startService(i);
    }

    /**
     * Publishes on a new thread so a caller on the UI thread never blocks on network I/O. The
     * message is dropped without error when there is no client or it is disconnected. The
     * connection is checked again just before publishing because it may drop while the payload is
     * being built.
     */
    public static void sendMessage(final String topic, final String payload) {

        new Thread() {

            @Override
            public void run() {
                if (null == mClient) {

                    return;
                }
                if (!isConnected())
                    return;

                MqttMessage message = new MqttMessage();
                // QoS 0 is at most once: nothing is stored or retried if delivery fails.
                message.setQos(0);
                try {
                    message.setPayload(payload.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                message.setRetained(false);
                try {
                    if (mClient != null && isConnected())
                        mClient.getTopic(topic).publish(message);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }


    /**
     * A non-null client is not enough, because connect assigns mClient before the blocking connect
     * finishes on the connection thread.
     */
    public static boolean isConnected() {

        if (mClient != null)
            return mClient.isConnected();
        return false;
    }

    // Instance variables
    private SQLiteDatabase db;

    /**
     * Interval of 4000 ms between publishRunnable rounds.
     */
    public static final int DELAY_MILLIS = 1000 * 4;
    private static String mTelephoneNumber;
    String mDeviceId;

    public static ActivityHelper rManagerFinal;
    /**
     * Set once the city topics are subscribed and reset in onCreate, so setTopic subscribes them
     * at most once per service instance.
     */
    private static boolean isAdCode = false;

    /**
     * Example: a stored adcode 310115 gives cityCode2 = 310115 / 100 * 100 = 310100, and the
     * client subscribes to CITY_NOTICE + "310100" and CITY_NOTICE + "310115" at QoS 2. A missing
     * or non-positive adcode does nothing. If the client is not connected or a subscribe throws,
     * isAdCode stays false and a later call tries again.
     */
    public static void setTopic(Context context) {

        if (isAdCode)
            return;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int cityCode = sharedPreferences.getInt("adcode", 0);
        if (cityCode <= 0)
            return;
        int cityCode2 = cityCode > 0 ? cityCode / 100 * 100 : 0;
        if (mClient != null && mClient.isConnected()) {
            try {
                mClient.subscribe(CITY_NOTICE + String.valueOf(cityCode2), 2);
                mClient.subscribe(CITY_NOTICE + String.valueOf(cityCode), 2);
                isAdCode = true;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Inserts one row into the "chat" table. It needs db, which is only opened in onStartCommand.
     * p_phone is the logged-in passenger's stored phone, or an empty string if none is stored.
     */
    final void addInfoDB(String type, String time, String info, String phone) {
        String driverPhone = phone;
        SharedPreferences sharedPreferences1 = getSharedPreferences("user_id", MODE_PRIVATE);
        ContentValues cv3 = new ContentValues();
        cv3.put("time", time);
        cv3.put("type", type);
        cv3.put("content", info);
        cv3.put("d_phone", driverPhone);
        cv3.put("p_phone", sharedPreferences1.getString("us_phone", ""));
        db.insert("chat", null, cv3);
    }

    /*
     * Called in Android UI's main thread
     */
    private synchronized void start() {
        // Establish an MQTT connection
        connect();

        // Register a connectivity listener
        try {
            // Each registration has its own try, so a failure of the first does not stop the
            // second. Connectivity changes trigger a reconnect, and the once-a-minute time tick
            // drives both the reconnect check and the keep-alive.
            registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
        }

        try {
            registerReceiver(mTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception e) {
        }

    }

    /**
     * Runs every 15 seconds on the main handler. When connected it publishes a keep-alive. When
     * start has run (mStart) but the client is missing or disconnected, it drops the client and
     * reconnects if the network is up. It always reposts itself, so only removeCallbacks stops it.
     */
    private Runnable sendKeepAlive = new Runnable() {
        public void run() {
            if (null != mClient && isConnected()) {

                sendKeepAlive();
            } else if (null == mClient && mStart || null != mClient
                && !mClient.isConnected() && mStart) {
                // Clearing the stale client first means connect always builds a fresh MqttClient
                // instead of reusing the disconnected one.
                mClient = null;
                if (isNetworkAvailable())
                    reconnectIfNecessary();
            }
            handler.postDelayed(this, 1000 * 15);
        }

    };

    /**
     * Unregisters both receivers, then disconnects on the connection thread. mConnHandler runs
     * tasks in order, so a connect posted earlier completes before this disconnect. If disconnect
     * throws, the two assignments after it are skipped.
     */
    private synchronized void stop() {

        try {
            unregisterReceiver(mConnectivityReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(mTimeReceiver);
        } catch (Exception e) {
        }

        mConnHandler.post(new Runnable() {

            @Override
            public void run() {
                try {

                    if (mClient != null)
                        mClient.disconnect();
                    mClient = null;
                    // Clearing mStart stops the sendKeepAlive runnable from reconnecting after a
                    // deliberate stop.
                    mStart = false;
                } catch (MqttException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /*
     * Returns whether the device is currently online
     */
    final boolean isNetworkAvailable() {
        // No active network gives null, which is treated as offline.
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();

        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /*
     * Make sure we are connected, and if not reconnect
     */
    final synchronized void reconnectIfNecessary() {

        // Synchronized with connect, start and stop. This keeps the Paho thread (connectionLost),
        // the main thread (receivers and the runnable) and intents from building two clients at
        // once.
        if (mClient == null || !mClient.isConnected()) {
            connect();
        }

    }

    /*
     * Try to connect to the Mqtt Broker
     */
    private synchronized void connect() {

        // Builds the broker URI from MQTT_URL_FORMAT, the fixed host and port 1883.
        String mqttConnSpec = String.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER,
            MQTT_PORT);

        // create the client and connect
        Log.i(DEBUG_TAG, "Connecting with URL: " + mqttConnSpec);
        try {
            String clientId2 = PRE_CLIENT_ID + mDeviceId;
            // Construction runs on the caller's thread with in-memory persistence. If it throws,
            // mClient keeps its previous value, possibly null, and the posted task's
            // NullPointerException is caught.
            mClient = new MqttClient(mqttConnSpec, clientId2, mMemStore);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The blocking connect and the subscriptions run on mConnHandler's thread. The callback is
        // set before connect so early messages are not missed, and subscriptions happen only after
        // connect returns. If connect throws, the rest is skipped, but mStart is already true, so
        // the 15-second runnable retries.
        mConnHandler.post(new Runnable() {
            public void run() {
                try {
                    mStart = true;
                    mClient.setCallback(MqttService.this);
                    mClient.connect(mOpts);
                    // Subscribes, all at QoS 2, to the device's own topic, the general notice
                    // topic, the city topics through setTopic and the ad-code notice topic. The
                    // passenger's phone topic follows.
                    mClient.subscribe(PRE_TOPIC + mDeviceId, 2);
                    mClient.subscribe(PRE_TOPIC + NOTICE, 2);
                    setTopic(MyApplication.getInstance());
                    if (MyApplication.adCode != 0)
                        mClient.subscribe(PRE_TOPIC + NOTICE + MyApplication.adCode, 2);
                    // Called directly rather than posted, so it runs on this same connection
                    // thread right after the other subscriptions.
                    mSubscribePassenger.run();
                    Log.i(DEBUG_TAG, "Successfully connected and subscribed starting keep alives");
                } catch (MqttException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * Subscribe the topic of the logged-in passenger, where the driver's messages come
     */
    private final Runnable mSubscribePassenger = new Runnable() {
        public void run() {
            try {
                SharedPreferences sharedPreferences = getSharedPreferences("user_id", MODE_PRIVATE);
                String phone = sharedPreferences.getString("us_phone", "");
                if (!"".equals(phone)) {
                    mClient.subscribe(PRE_TOPIC + "passenger/" + phone);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Publishes synchronously on the calling thread, which is the main thread when called from the
     * runnable or the time receiver.
     */
    final void sendKeepAlive() {

        if (mClient != null && isConnected()) {
            try {
                MqttMessage m = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
                m.setQos(0);
                m.setRetained(false);
                mClient.getTopic(REQUEST_SERVER_TOPIC).publish(m);
            } catch (MqttPersistenceException e) {
                e.printStackTrace();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }


    // Receivers

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(DEBUG_TAG, "Connectivity Changed...");

            // Only reconnects when a network is actually connected. A change to offline is
            // ignored, and connectionLost has already cleared the client in that case.
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }

        }
    };


    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

        // ACTION_TIME_TICK arrives once a minute while registered. It gives a second reconnect
        // path besides the 15-second runnable and sends one more keep-alive.
        public void onReceive(Context context, Intent intent) {
            Log.i(DEBUG_TAG, "Timer");
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
            if (null != mClient && isConnected()) {

                sendKeepAlive();
            }


        }
    };


    HttpCallback callback = new HttpCallback() {


        @Override
        public void onSuccess(Call call, int id, String result) {

        }

        @Override
        public void onFailure(Call call, IOException e, int id) {
        }
    };

    /**
     * Turns polling on: it sets the flag, restarts the 15-second keep-alive schedule, makes sure a
     * live PublishThread exists and restarts publishRunnable at once.
     */
    public void enableRequest(String topic) {

        Log.d("tedu", "enableRequest: ");
        enableRequest = true;
        try {
            // Removing before posting keeps only one copy of the keep-alive runnable pending,
            // however often this is called.
            handler.removeCallbacks(sendKeepAlive);
        } catch (Exception ex) {
        }
        handler.postDelayed(sendKeepAlive, 1000 * 15);

        try {
            if (postThreadTasks != null)
                postThreadTasks.notify();
        } catch (Exception e) {
        }

        try {
            // A Thread cannot be started twice, so a finished PublishThread is replaced by a new
            // one instead of being restarted.
            if (postThreadTasks != null && !postThreadTasks.isAlive()) {
                postThreadTasks = null;
                postThreadTasks = new PublishThread(MqttService.this);
                postThreadTasks.start();
            } else if (postThreadTasks == null) {
                postThreadTasks = new PublishThread(MqttService.this);
                postThreadTasks.start();
            }
        } catch (Exception e) {
        }
        // Removing first stops repeated enable calls from stacking parallel loops that each queue
        // a task every 4 seconds.
        publishHandler.removeCallbacks(publishRunnable);
        publishHandler.post(publishRunnable);
    }

    /**
     * Stops the polling loop by removing the pending publishRunnable. enableRequest is left
     * unchanged.
     */
    public void disableReques() {

        try {
            publishHandler.removeCallbacks(publishRunnable);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null when no user id is stored. The push handler uses the same check to ignore
     * pushes when no user is logged in.
     */
    protected String getUid() {

        SharedPreferences sharedPreferences = getSharedPreferences("user_id", MODE_PRIVATE);
        String userId = sharedPreferences.getString("uid", null);

        return userId;
    }

    /**
     * Reads the stored order record, takes its "date" object and then its "type". It returns null
     * when the record or the type is missing or empty. The handler compares the result with "1".
     */
    protected String getCarType() {

        String orderRecord = getApplication().getSharedPreferences("orRecord", MODE_PRIVATE).getString("orderReRecord", null);
        if (orderRecord == null || orderRecord.equals("")) {
            return null;
        } else {
            String orderData = ResponseParser.getInstance().getValue(orderRecord, "date");
            String type = ResponseParser.getInstance().getValue(orderData, "type");
            if (type == null || type.equals(""))
                return null;
            else
                return type;
        }
    }


    /**
     * Read by publishRunnable on every round. It is set true in onCreate and enableRequest and
     * false in onDestroy.
     */
    boolean enableRequest;
    /**
     * Worker that consumes mPublishTasks. Producers wake it with notify while holding its monitor
     * after queueing a task.
     */
    PublishThread postThreadTasks;

    public boolean isEnableRequest() {
        return enableRequest;
    }

    /**
     * Values of the "pa" field of a pushed JSON message. DRIVER_PUSH_TAXI_FEE and
     * DRIVER_STATUS_CASH are also compared with the "status" inside a driver-status push.
     */
    private final String ORDER_STATUS_CALLBACK = "1";
    private final String DRIVER_STATUS_CALLBACK = "2";
    private final String DRIVER_REACH_CALLBACK = "3";
    private final String DRIVER_CANCLE_ORDER_CALLBACK = "4";
    private final String DRIVER_PUSH_TAXI_FEE = "5";
    private final String DRIVER_STATUS_CASH = "6";
    private final String SERVER_ALARM_CLOCK = "7";
    private final String NOTIC_CITY = "10";
    private final String NOTIC_REFRESH = "21";
    //聊天回馈
    private final String DRIVTE_CHAT_MSG = "200";
    private boolean isLogin = false;
    /**
     * Message.what value for raw MQTT payloads forwarded from messageArrived.
     */
    private final int MESSAGE_PUSH = 35;
    /**
     * Static queue of order-status tasks for PublishThread. Tasks are added from the main thread
     * by publishRunnable and by the driver-arrival push.
     */
    static LinkedList<PublishTask> mPublishTasks = new LinkedList<PublishTask>();
    static PublishTask publishTask;

    /**
     * Sticky, so registering in onCreate also delivers the last SubscribeTopic posted earlier. The
     * topic is only subscribed if the client is connected at that moment. It is not stored for a
     * later connect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void SubscribeCityService(SubscribeTopic topic) {

        if (null != mClient && mClient.isConnected()) {
            try {
                mClient.subscribe(topic.getTopic());
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Created with the no-argument constructor during service construction, so it is bound to the
     * main thread's looper. Every push is therefore handled on the UI thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MESSAGE_PUSH) {

                if (null == msg.obj)
                    return;
                String strReceive = msg.obj.toString();
                if (strReceive == null)
                    return;

                SharedPreferences pfs = getApplication().getSharedPreferences("user_id", MODE_PRIVATE);
                String userId = pfs.getString("uid", null);
                // Pushes are dropped entirely while no user id is stored.
                if (userId == null)
                    return;

                JSONObject pushJsonObject = null;
                try {
                    pushJsonObject = new JSONObject(strReceive);
                    // A missing "pa" throws JSONException, which the catch at the bottom logs, so
                    // the message is dropped.
                    String type = pushJsonObject.getString("pa");
                    if (type.equals(ORDER_STATUS_CALLBACK)) {
                        EventBus.getDefault().post(new OrderPickEvent(strReceive));

                    } else if (type.equals(DRIVER_STATUS_CALLBACK)) {
                        JSONObject jsonObject = pushJsonObject.getJSONObject("data");
                        String status = jsonObject.getString("status");
                        String pMsg = jsonObject.getString("pmsg");
                        // A pmsg equal to both the previous one and the R.string.mqtt_remind text
                        // is dropped, so the same reminder is not shown twice in a row.
                        if (pMsg.equals(preMsg) && getString(R.string.mqtt_remind).equals(pMsg))
                            return;
                        preMsg = pMsg;
                        // Once the stored status is a fee or cash state, later fee or cash
                        // statuses stop polling and are not forwarded. Example: stored "5" and
                        // incoming "6" leads to disableReques and a return, and status stays "5".
                        if (MqttService.this.status != null && (MqttService.this.status.equals(DRIVER_PUSH_TAXI_FEE)
                            || MqttService.this.status.equals(DRIVER_STATUS_CASH))) {

                            if (status.equals(DRIVER_PUSH_TAXI_FEE)
                                || status.equals(DRIVER_STATUS_CASH)
                                ) {
                                disableReques();
                                return;
                            }
                        }
                        MqttService.this.status = status;
                        // Statuses "5", "-1" and "6" end the polling loop, but the DriverInfoEvent
                        // is still posted.
                        if (status.equals(DRIVER_PUSH_TAXI_FEE) || status.equals("-1") || status.equals(DRIVER_STATUS_CASH)) {
                            disableReques();
                        }

                        EventBus.getDefault().post(new DriverInfoEvent(strReceive));
                    } else if (type.equals(DRIVER_REACH_CALLBACK)) {
                        EventBus.getDefault().post(new DriverReachEvent(true));
                        // Driver arrival queues a task for the current order id and wakes
                        // PublishThread straight away, without waiting for the next 4-second
                        // round.
                        mPublishTasks.addLast(new PublishTask(MqttService.getOid()));

                        if (postThreadTasks != null)
                            synchronized (postThreadTasks) {
                                postThreadTasks.notify();
                            }

                    } else if (type.equals(DRIVER_CANCLE_ORDER_CALLBACK)) {
                        // 司机取消订单
                        EventBus.getDefault().post(new DriverCancleOrderEvent(strReceive));
                    } else if (type.equals(DRIVER_PUSH_TAXI_FEE)) {
                        String fee = pushJsonObject.getString("cash");
                        String or_id = pushJsonObject.getString("or_id");
                        // The fee is saved to preferences only when the stored car type is "1" and
                        // the current order id equals the pushed or_id.
                        if (getCarType() != null && !getCarType().equals("") && getCarType().equals(1 + "")
                            && getOid() != null && !getOid().equals("") && getOid().equals(or_id + "")) {
                            setTaxiFeePush(fee);
                        }
                        // Empty values become "0" so that parseInt does not fail on them. A
                        // non-numeric or_id still throws and is caught below. The event is sticky,
                        // so screens that subscribe later still get the latest fee.
                        fee = (fee == null || fee.equals("")) ? "0" : fee;
                        or_id = (or_id == null || or_id.equals("")) ? "0" : or_id;
                        EventBus.getDefault().postSticky(new PushTaxiInfo(fee, Integer.parseInt(or_id)));

                    } else if (type.equals(DRIVER_STATUS_CASH)) {
                        JSONObject jsonObject = pushJsonObject.getJSONObject("data");
                        // These reads throw JSONException if "status" or "pmsg" is missing, so the
                        // cash event is only posted when data has both.
                        jsonObject.getString("status");
                        jsonObject.getString("pmsg");

                        EventBus.getDefault().post(new DriverCashInfoEvent(strReceive));

                    } else if (type.equals(SERVER_ALARM_CLOCK)) {
                        String alarm_clock_time_str = pushJsonObject.getString("yytime");
                        long alarm_clock_time = 0;
                        // An empty or missing yytime string gives an alarm time of 0. A
                        // non-numeric value throws and the message is dropped.
                        if (alarm_clock_time_str != null && !alarm_clock_time_str.equals("")) {
                            alarm_clock_time = Long.valueOf(alarm_clock_time_str).longValue();
                        }
                        EventBus.getDefault().post(new ServerAlarmClockBean(alarm_clock_time));
                    } else if (type.equals(DRIVTE_CHAT_MSG)) {
                        String content = pushJsonObject.getString("content");
                        String time = pushJsonObject.getString("time");
                        String d_phone = pushJsonObject.getString("d_phone");
                        // time is parsed as epoch milliseconds and formatted in the device's
                        // default time zone as "yyyy-MM-dd HH:mm" before storage.
                        Date d = new Date(Long.parseLong(time));
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String reTime = df.format(d);
                        addInfoDB("receive", reTime, content, d_phone);

                        // If the chat screen is on top, it is told to reload. Otherwise
                        // ChatActivity is opened for the driver's phone. NEW_TASK is required when
                        // starting an activity from a Service context.
                        if (isForeground(MqttService.this, ChatActivity.class.getName())) {
                            EventBus.getDefault().post(new ChatMessageEvent());
                        } else {
                            Intent i = new Intent(MqttService.this, ChatActivity.class);
                            i.putExtra("phone", d_phone);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    } else if (type.equals(NOTIC_CITY)) {
                        String url = pushJsonObject.getString("link");
                        String message = pushJsonObject.getString("message");
                        Intent intent = new Intent(MqttService.this, WebActivity.class);
                        if (getUid() != null && !getUid().equals("")) {
                            // nextInt(9000) + 1000 gives a number from 1000 to 9999. For example,
                            // uid "42" and 4517 give a link ending "/id/424517/cityid/" followed
                            // by the ad code.
                            String linkId = getUid() + String.valueOf(new Random().nextInt(9000) + 1000);
                            url = url + "/id/" + linkId + "/cityid/" + MyApplication.getInstance().adCode;
                        }
                        intent.putExtra("webUrl", url);
                        // With request code 0 and FLAG_UPDATE_CURRENT, every notice reuses one
                        // PendingIntent whose extras are replaced, so a tap opens the newest
                        // webUrl.
                        PendingIntent pi = PendingIntent.getActivity(MqttService.this, 0, intent, 0 | PendingIntent.FLAG_UPDATE_CURRENT);

                        //获得系统的通知管理器
                        NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        //实例化通知栏构造器
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                        // The notification is posted with id 0, so each new city notice replaces
                        // the one already shown.
                        mBuilder.setSmallIcon(R.drawable.ic_launcher)//设置开始通知的小图标
                            // 设置通知的声音
                            .setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "5"))
                            .setContentTitle("95128电召")//标题
                            .setContentText(message)//内容
                            .setTicker("95128电召")//状态栏提示
                            .setDefaults(1)
                            .setContentIntent(pi);//点击后intent
                        //使用构造器构造出Notification
                        Notification mNotification = mBuilder.build();
                        //通过NotificationManager的notify方法推动通知的显示
                        mManager.notify(0, mNotification);
                    } else if (type.equals(NOTIC_REFRESH)) {
                        EventBus.getDefault().post(new EventBusInfoBean("BusOrderRefresh"));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;

            }
        }


    };


    /**
     * While enableRequest is true, it queues a task for the current order id, wakes PublishThread
     * and reposts itself every DELAY_MILLIS. Once the flag is false, the next round does nothing
     * and the loop ends.
     */
    private Runnable publishRunnable = new Runnable() {

        @Override
        public void run() {
            if (enableRequest) {
                publishTask = new PublishTask(MqttService.getOid());
                mPublishTasks.addLast(publishTask);

                // notify must be called while holding the thread object's monitor, or it throws
                // IllegalMonitorStateException.
                synchronized (postThreadTasks) {
                    postThreadTasks.notify();
                }

                publishHandler.postDelayed(this, DELAY_MILLIS);
            }

        }
    };
    /**
     * status holds the last driver status accepted by the handler, starting at "0". preMsg holds
     * the last pmsg, used for the duplicate-reminder check.
     */
    String status = "0", preMsg;

    /**
     * A static field initialiser, so it is bound to the looper of the thread that first
     * initialises this class.
     */
    static Handler publishHandler = new Handler();

    /**
     * First looks in the stored "orRecordPar" JSON for data.or_id. If that gives null, it falls
     * back to date.oid in "orderReRecord", turning a null oid into an empty string.
     */
    static String getOid() {

        String oId = null;
        String orderParams = MyApplication.getInstance()
            .getSharedPreferences("orRecord", MODE_PRIVATE).getString("orRecordPar", null);
        if (orderParams != null) {
            String data = ResponseParser.getInstance().getValue(orderParams, "data");
            oId = ResponseParser.getInstance().getValue(data, "or_id");
        }

        if (oId == null) {
            String orderRecord = MyApplication.getInstance()
                .getSharedPreferences("orRecord", MODE_PRIVATE).getString("orderReRecord", null);
            String orderData = ResponseParser.getInstance().getValue(orderRecord, "date");
            String oid = ResponseParser.getInstance().getValue(orderData, "oid");
            oid = oid == null ? "" : oid;
            oId = oid;
        }
        return oId;
    }

    /**
     * commit writes synchronously on the main thread, so the fee is saved before the handler goes
     * on to post PushTaxiInfo.
     */
    final void setTaxiFeePush(String taxiFee) {

        SharedPreferences taxiFeePreferences = getApplication().getSharedPreferences("orRecord", MODE_PRIVATE);

        Editor editor = taxiFeePreferences.edit();

        editor.putString("taxiFeePush", taxiFee);

        editor.commit();
    }

    /**
     * Called on the Paho thread. Clearing the client makes every isConnected check fail until a
     * new connect. If offline now, the connectivity receiver, the time tick or the 15-second
     * runnable reconnects later.
     */
    @Override
    public void connectionLost(Throwable arg0) {
        Log.d("tedu", "connectionLost: ");
        arg0.printStackTrace();
        mClient = null;
        if (isNetworkAvailable()) {
            reconnectIfNecessary();
        }

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken arg0) {

    }

    /**
     * Decodes the payload with the platform default charset and hands it to the main-thread
     * handler, so this Paho callback returns quickly and all event work runs on the UI thread.
     */
    @Override
    public void messageArrived(String topic, MqttMessage msg) {
        String temp_message = new String(msg.getPayload());
        handler.obtainMessage(MESSAGE_PUSH, temp_message).sendToTarget();

    }

    /**
     * Binding is not supported; the service is controlled only through startService intents.
     */
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    /**
     * Prepares everything but does not connect; the connection waits for ACTION_START. EventBus
     * registration here delivers any sticky SubscribeTopic at once, while mClient may still be
     * null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isAdCode = false;
        rManagerFinal = new AppHelper(this);
        EventBus.getDefault().register(this);
        // get the device ID
        TelephonyManager tm = (TelephonyManager) this
            .getSystemService(Context.TELEPHONY_SERVICE);
        // The "p" prefix also becomes part of the client id and of the device topic built in
        // connect.
        mDeviceId = "p" + DensityUtil2.getDeviceId(this.getApplicationContext());

        // create a thread for connecting
        HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
        thread.start();
        mConnHandler = new Handler(thread.getLooper());

        mMemStore = new MemoryPersistence();


        mOpts = new MqttConnectOptions();
        mOpts.setCleanSession(MQTT_CLEAN_SESSION);
        // Keep-alive of 300 seconds at the MQTT protocol level, separate from the 15-second
        // application keep-alive.
        mOpts.setKeepAliveInterval(300);
        mOpts.setUserName("YOUR_MQTT_USERNAME");
        mOpts.setPassword("YOUR_MQTT_PASSWORD".toCharArray());

        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);


        // The flag is set here, but publishRunnable is only posted by enableRequest, so polling
        // does not begin until ACTION_ENABLE_REQUEST arrives.
        enableRequest = true;
        try {
            handler.removeCallbacks(sendKeepAlive);
        } catch (Exception ex) {
        }
        handler.postDelayed(sendKeepAlive, 1000 * 15);
        try {
            if (postThreadTasks != null && !postThreadTasks.isAlive()) {
                postThreadTasks = null;
                postThreadTasks = new PublishThread(MqttService.this);
                postThreadTasks.start();
            } else if (postThreadTasks == null) {
                postThreadTasks = new PublishThread(MqttService.this);
                postThreadTasks.start();
            }
        } catch (Exception e) {
        }
        try {
            if (postThreadTasks != null)
                postThreadTasks.notify();
        } catch (Exception e) {
        }

    }

    /**
     * Unregisters the receivers and stops the keep-alive. It then clears the flag, wakes and
     * interrupts PublishThread so it can leave its wait, and stops the publish loop.
     */
    @Override
    public void onDestroy() {

        try {
            unregisterReceiver(mConnectivityReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(mTimeReceiver);
        } catch (Exception e) {
        }
        try {
            handler.removeCallbacks(sendKeepAlive);
        } catch (Exception ex) {
        }
        enableRequest = false;
        try {
            synchronized (postThreadTasks) {
                postThreadTasks.notify();
            }
        } catch (Exception e1) {
        }
        try {
            postThreadTasks.interrupt();
        } catch (Exception ex) {
        }
        try {
            publishHandler.removeCallbacks(publishRunnable);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * Opens the chat database on every command so that addInfoDB has a handle. Returning
     * START_REDELIVER_INTENT asks the system to restart the service and redeliver the last intent
     * if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        db = new ChatDbHelper(this).getReadableDatabase();
        String action = intent.getAction();

        Log.i(DEBUG_TAG, "Received action of " + action);

        if (action == null) {
            Log.i(DEBUG_TAG, "Starting service with no action\n Probably from a crash");
        } else if (action.equals(ACTION_START)) {
            Log.i(DEBUG_TAG, "Received ACTION_START");
            start();
        } else if (action.equals(ACTION_STOP)) {
            stop();
        } else if (action.equals(ACTION_RECONNECT)) {
            // When already connected, it resubscribes the passenger topic on the connection
            // thread, for example after the stored phone changes. Otherwise it reconnects only if
            // a network is present.
            if (isConnected()) {
                mConnHandler.post(mSubscribePassenger);
            } else if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
        } else if (action.equals(ACTION_ENABLE_REQUEST)) {
            enableRequest("");
        } else if (action.equals(ACTION_DIS_ENABLE_REQUEST)) {
            disableReques();
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Compares the top activity of the most recent task with className. An empty or null name, or
     * an empty task list, gives false.
     */
    final boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Lets callers overwrite the stored driver status that the handler uses to decide whether fee
     * and cash updates stop polling.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
