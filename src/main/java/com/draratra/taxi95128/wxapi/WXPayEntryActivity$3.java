/*
 * Handles the reply to a coupon check made before paying and hides the loading indicator on both
 * paths. Flag "1" stores the coupon version, standard and count, then calls submitCouponPay with
 * the car type, pay type and voucher flag; flag "0" stores the same coupon fields plus likemoney
 * as kimsSecurities, shows the server message and reloads the coupon list. Any other flag does
 * nothing further.
 */
package com.draratra.taxi95128.wxapi;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class WXPayEntryActivity$3 extends HttpCallback {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$3(final WXPayEntryActivity activity) {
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
        if (s != null) {
            final String flag = ResponseParser.getInstance().getFlag(s);
            if (flag.equals("1")) {
                final String value = ResponseParser.getInstance().getValue(s, "carType");
                final String value2 = ResponseParser.getInstance().getValue(s, "payType");
                final String value3 = ResponseParser.getInstance().getValue(s, "isVouchers");
                final String value4 = ResponseParser.getInstance().getValue(s, "coupons");
                final String value5 = ResponseParser.getInstance().getValue(s, "couponsNum");
                final String value6 = ResponseParser.getInstance().getValue(s, "coupons_version");
                final String value7 = ResponseParser.getInstance().getValue(s, "kimsId");
                final String value8 = ResponseParser.getInstance().getValue(s, "kimsCouponsNum");
                // coupons_version is both stored here and passed straight to submitCouponPay.
                this.activity.putStringArg("couponsVersion", value6);
                this.activity.putStringArg("couponsStandard", value4);
                this.activity.putStringArg("couponsNum", value5);
                // payType and isVouchers must be integer strings; a missing or non-numeric value
                // makes parseInt throw NumberFormatException before any payment starts.
                this.activity.submitCouponPay(value, Integer.parseInt(value2), Integer.parseInt(value3), value6, value7, value8);
            }
            else if (flag.equals("0")) {
                final String message = ResponseParser.getInstance().getMessage(s);
                final String value9 = ResponseParser.getInstance().getValue(s, "coupons");
                final String value10 = ResponseParser.getInstance().getValue(s, "couponsNum");
                final String value11 = ResponseParser.getInstance().getValue(s, "coupons_version");
                final String value12 = ResponseParser.getInstance().getValue(s, "likemoney");
                this.activity.putStringArg("couponsVersion", value11);
                this.activity.putStringArg("couponsStandard", value9);
                this.activity.putStringArg("couponsNum", value10);
                // likemoney is stored under the key kimsSecurities, a different name from the
                // reply field.
                this.activity.putStringArg("kimsSecurities", value12);
                this.activity.showToast(message);
                // After the message the coupon list is reloaded, and no payment call is made on
                // this path.
                this.activity.loadCouponList();
            }
        }
    }
}
