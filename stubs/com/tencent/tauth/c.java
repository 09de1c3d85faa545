/*
 * Stand-in for the QQ SDK's Tencent under the short names some callers use: c.a(appId, context)
 * makes the instance, a(activity, params, listener) shares to a QQ friend, b(activity, params,
 * listener) to Qzone, and the static a(requestCode, resultCode, data, listener) hands on a QQ
 * activity result. Each does what Tencent does.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c extends Tencent {

    c(String appId, Context context) {
        super(appId, context);
    }

    public static c a(String appId, Context context) {
        return new c(appId, context);
    }

    public void a(Activity activity, Bundle params, b listener) {
        share(activity, params, listener);
    }

    public void b(Activity activity, Bundle params, b listener) {
        share(activity, params, listener);
    }

    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        return handleResult(requestCode, resultCode, data, listener);
    }
}
