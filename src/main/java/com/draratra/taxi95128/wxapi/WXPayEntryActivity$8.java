/*
 * Handles the reply to a pre-payment order check and routes to an online payment form. With flag
 * "1" the reply must describe the activity's current order, matched by info.id; budget_price is
 * then stored when present, and pay_type "1", "2" or "3" calls payAlipayForm, payWxConsume or
 * payUnionpayForm with amountEdit and the voucher and coupon fields. Flag "0" shows the server
 * message.
 */
package com.draratra.taxi95128.wxapi;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class WXPayEntryActivity$8 extends HttpCallback {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$8(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex, final int n) {
        this.activity.hideLoading();
    }
    
    @Override
    public void onSuccess(final Call call, final int n, final String s) {
        this.activity.hideLoading();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        final String flag = ResponseParser.getInstance().getFlag(s);
        if ("1".equals(flag)) {
            final String value = ResponseParser.getInstance().getValue(s, "pay_type");
            final String value2 = ResponseParser.getInstance().getValue(s, "info");
            final String value3 = ResponseParser.getInstance().getValue(value2, "budget_price");
            final String value4 = ResponseParser.getInstance().getValue(value2, "id");
            final String value5 = ResponseParser.getInstance().getValue(s, "isVouchers");
            final String value6 = ResponseParser.getInstance().getValue(s, "coupons_version");
            final String value7 = ResponseParser.getInstance().getValue(s, "kimsCouponsNum");
            final String value8 = ResponseParser.getInstance().getValue(s, "kimsId");
            // A reply for a different order id is dropped with no message.
            if (this.activity.getOrderId().equals(value4)) {
                // An empty or missing budget_price leaves any earlier stored value in place.
                if (value3 != null && !value3.equals("")) {
                    this.activity.putStringArg("budgetPrice", value3);
                }
                // pay_type is compared with strings built by String.valueOf, e.g. 2 becomes "2";
                // isVouchers must be an integer string or parseInt throws.
                if (value.equals(String.valueOf(1))) {
                    this.activity.payAlipayForm(this.activity.amountEdit, Integer.parseInt(value5), value6, value8, value7);
                }
                else if (value.equals(String.valueOf(2))) {
                    this.activity.payWxConsume(this.activity.amountEdit, Integer.parseInt(value5), value6, value8, value7);
                }
                else if (value.equals(String.valueOf(3))) {
                    this.activity.payUnionpayForm(this.activity.amountEdit, Integer.parseInt(value5), value6, value8, value7);
                }
                else {
                    // Any other pay_type shows a string resource as a toast and starts nothing.
                    this.activity.showToast(activity.getString(2131689659));
                }
            }
        }
        else if ("0".equals(flag)) {
            final String message = ResponseParser.getInstance().getMessage(s);
            this.activity.showToast(message);
        }
    }
}
