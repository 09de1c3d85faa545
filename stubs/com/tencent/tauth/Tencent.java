/*
 * Stand-in for the QQ SDK's Tencent (QQ login and share: a sign-in and sharing service, so a plain
 * stand-in). A share, to a QQ friend or to Qzone, is kept (lastShare, for a test to read) and
 * answered to the listener the app hands in, on the main looper, as done ({"ret":0}), the way QQ
 * answers a share it sent. No QQ screen is started, so no QQ activity result ever comes back:
 * onActivityResultData finds none to hand on and returns false. createInstance(appId, context)
 * makes the instance, shareToQQ shares to a QQ friend and shareToQzone to Qzone.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static volatile Bundle lastShare;

    private final String appId;
    private final Context context;

    Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false in this stub, while the QQ SDK hands a QQ result to the listener and
        // returns true.
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, final IUiListener listener) {
        lastShare = params == null ? null : new Bundle(params);
        if (listener == null) {
            return;
        }
        // Unlike the QQ SDK, no QQ screen opens here, and success is always reported.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    /** The parameters of the last share handed to QQ (a copy), or null. */
    public static Bundle lastShare() {
        return lastShare;
    }
}
