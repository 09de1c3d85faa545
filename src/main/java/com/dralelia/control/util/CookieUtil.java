/*
 * Wipes all WebView cookies and then writes back a single p_id cookie carrying the user id saved
 * in the user_id preferences.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dralelia.android.application.MyApplication;

public class CookieUtil {


    /**
     *
     * 功能描述：  清除cookies
     */
    public static void clearCookies() {
        String url = "https://app.example/";
        String p_id = "";


        //清除cookie
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE); //私有数据
        // A missing uid gives an empty string, so the cookie is still written, with an empty
        // value.
        p_id = sharedPreferences.getString("uid", "");


        CookieSyncManager.createInstance(MyApplication.getInstance());
        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        //删除所有cookies
        cookieManager.removeAllCookie();
        // Must follow removeAllCookie, otherwise the new cookie would be wiped along with the
        // rest.
        cookieManager.setCookie(url, "p_id=" + p_id + ";$domain=\"cookie.example\";$path=\"/\"");


        CookieSyncManager.getInstance().sync();
    }
}
