/*
 * Handles the reply to an order-cancel request. A non-200 ret code only toasts the server msg and
 * leaves the cancel dialog open. A 200 closes the dialog, stops refresh and waiting, clears
 * driveRoutes and unregisters from EventBus. It then clears the stored order record, disables the
 * MQTT request, toasts msg and closes the page.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.draratra.taxi95128.service.MqttService;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

class WaitingDriverActivity$4 extends HttpCallback {
    final WaitingDriverActivity activity;

    WaitingDriverActivity$4(WaitingDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, int id, String response) {
        if (!TextUtils.isEmpty(response)) {
            // The raw reply is logged at error level under the tag WaitingDriver before parsing.
            Log.e("WaitingDriver", "cancelOrder: " + response);
            if (response != null) {
                int responseCode = ResponseParser.getInstance().getRetCode(response);
                String msg = ResponseParser.getInstance().getValue(response, "msg");
                if (responseCode != 200) {
                    ToastUtil.showToast(this.activity.getContext(), msg, Toast.LENGTH_LONG);
                } else {
                    this.activity.cancelDialog.dismiss();
                    this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
                    this.activity.stopWaiting();
                    this.activity.driveRoutes.clear();
                    // An exception from interrupting animThread is swallowed so the cancel cleanup
                    // continues.
                    try {
                        this.activity.animThread.interrupt();
                    } catch (Exception e) {
                    }
                    EventBus.getDefault().unregister(this.activity);
                    // Only orderReRecord and orderIsGetOn are cleared here, unlike the six keys
                    // cleared on the status paths.
                    SharedPreferences setting = this.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = setting.edit();
                    editor.putString("orderReRecord", null);
                    editor.putBoolean("orderIsGetOn", false);
                    editor.commit();
                    MqttService.actionDisableRequest(this.activity.getContext());
                    ToastUtil.showToast(this.activity.getContext(), msg, Toast.LENGTH_LONG);
                    this.activity.closePage();
                    // countingDown and the static soundPlayed flag are reset after closePage;
                    // closePage does not end this method, so both assignments still run.
                    this.activity.countingDown = false;
                    BaseMapActivity.soundPlayed = false;
                }
            }
        }

    }

    /**
     * Transport errors are ignored: no toast is shown, and the dialog and order stay as they were.
     */
    @Override
    public void onError(Call call, IOException e, int id) {
    }
}
