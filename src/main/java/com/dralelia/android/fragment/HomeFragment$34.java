/*
 * Handles a server reply about the assigned driver. A null flag is ignored. Flag "-1" stops
 * driver-position polling, shows the server's error and resets the order view and map. Any other
 * flag posts the raw response on the default EventBus as a DriverInfoEvent and removes the pending
 * driverPositionTask.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

class HomeFragment$34 extends HttpCallback {
    final HomeFragment fragment;

    HomeFragment$34(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, int code, String response) {
        if (!TextUtils.isEmpty(response)) {
            String flag = ResponseParser.getInstance().getFlag(response);
            if (flag == null) {
                return;
            }
            if (flag.equals("-1")) {
                this.fragment.handler.removeCallbacks(this.fragment.driverPositionTask);
                // stopCarUpdates is set along with removing the task, which together halt polling.
                this.fragment.stopCarUpdates = true;
                this.fragment.getCarInfo(0);
                String show = ResponseParser.getInstance().getError(response);
                this.fragment.showMessage(show);
                this.fragment.resetOrderView();
                this.fragment.resetMap();
                return;
            }
            EventBus.getDefault().post(new DriverInfoEvent(response));
            // Polling also stops once driver details have arrived.
            this.fragment.handler.removeCallbacks(this.fragment.driverPositionTask);
        }
    }

    /**
     * A network error removes nothing, so any scheduled driverPositionTask stays in place.
     */
    @Override
    public void onError(Call call, IOException e, int requestId) {
    }
}
