/*
 * Global mutable settings for the hotfix client: debug flag, patch type, and a server host and
 * protocol picked by index from a fixed three-entry table. setMode and setPatchType accept only 0
 * to 2 and log and ignore anything else.
 */
package com.taobao.hotfix.util;

// 补丁配置
public class HotfixConfig {
    // 上报和下载域名
    private static final String[] hosts = {"apis-hotfix.example", "203.0.113.76", "api.hotfix-daily.example"};

    public static boolean debug = false;

    // 补丁类型
    public static int patchType = 0;

    public static String host = hosts[0];

    public static String protocol = "https://";

    public static void setMode(int type) {
        if (type < 0 || type > 2) {
            LogTool.errorNoThrowable("HotfixConfig", "setMode error", "type", type);
            return;
        }

        host = hosts[type];

        // Only mode 0 uses HTTPS; modes 1 and 2 switch to plain HTTP.
        protocol = (type == 0) ? "https://" : "http://";
    }

    public static void setDebug(boolean debug) {
        HotfixConfig.debug = debug;
    }

    public static boolean setPatchType(int type) {
        if (type < 0 || type > 2) {
            LogTool.errorNoThrowable("HotfixConfig", "setPatchType error", "type", type);
            return false;
        }

        patchType = type;
        return true;
    }
}
