/*
 * Keeps the device's current connection kind and mobile APN label in static volatile fields, and
 * tells registered listeners when either one changes. initialize stores the Context, registers
 * NetworkChangeReceiver for connectivity broadcasts and runs a first checkNetworkStatus. Each
 * check reads the active NetworkInfo, maps mobile subtypes to G2/G3/G4 and, on a change, submits a
 * StatusNotifyTask to a single-thread executor. The proxy helpers read the cached status. isWifi,
 * isNetworkConnected, getBssid and getSsid instead ask the system again through the stored
 * Context, so they need initialize to have run first.
 */
package com.taobao.hotfix.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.hotfix.util.LogTool;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkStatusHelper {

    static Context context;
    static ConnectivityManager connectivityManager;
    private static ExecutorService executor;

    /**
     * Starts as NONE, which is also what unlisted mobile subtypes map to; a completed check with
     * no connection sets NO instead.
     */
    static volatile NetworkType networkStatus = NetworkType.NONE;
    private static volatile String subtypeName = "unknown";
    private static volatile String apn = "unknown";

    private static volatile boolean initialized = false;

    /**
     * Copy-on-write set, so listeners can be added or removed while StatusNotifyTask iterates over
     * it on the executor thread.
     */
    static CopyOnWriteArraySet<NetworkStatusListener> listeners = new CopyOnWriteArraySet<>();

    private static BroadcastReceiver changeReceiver = new NetworkChangeReceiver();

    public static NetworkType getNetworkStatus() {
        return networkStatus;
    }

    /**
     * Maps a TelephonyManager subtype to a generation. For example, NETWORK_TYPE_LTE gives G4,
     * NETWORK_TYPE_HSPAP gives G3 and NETWORK_TYPE_EDGE gives G2. Any value not listed here falls
     * through to NONE, even when the connection is up.
     */
    private static NetworkType getNetworkTypeBySubtype(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.G2;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.G4;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkType.G3;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return NetworkType.NONE;
        }
    }
    /**
     * Lowercases the extra info and returns the first label it contains, testing in the order
     * written. For example, "CMWAP" gives "cmwap". Text that contains both "cmwap" and "cmnet"
     * gives "cmwap", because the wap labels are tested first. Null, empty or unmatched text gives
     * "unknown".
     */
    private static String getApnType(String mtkExtraInfo) {
        if (TextUtils.isEmpty(mtkExtraInfo)) {
            return "unknown";
        }
        mtkExtraInfo = mtkExtraInfo.toLowerCase();
        if (mtkExtraInfo.contains("cmwap")) {
            return "cmwap";
        } else if (mtkExtraInfo.contains("uniwap")) {
            return "uniwap";
        } else if (mtkExtraInfo.contains("3gwap")) {
            return "3gwap";
        } else if (mtkExtraInfo.contains("ctwap")) {
            return "ctwap";
        } else if (mtkExtraInfo.contains("cmnet")) {
            return "cmnet";
        } else if (mtkExtraInfo.contains("uninet")) {
            return "uninet";
        } else if (mtkExtraInfo.contains("3gnet")) {
            return "3gnet";
        } else if (mtkExtraInfo.contains("ctnet")) {
            return "ctnet";
        }
        return "unknown";
    }

    public synchronized static void initialize(final Context c) {
        // The Context is assigned before the guard, so every call, including one after
        // initialization, replaces the Context that the live lookups use.
        context = c;
        if (initialized) {
            return;
        }
        if (c == null) {
            return;
        }
        // Set before registering, so a receiver registration that fails is not retried by later
        // calls.
        initialized = true;

        registerNetworkReceiver(c);
        checkNetworkStatus(c);
    }

    public static String getApn() {
        return apn;
    }

    public static void checkNetworkStatus(final Context context) {
        // These snapshots are taken before any field changes, so the comparison at the end can
        // detect a change.
        final NetworkType lastStatus = networkStatus;
        final String lastApn = apn;

        if (context == null) {
            return;
        }

        try {
            NetworkInfo info = null;
            // Locks the same Context object that registerNetworkReceiver locks, which serializes
            // the two calls.
            synchronized (context) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (cm != null) {
                    try {
                        // A failure here leaves info null, and the code below then treats it as no
                        // network.
                        info = cm.getActiveNetworkInfo();
                    } catch (Throwable e) {}
                }
            }

            if (info == null || !info.isConnected()) {
                // apn is left as it was, so a disconnect alone triggers a notification only
                // through the status change.
                networkStatus = NetworkType.NO;
                subtypeName = "unknown";
                LogTool.debug("NetworkStatusHelper", "NO NETWORK");
            }

            if (info != null && info.isConnected()) {

                LogTool.info("NetworkStatusHelper", "checkNetworkStatus", "info.isConnected", info
                        .isConnected(), "info.isAvailable", info.isAvailable());

                // A connected type that is neither mobile nor Wi-Fi leaves networkStatus and
                // subtypeName as they were.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkStatus = getNetworkTypeBySubtype(info.getSubtype());
                    subtypeName = info.getSubtypeName();
                    if (!TextUtils.isEmpty(subtypeName)) {
                        subtypeName = subtypeName.replace(" ", "");
                    }
                    // apn is refreshed only on mobile, so while on Wi-Fi it keeps the last mobile
                    // label.
                    apn = getApnType(info.getExtraInfo());

                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkStatus = NetworkType.WIFI;
                    subtypeName = "wifi";

                }
            }
            // Notifies when the status or the APN label differs, ignoring case. For example, WIFI
            // to G4 with the same apn fires; G3 "cmnet" to G3 "CMNET" does not.
            if (networkStatus != lastStatus || (null != apn && !apn.equalsIgnoreCase(lastApn))) {
                LogTool.info("NetworkStatusHelper", "Network Status Change from", "lastStatus",
                        lastStatus, "newStatus", networkStatus);
                notifyListeners();
            }
        } catch (Exception e) {
            LogTool.error("NetworkStatusHelper", "checkNetworkStatus", e);
        }
    }

    private static void registerNetworkReceiver(final Context c) {
        if (c == null) {
            return;
        }

        synchronized (c) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                // A registration failure is only logged, so change broadcasts will not reach
                // NetworkChangeReceiver.
                c.registerReceiver(changeReceiver, filter);
            } catch (Exception e) {
                LogTool.error("NetworkStatusHelper", "registerReceiver failed", e);
            }
        }
    }

    /**
     * True on Wi-Fi when getProxyPair finds a system proxy, or on a status whose isMobile() is
     * true while the APN label contains "wap". For example, G3 with "cmwap" returns true.
     */
    public static boolean isUsingProxy() {
        return (networkStatus == NetworkType.WIFI && null != getProxyPair())
                || (networkStatus.isMobile() && apn.contains("wap"));
    }

    /**
     * Uses the same two conditions as isUsingProxy: "proxy" for a Wi-Fi system proxy, "wap" for a
     * wap APN, and "" otherwise.
     */
    public static String getProxyMode() {
        if (networkStatus == NetworkType.WIFI && null != getProxyPair()) {
            return "proxy";

        } else if (networkStatus.isMobile() && apn.contains("wap")) {
            return "wap";
        }

        return "";
    }

    /**
     * Asks the system each time rather than reading networkStatus. A null context, a missing
     * NetworkInfo or an exception all give false.
     */
    private static boolean hasActiveNetwork(Context context) {

        if (context == null) {
            return false;
        }
        try {
            NetworkInfo info = fetchActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null unless the cached status is WIFI. Below API 11 it reads the android.net.Proxy
     * defaults; from API 11 on it reads the http.proxyHost and http.proxyPort system properties.
     * For example, a host set with proxyPort "8080" gives (host, 8080). A missing or non-numeric
     * port makes parseInt throw NumberFormatException, which is caught, and the method returns
     * null.
     */
    public static Pair<String, Integer> getProxyPair() {
        if (networkStatus != NetworkType.WIFI) {
            return null;
        }

        if (Build.VERSION.SDK_INT < 11) {
            String defaultProxy = Proxy.getDefaultHost();
            int defaultPort = Proxy.getDefaultPort();
            if (null != defaultProxy) {
                return Pair.create(defaultProxy, defaultPort);
            }
        } else {
            try {
                String defaultProxy = System.getProperty("http.proxyHost");
                if (!TextUtils.isEmpty(defaultProxy)) {
                    return Pair.create(defaultProxy,
                            Integer.parseInt(System.getProperty("http.proxyPort")));
                }
            } catch (final NumberFormatException e) {
            }
        }

        return null;
    }

    public static String getBssid() {
        // Decided by a fresh isWifi check, not by networkStatus. Any exception, such as a null
        // context, is swallowed and the method returns null.
        if (isWifi()) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        return info.getBSSID();
                    }
                }
            } catch (final Exception e) {
            }
        }
        return null;
    }

    /**
     * Works the same way as getBssid but returns the SSID.
     */
    public static String getSsid() {
        if (isWifi()) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        return info.getSSID();
                    }
                }
            } catch (final Exception e) {
            }
        }
        return null;
    }

    public static boolean isNetworkConnected() {
        return hasActiveNetwork(context);
    }

    /**
     * Reads the active network again each time, so the result can disagree with getNetworkStatus
     * until the next check runs.
     */
    public static boolean isWifi() {
        NetworkInfo info = fetchActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Builds a one-line summary of the status and APN, adds BSSID and SSID on Wi-Fi, and adds the
     * proxy mode, host and port when a proxy is in use. Any exception gives "" rather than a
     * partial string.
     */
    public static String getNetworkDetail() {
        StringBuilder sb = new StringBuilder(" Network detail: ");
        try {
            sb.append(" status=").append(getNetworkStatus());
            sb.append(" apn=").append(getApn());
            if (isWifi()) {
                sb.append(" BSSID=").append(getBssid());
                sb.append(" SSID=").append(getSsid());
            }
            if (isUsingProxy()) {
                sb.append(" proxy=").append(getProxyMode());
                Pair<String, Integer> proxyHostPair = getProxyPair();
                if (proxyHostPair != null) {
                    sb.append(" proxyHost=").append(proxyHostPair.first);
                    sb.append(" proxyPort=").append(proxyHostPair.second);
                }
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * With no listeners registered, the change is dropped and is not replayed later. The executor
     * is created on first use; because it has a single thread, notifications run one at a time in
     * the order they were submitted.
     */
    private static void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new StatusNotifyTask());
        }
    }

    /**
     * Caches the ConnectivityManager in the static field on first use through the stored Context.
     * Any failure, including a null Context before initialize, is logged and yields null.
     */
    private static NetworkInfo fetchActiveNetworkInfo() {
        NetworkInfo info = null;
        try {
            if (connectivityManager == null) {
                connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            LogTool.error("NetworkStatusHelper", "getNetworkInfo", e);
        }
        return info;
    }
}
