package com.dralelia.android.activity;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

import com.dralelia.control.util2.HttpCallback;

class TriprecornotPaidActivity$1 extends HttpCallback {

    final TriprecornotPaidActivity activity;

    @Override
    public void onResponse(Call call, int code, final String responseJson) {
        activity.hideLoading();
            if (TextUtils.isEmpty(responseJson))
                return;
            if (responseJson == null)
                return;
            try
            {
                JSONObject obj = new JSONObject(responseJson);
                obj.getString("");
                String data1 = obj.getString("data");
                JSONObject data = (new JSONObject(data1)).getJSONObject("driverInfo");
                data.getString("phone");
                final String name = data.getString("name");
                String phone =  data.getString("");
                String fare = data.getString("");
                String rating = data.getString("haopin");
                String plate = data.getString("license_plate");

                activity.runOnUiThread(new TriprecornotPaidActivity$1$1(this, name, plate, phone, rating, fare));
                obj.getString("msg");
            }
            catch(Exception e) {
            }

    }

    @Override
    public void onFailure(Call call, IOException e, int i) {
        activity.hideLoading();
    }

    TriprecornotPaidActivity$1( TriprecornotPaidActivity activity)
    {
        super();
        this.activity = activity;
    }
}
