/*
 * Helpers for hotfix runtime state: a device description string, delivery of patch status to a
 * callback and to the manager's own stub, and a check of whether the current process is the app's
 * main process. isMainProcess caches both process names in static fields on each call.
 */
package com.taobao.hotfix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.aidl.IPatchStatusCallback;

public class HotFixUtils {
    private static String currentProcessName;
    private static String mainProcessName;

    public static String buildDeviceInfo() {

        // The result looks like
        // "osversion=<release>,manufacturer=<m>,brand=<b>,model=<model>,os=android"; 32 is only
        // the starting capacity.
        StringBuilder sb = new StringBuilder(32);
        sb.append("osversion").append("=").append(Build.VERSION.RELEASE)
                .append(",").append("manufacturer").append("=").append(Build.MANUFACTURER)
                .append(",").append("brand").append("=").append(Build.BRAND)
                .append(",").append("model").append("=").append(Build.MODEL)
                .append(",").append("os").append("=").append("android");

        return sb.toString();
    }

    public static void notifyPatchStatus(IPatchStatusCallback callback, int code, String msg) {
        dispatchPatchStatus(callback, code, msg, 0);
    }

    public static void dispatchPatchStatus(IPatchStatusCallback callback, int code, String msg, int frontCode) {
        // Read on every call, so a later HotfixConfig.setPatchType changes the type sent with
        // subsequent notifications.
        int type = HotfixConfig.patchType;
        // With a null callback nothing is sent, not even to the manager's stub.
        if (callback != null) {
            try {
                callback.onload(type, code, msg, frontCode);
            } catch (Exception e) {
                LogTool.error("hotfix.HotFixUtils", "queryPatchCallback exception", e);
            }

            // also notify the manager's own status stub
            if (callback != HotFixManager.getInstance().mPatchLoadStatusStub) {
                // The reference check above keeps the stub from receiving the same status twice
                // when it was itself the callback; its exceptions are swallowed.
                try {
                    HotFixManager.getInstance().mPatchLoadStatusStub.onload(type, code, msg, frontCode);
                } catch (Exception e) {}
            }
        }
    }

    ///////////////// check is main process ////////////////////////////
    public static boolean isMainProcess(Context context) {
        // Defaults to true, so when the current process name cannot be found the caller is treated
        // as the main process.
        boolean rst = true;
        try {
            currentProcessName = getCurrentProcessName(context);
            mainProcessName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.processName;
        } catch (Exception e) {}

        LogTool.debug("hotfix.HotFixUtils", "check is main process or not. ", "curProcess", currentProcessName, "mainProcess", mainProcessName);

        if (!TextUtils.isEmpty(currentProcessName)) {
            // If mainProcessName could not be read it stays null and equals returns false.
            rst = currentProcessName.equals(mainProcessName);
        }

        return rst;
    }

    private static String getCurrentProcessName(Context context) {
        // Finds this process's name by matching its pid in the running app process list; returns
        // null when there is no ActivityManager or no match.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess: mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }
}
