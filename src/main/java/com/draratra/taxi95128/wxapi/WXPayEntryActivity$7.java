/*
 * Handles the reply to a cash-payment submission made through the afinal AjaxCallBack, with the
 * response body arriving as an Object that is cast to String. Failure hides the loading indicator
 * and enables cashPayedButton again. Code 200 shows the data message and, in pay mode 0 with a
 * stored order record, opens PaySucceedActivity, sets result 160, clears the stored order keys,
 * disables the button and finishes; 204 shows the message and calls finishAndClearRecords; 500
 * only shows the message.
 */
package com.draratra.taxi95128.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.model.json.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

class WXPayEntryActivity$7 extends AjaxCallBack<Object> {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$7(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(final Throwable t, final int n, final String s) {
        // The superclass handler runs before the local cleanup.
        super.onFailure(t, n, s);
        this.activity.hideLoading();
        if (this.activity.cashPayedButton != null) {
            this.activity.cashPayedButton.setEnabled(true);
        }
    }
    
    @Override
    public synchronized void onSuccess(final Object o) {
        super.onSuccess(o);
        this.activity.hideLoading();
        // A null body returns after the loading indicator is hidden; a non-String body would make
        // the cast below throw ClassCastException.
        if (o == null) {
            return;
        }
        final int retCode = ResponseParser.getInstance().getRetCode((String)o);
        if (retCode == 200) {
            final String data = ResponseParser.getInstance().getData((String)o);
            final String value = ResponseParser.getInstance().getValue(data, "msg");
            this.activity.showToast(value);
            final String value2 = ResponseParser.getInstance().getValue(data, "type");
            // Type "1" ends handling after the first toast.
            if (value2 != null && value2.equals("1")) {
                return;
            }
            if (this.activity.getPayMode() == 0) {
                final SharedPreferences shared = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                // Both a null and an empty stored record stop here, before the paying check.
                if (shared.getString("orderReRecord", null) == null || shared.getString("orderReRecord", null).equals("")) {
                    return;
                }
                // A true result from checkAndSetPaying returns before the intent, result code and
                // preference changes.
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
                bundle.putBoolean("paySucceedDataCash", true);
                bundle.putString("PaySucceedCarType", this.activity.getOrderType());
                bundle.putString("paySucceedDriverHead", this.activity.getDriverHeadImg());
                intent.putExtra("paySucceed", bundle);
                this.activity.startPaySucceedOnce(intent);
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
                // This second toast reads msg from the top level of the body rather than from
                // data.
                final String value3 = ResponseParser.getInstance().getValue((String)o, "msg");
                this.activity.showToast(value3);
                if (this.activity.cashPayedButton != null) {
                    this.activity.cashPayedButton.setEnabled(false);
                }
                EventBus.getDefault().unregister(this);
                this.activity.finishActivity();
            }
        }
        else if (retCode == 204) {
            final String value4 = ResponseParser.getInstance().getValue((String)o, "msg");
            this.activity.showToast(value4);
            this.activity.finishAndClearRecords();
        }
        else if (retCode == 500) {
            // Other codes only hide the loading indicator; the button is left as it was.
            final String value5 = ResponseParser.getInstance().getValue((String)o, "msg");
            this.activity.showToast(value5);
        }
    }
}
