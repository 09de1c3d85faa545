/*
 * Handles the reply to an order-status request and drives a polling loop until the order settles.
 * A reply with ret "200" and non-empty data is read for its status, but only while "orderReRecord"
 * is stored in the "orRecord" preferences; any status other than "4" or "6" reschedules
 * pollStopRunnable on uiHandler one second later. For a settled order in pay mode 0, the payment
 * code decides: "1" opens PaySucceedActivity and finishes, while "2", "3", "4" and "6" go to
 * handlePayResult, after which the stored order keys are cleared.
 */
package com.draratra.taxi95128.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class WXPayEntryActivity$22 extends HttpCallback {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$22(final WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Call call, final int retCode, final String jsonString) {
        // An empty body ends the call with no retry, so polling stops here.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        final String retValue = ResponseParser.getInstance().getValue(jsonString, "ret");
        if (retValue != null && retValue.equals("200")) {
            final String value = ResponseParser.getInstance().getValue(jsonString, "data");
            if (value != null && !value.equals("")) {
                final String value2 = ResponseParser.getInstance().getValue(value, "status");
                final SharedPreferences shared = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                // Without a stored order record the method returns before checking status, so no
                // retry is posted and the loop ends.
                if (shared.getString("orderReRecord", null) == null || shared.getString("orderReRecord", null).equals("")) {
                    return;
                }
                // A missing status counts as unsettled too; only "4" or "6" gets past this check.
                if (value2 == null || (!value2.equals("4") && !value2.equals("6"))) {
                    // order not settled yet, ask again in a second
                    activity.uiHandler.postDelayed(activity.pollStopRunnable, 1000L);
                    return;
                }
                final String value3 = ResponseParser.getInstance().getValue(value, "payment");
                final String value4 = ResponseParser.getInstance().getValue(value, "pay_amount");
                final String value5 = ResponseParser.getInstance().getValue(value, "vmoney");
                // In any pay mode other than 0 a settled order is left alone: the method returns
                // at the end of this block without retrying or clearing preferences.
                if (activity.getPayMode() == 0) {
                    if (value3 != null && value3.equals("1")) {
                        // A true result from checkAndSetPaying returns before the success screen
                        // and before the preferences below are cleared.
                        if (activity.checkAndSetPaying()) {
                            return;
                        }
                        final Intent intent = new Intent(activity.getActivityContext(), PaySucceedActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("paySucceedCarName", activity.carName);
                        bundle.putString("paySucceedLp", activity.getOrderPlate());
                        bundle.putString("paySucceedName", activity.getOrderName());
                        bundle.putString("paySucceedPhone", activity.getOrderPhone());
                        bundle.putString("PaySucceedEvaluation", activity.getStarLevel());
                        bundle.putString("PaySucceedOrderCount", activity.getOrderNumber());
                        bundle.putString("PaySucceedOrderId", activity.getOrderId());
                        bundle.putBoolean("paySucceedDataCash", true);
                        bundle.putString("PaySucceedCarType", activity.getOrderType());
                        bundle.putString("paySucceedDriverHead", activity.getDriverHeadImg());
                        intent.putExtra("paySucceed", bundle);
                        activity.startPaySucceedOnce(intent);
                        activity.setResult(160);
                        activity.saveTaxiFeePush(null);
                        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
                        activity.finishActivity();
                    }
                    else if (value3 != null && value3.equals("2")) {
                        // Codes "2" and "6" pass pay_amount unchanged, with channel indexes 0 and
                        // 3.
                        if (!activity.checkAndSetPaying()) {
                            activity.handlePayResult(value4, "", activity.getPayTitle(), value5, 0);
                        }
                    }
                    else if (value3 != null && value3.equals("3")) {
                        if (!activity.checkAndSetPaying()) {
                            // Codes "3" and "4" scale pay_amount by 100 first, e.g. "12.5" becomes
                            // "1250.0"; a missing or non-numeric pay_amount makes Double.valueOf
                            // throw.
                            activity.handlePayResult(String.valueOf(Double.valueOf(value4) * 100.0), "", activity.getPayTitle(), value5, 1);
                        }
                    }
                    else if (value3 != null && value3.equals("4")) {
                        if (!activity.checkAndSetPaying()) {
                            activity.handlePayResult(String.valueOf(Double.valueOf(value4) * 100.0), "", activity.getPayTitle(), value5, 2);
                        }
                    }
                    else if (value3 != null && value3.equals("6")) {
                        if (!activity.checkAndSetPaying()) {
                            activity.handlePayResult(value4, "", activity.getPayTitle(), value5, 3);
                        }
                    }
                    // Reached for every payment code, unknown ones included, unless the code "1"
                    // branch returned early; once orderReRecord is cleared, a later poll stops at
                    // the record check above.
                    final SharedPreferences.Editor edit = shared.edit();
                    edit.putString("orRecord", null);
                    edit.putString("orderReRecord", null);
                    edit.putBoolean("orderIsGetOn", false);
                    edit.putString("orRecordPar", null);
                    edit.putString("couponsDes", null);
                    edit.putString("couponsSimple", null);
                    edit.putString("couponsVersion", null);
                    edit.commit();
                    return;
                }
                return;
            }
        }
        // Reached when ret is not "200" or data is empty, so the request is tried again after one
        // second.
        activity.uiHandler.postDelayed(activity.pollStopRunnable, 1000L);
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex, final int n) {
        // A network failure schedules a nested runnable of this callback one second later rather
        // than giving up.
        this.activity.uiHandler.postDelayed(new WXPayEntryActivity$22$1(this), 1000L);
    }
}
