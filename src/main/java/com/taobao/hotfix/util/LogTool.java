/*
 * Wraps Android Log behind a global on/off switch and a minimum level, prefixing tags with
 * "BCHotfix." and appending key/value pairs to the message. Each level method returns Log's
 * result, or 0 when the call is suppressed. The switches are static and volatile, so a change made
 * on one thread applies to every later call from other threads.
 */
package com.taobao.hotfix.util;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.logging.LogcatLogger;

// 日志工具类, 可灵活控制日志级别和日志开关
public final class LogTool {
    private static volatile boolean enabled = true;
    /**
     * A message is logged when its level's ordinal is at least this level's ordinal.
     */
    private static volatile LogLevel level = LogLevel.D;
    private static LogcatLogger logger = LogcatLogger.getInstance();

    // api定义
    public static void setEnabled(boolean enabled) {
        LogTool.enabled = enabled;

        // The confirmation also passes the level check, so it appears only if info is enabled.
        if (LogTool.enabled) {
            info("LogTool", "setEnableLog", "valule", enabled);
        }
    }

    public static void setLevel(LogLevel lv) {
        // A null level is ignored and the current level stays.
        if (lv != null) {
            level = lv;

            if (LogTool.enabled) {
                info("LogTool", "setLogLevel", "valule", lv);
            }
        }
    }

    public static LogcatLogger getLogger() {
        return logger;
    }

    public static int warn(String tag, String msg, Throwable tr, Object ... kvs) {
        if (enabled && isLevelEnabled(LogLevel.W)) {

            return Log.w(prefixTag(tag), formatMessage(msg, kvs), tr);
        }

        return 0;
    }

    public static int warnNoThrowable(String tag, String msg, Object ... kvs) {
        // Delegates with a null Throwable, so no stack trace is appended.
        return warn(tag, msg, null, kvs);
    }

    

    public static int error(String tag, String msg, Throwable tr, Object ... kvs) {
        if (enabled && isLevelEnabled(LogLevel.E)) {

            return Log.e(prefixTag(tag), formatMessage(msg, kvs), tr);
        }

        return 0;
    }

    public static int errorNoThrowable(String tag, String msg, Object ... kvs) {
        return error(tag, msg, null, kvs);
    }

    

    public static int verbose(String tag, String msg, Object ... kvs) {
        if (enabled && isLevelEnabled(LogLevel.V)) {

            return Log.v(prefixTag(tag), formatMessage(msg, kvs));
        }

        return 0;
    }

    

    /** debug log. */
    public static int debug(String tag, String msg, Object ... kvs) {
        if (enabled && isLevelEnabled(LogLevel.D)) {

            return Log.d(prefixTag(tag), formatMessage(msg, kvs));
        }

        return 0;
    }


    /** info log. */
    public static int info(String tag, String msg, Object ... kvs) {
        if (enabled && isLevelEnabled(LogLevel.I)) {

            return Log.i(prefixTag(tag), formatMessage(msg, kvs));
        }

        return 0;
    }

    // 辅助函数
    public static boolean isLevelEnabled(LogLevel lv) {
        // A null level is never enabled.
        return lv != null && (lv.ordinal() >= level.ordinal());
    }

    private static String formatMessage(String message, Object ... kvs) {
        if (message == null && kvs == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (message != null) {
            sb.append(" ").append(message);
        }

        if (kvs != null) {
            int i = 0;
            // Arguments are read as key/value pairs printed as "k:v"; an odd trailing item is
            // printed alone, so message "x" with ("a", 1, "b") becomes " x a:1 b".
            for (i = 0; i + 1 < kvs.length; i += 2) {
                sb.append(" ").append(formatPair(kvs[i], kvs[i + 1]));   
            }
            if (i == kvs.length - 1) {
                sb.append(" ").append(kvs[i]);
            }
        }
        return sb.toString();
    }

    private static String formatPair(Object k, Object v) {
        StringBuilder sb = new StringBuilder();
        // Null keys or values print as empty, so (null, 5) becomes ":5".
        sb.append(k == null ? "" : k);
        sb.append(":");
        sb.append(v == null ? "" : v);
        return sb.toString();
    }

    private static String prefixTag(String tag) {
        // Null or empty tags pass through without the prefix.
        return (!TextUtils.isEmpty(tag)) ? "BCHotfix." + tag : tag;
    }
}
