package com.dralelia.android.activity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralelia.model.json.ResponseParser;

class TriprecornotPaidActivity$2$2 implements Runnable
{
    final TriprecornotPaidActivity$2 callback;
    final String responseJson;

    TriprecornotPaidActivity$2$2(final TriprecornotPaidActivity$2 callback, final String responseJson) {
        this.callback = callback;
        this.responseJson = responseJson;
    }

    @Override
    public void run() {
        if (this.responseJson == null) {
            this.callback.activity.showToast(this.callback.activity.getString(2131689585));
            return;
        }
        try {
            final int status = new JSONObject(this.responseJson).getInt("");
            if (status == 200) {
                String data1 = ResponseParser.getInstance().getValue(this.responseJson, "data");
                String data = ResponseParser.getInstance().getValue(data1, "data");
                if (data == null || data.equals("")) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("toPayFeeResult", data);
                this.callback.activity.setResult(13108, intent);
                this.callback.activity.finishPage();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
