/*
 * Handles a reply whose "flag" selects one of three outcomes. "0" hides the free-tip text, shows
 * the server message, sets poll state 2, clears the estimate and restarts polling for the current
 * car type. "1" reads distanceNum, timestamp, typeCar and time, updates car info, keeps the
 * largest timestamp, stores the pending values, re-applies the car type and, in booking mode 1,
 * submits the order. "2" shows the estimate from this reply. A network failure repeats the "0"
 * reset without a message.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

class HomeFragment$23 extends HttpCallback {

    final HomeFragment fragment;

    HomeFragment$23(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Call call, int code, String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String string = jsonObject.getString("flag");
                if (string.equals("0")) {
                    this.fragment.freeTipText.setVisibility(View.GONE);
                    String message = ResponseParser.getInstance().getMessage(response);
                    this.fragment.showMessage(message);
                    this.fragment.setPollState(2);
                    HomeFragment.showEstimate(this.fragment, null);
                    this.fragment.startPolling(this.fragment.carType);
                } else if (string.equals("1")) {
                    String distanceNum = ResponseParser.getInstance().getValue(response, "distanceNum");
                    // parseLong and parseInt throw on a missing or non-numeric value. The catch
                    // then logs it and nothing below runs, including handleCarInfo.
                    long timestamp = Long.parseLong(ResponseParser.getInstance().getValue(response, "timestamp"));
                    int typeCar = Integer.parseInt(ResponseParser.getInstance().getValue(response, "typeCar"));
                    long time = Long.parseLong(ResponseParser.getInstance().getValue(response, "time"));
                    HomeFragment.handleCarInfo(this.fragment, response, typeCar);
                    // lastTimestamp only moves forward. A reply stamped 100 after one stamped 120
                    // leaves it at 120.
                    if (timestamp >= this.fragment.lastTimestamp) {
                        this.fragment.lastTimestamp = timestamp;
                    }
                    this.fragment.pendingTimeStr = distanceNum;
                    this.fragment.pendingTimestamp = time;
                    HomeFragment.switchCarType(this.fragment, this.fragment.carType, false);
                    if (this.fragment.bookingMode == 1) {
                        this.fragment.currentState = 0;
                        // currentState is reset to 0 before submitting. Only distanceNum and time
                        // come from this reply; the other arguments are -1, false and nulls.
                        this.fragment.submitOrderWithLocation(-1, false, null, null, null, null, null, null, distanceNum, time);
                    }
                } else if (string.equals("2")) {
                    HomeFragment.showEstimate(this.fragment, response);
                    this.fragment.setPollState(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e, int requestId) {
        // On failure, the estimate is cleared before polling restarts and the poll state is set to
        // 2.
        HomeFragment.showEstimate(this.fragment, null);
        this.fragment.startPolling(this.fragment.carType);
        this.fragment.setPollState(2);
    }
}
