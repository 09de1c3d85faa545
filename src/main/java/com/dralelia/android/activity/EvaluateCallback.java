/*
 * Handles the reply to an evaluation request. A non-empty body is parsed as JSON, and its "data"
 * string is taken as a status code. That status and the whole object are posted to the UI thread
 * as an EvaluateUiTask. An empty body, a parse error or a network failure changes nothing on
 * screen.
 */
package com.dralelia.android.activity;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

import com.dralelia.control.util2.HttpCallback;

class EvaluateCallback extends HttpCallback {
    final TriprecorInfoActivity activity;

    EvaluateCallback(TriprecorInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, int errno, String strRet) {
        JSONObject data = null;
        String msg = null;
        try {
            if (TextUtils.isEmpty(strRet)) {
                return;
            }
            data = new JSONObject(strRet);
            msg = data.getString("data");
            this.activity.runOnUiThread(new EvaluateUiTask(this, msg, data));
        }catch (Exception e){

        }
    }

    @Override
    public void onFailure(Call call, IOException exception, int errno) {

    }
}
