/*
 * Handles the reply to a cash-payment submission over OkHttp and hides the loading indicator on
 * both paths. On failure cashPayedButton is enabled again so the submission can be repeated. Code
 * 200 shows the data message and, in pay mode 0 with a stored order record, opens
 * PaySucceedActivity with the order details, clears the stored order keys, disables the button and
 * finishes the activity; 204 shows the message and calls finishAndClearRecords; 500 only shows the
 * message.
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

class WXPayEntryActivity$6 extends HttpCallback {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$6(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex, final int n) {
        this.activity.hideLoading();
        if (this.activity.cashPayedButton != null) {
            this.activity.cashPayedButton.setEnabled(true);
        }
    }
    
    @Override
    public void onSuccess(final Call call, final int retCode, final String jsonString) {
        this.activity.hideLoading();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        final int retCode2 = ResponseParser.getInstance().getRetCode(jsonString);
        if (retCode2 == 200) {
            final String data = ResponseParser.getInstance().getData(jsonString);
            final String value = ResponseParser.getInstance().getValue(data, "msg");
            this.activity.showToast(value);
            final String value2 = ResponseParser.getInstance().getValue(data, "type");
            // A data type of "1" ends handling right after the first toast, before any order
            // checks.
            if (value2 != null && value2.equals("1")) {
                return;
            }
            // Pay modes other than 0 stop after the toast.
            if (this.activity.getPayMode() == 0) {
                final SharedPreferences shared = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                // Without a stored order record, null or empty, the success screen is not opened.
                if (shared.getString("orderReRecord", null) == null || shared.getString("orderReRecord", null).equals("")) {
                    return;
                }
                // A true result from checkAndSetPaying stops here, before the intent, result code
                // or preference changes.
                if (this.activity.checkAndSetPaying()) {
                    return;
                }
                final Intent intent = new Intent(this.activity.getActivityContext(), PaySucceedActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("paySucceedCarName", this.activity.carName);
                bundle.putString("paySucceedLp", this.activity.getOrderPlate());
                bundle.putString("paySucceedName", this.activity.getOrderName());
                bundle.putString("paySucceedPhone", this.activity.getOrderPhone());
                bundle.putString("PaySucceedEvaluation", this.activity.getStarLevel());
                bundle.putString("PaySucceedOrderCount", this.activity.getOrderNumber());
                bundle.putString("PaySucceedOrderId", this.activity.getOrderId());
                // The success screen is always told the payment was cash on this path.
                bundle.putBoolean("paySucceedDataCash", true);
                bundle.putString("PaySucceedCarType", this.activity.getOrderType());
                bundle.putString("paySucceedDriverHead", this.activity.getDriverHeadImg());
                intent.putExtra("paySucceed", bundle);
                this.activity.startPaySucceedOnce(intent);
                // Result code 160 is set for the activity that started this one.
                this.activity.setResult(160);
                // Once orderReRecord is cleared, a later reply for this order stops at the record
                // check above.
                final SharedPreferences.Editor edit = shared.edit();
                edit.putString("orRecord", null);
                edit.putString("orderReRecord", null);
                edit.putBoolean("orderIsGetOn", false);
                edit.putString("orRecordPar", null);
                edit.putString("couponsDes", null);
                edit.putString("couponsSimple", null);
                edit.putString("couponsVersion", null);
                edit.commit();
                this.activity.saveTaxiFeePush(null);
                // This second toast reads msg from the top level of the reply, not from data, so
                // two messages can show.
                final String value3 = ResponseParser.getInstance().getValue(jsonString, "msg");
                this.activity.showToast(value3);
                // The button is disabled on success, the opposite of the failure path.
                if (this.activity.cashPayedButton != null) {
                    this.activity.cashPayedButton.setEnabled(false);
                }
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
                this.activity.finishActivity();
            }
        }
        else if (retCode2 == 204) {
            final String value4 = ResponseParser.getInstance().getValue(jsonString, "msg");
            this.activity.showToast(value4);
            this.activity.finishAndClearRecords();
        }
        else if (retCode2 == 500) {
            // Code 500 only shows the top-level msg; any other code does nothing past hiding the
            // loading indicator, and the button is not re-enabled.
            final String value5 = ResponseParser.getInstance().getValue(jsonString, "msg");
            this.activity.showToast(value5);
        }
    }
}
