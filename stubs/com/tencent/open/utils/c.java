/*
 * Stand-in for the QQ SDK's global helper under the short name its callers use
 * (com.tencent.open.utils.c): it answers from the running application, the context the app creates
 * the SDK with: a(name, mode) is its shared preferences, b() its package name.
 */
package com.tencent.open.utils;

import android.app.AppGlobals;
import android.content.SharedPreferences;

public class c {

    private c() {
    }

    public static SharedPreferences a(String name, int mode) {
        return AppGlobals.getInitialApplication().getSharedPreferences(name, mode);
    }

    public static String b() {
        return AppGlobals.getInitialApplication().getPackageName();
    }
}
