/*
 * Stand-in for the QQ SDK's Tencent (QQ login and share: a sign-in and sharing service, so a plain
 * stand-in). A share, to a QQ friend or to Qzone, is kept (lastShare, for a test to read) and
 * answered to the listener the app hands in, on the main looper, as done ({"ret":0}), the way QQ
 * answers a share it sent. No QQ screen is started, so no QQ activity result ever comes back:
 * onActivityResultData finds none to hand on and returns false. The short name c that other
 * callers use is this class.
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

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return handleResult(requestCode, resultCode, data, listener);
    }

    static boolean handleResult(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }

    /**
     * The activity is ignored and no QQ screen opens, unlike the QQ SDK, whose share starts QQ
     * from that activity.
     */
    void share(Activity activity, Bundle params, final b listener) {
        lastShare = params == null ? null : new Bundle(params);
        if (listener == null) {
            return;
        }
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
