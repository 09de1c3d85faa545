/*
 * Sends one driver-position request for the order saved under "orRecord" in preferences. It reads
 * the stored orderReRecord JSON, takes oid from its date object, and posts the user id, order id,
 * city adCode and token. The fragment's driverPositionCallback handles the reply. Any exception
 * thrown while reading or building is swallowed, for example when the fragment has no activity,
 * and then nothing is sent for that run.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralelia.android.application.MyApplication;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import okhttp3.FormBody;

class HomeFragment$30 implements Runnable {
    final HomeFragment fragment;

    HomeFragment$30(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            Context ctx = this.fragment.getActivity();
            SharedPreferences pre = ctx.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
            String orderReRecord = pre.getString("orderReRecord", null);
            String date = ResponseParser.getInstance().getValue(orderReRecord, "date");
            String oid = ResponseParser.getInstance().getValue(date, "oid");
            String type = ResponseParser.getInstance().getValue(date, "type");
            String token = this.fragment.getToken();
            String userId = this.fragment.getUserId();
            FormBody.Builder builder = new FormBody.Builder().add("uid", userId).add("or_id", oid).add("p_id", this.fragment.getUserId())
                    .add("cityid", MyApplication.getInstance().adCode + "");
            // The encoded token is added here only when a non-empty token exists.
            if (!(token == null || token.equals(""))) {
                builder.add("token", TokenManager.getInstance().encode(token));
            }
            builder.add("p_id", this.fragment.getUserId() == null ? "" : this.fragment.getUserId())
                    .add("token", this.fragment.getToken() == null ? "" : TokenManager.getInstance().encode(this.fragment.getToken()));
            // The request is only started here; its result arrives in driverPositionCallback.
            this.fragment.postRequest("https://api.ride.example/xxx/index.php/sectionpa/order/getDriverPosition", builder.build(), this.fragment.driverPositionCallback);
        } catch (Exception e) {
        }
    }
}
