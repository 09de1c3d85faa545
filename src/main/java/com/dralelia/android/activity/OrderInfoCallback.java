/*
 * Handles the order-details reply. It hides the loading indicator, parses the body, then parses
 * its "data" field, which is itself a JSON string, a second time. The driver's phone is stored on
 * the activity before the UI task is posted. The display values and the parsed data go to an
 * OrderInfoUiTask on the UI thread. Any missing key or parse error is printed, and nothing is
 * shown.
 */
package com.dralelia.android.activity;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

import com.dralelia.control.util2.HttpCallback;

class OrderInfoCallback extends HttpCallback {
    final TriprecorInfoActivity activity;

    OrderInfoCallback(TriprecorInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, int errno, String strRet) {
        this.activity.hideLoading();
        try {
            if(TextUtils.isEmpty(strRet)){
                return;
            }

            JSONObject object = new JSONObject(strRet);
            object.getString("");
            String resultData = object.getString("data");
            JSONObject data = new JSONObject(resultData);
            JSONObject driverInfo = data.getJSONObject("driverInfo");

            this.activity.driverPhone = driverInfo.getString("phone");
            String driverName = driverInfo.getString("name");
            String praise = driverInfo.getString("");
            String suffix = driverInfo.getString("");
            String rating = driverInfo.getString("haopin");
            // driver_type becomes the status that OrderInfoUiTask branches on to pick the pending
            // or finished layout.
            String state = driverInfo.getString("driver_type");
            String plate = driverInfo.getString("license_plate");
            this.activity.runOnUiThread(new OrderInfoUiTask(this, driverName, plate, suffix, rating, praise, state, data));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, IOException exception, int errno) {
        // A failure only clears the loading indicator.
        this.activity.hideLoading();
    }
}
