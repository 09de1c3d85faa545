/*
 * Handles the reply to a payment request and hides the loading indicator first on both paths. Code
 * 201 stores the balance and givemoney values and refreshes the balance option for the current pay
 * mode; 204 only shows the server message; 200 and 205 show the message, then either open customer
 * service or hand the order's amount to handlePayResult with channel 3. Any other code is ignored.
 */
package com.draratra.taxi95128.wxapi;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class WXPayEntryActivity$29 extends HttpCallback {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$29(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex, final int n) {
        this.activity.hideLoading();
    }
    
    @Override
    public void onSuccess(final Call call, final int retCode, final String jsonString) {
        this.activity.hideLoading();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        final int retCode2 = ResponseParser.getInstance().getRetCode(jsonString);
        final String data = ResponseParser.getInstance().getData(jsonString);
        switch (retCode2) {
            case 201: {
                final String value = ResponseParser.getInstance().getValue(data, "balance");
                final String value2 = ResponseParser.getInstance().getValue(data, "givemoney");
                // Both values are stored as strings even when null; the radio updates below treat
                // null as 0.0.
                this.activity.putStringArg("balance", value);
                this.activity.putStringArg("giveMoney", value2);
                // Pay mode 2 refreshes the invoice controls and mode 3 the damages controls; a
                // non-numeric balance makes Double.valueOf throw.
                if (this.activity.getPayMode() == Integer.valueOf("2")) {
                    activity.updateBalanceRadio(activity.invoiceRadioBalance, activity.invoiceAmountEdit, (value != null) ? Double.valueOf(value) : 0.0, (value2 != null) ? Double.valueOf(value2) : 0.0, false);
                }
                else if (this.activity.getPayMode() == Integer.valueOf("3")) {
                    activity.updateBalanceRadio(activity.damagesRadioBalance, activity.damagesAmountEdit, (value != null) ? Double.valueOf(value) : 0.0, (value2 != null) ? Double.valueOf(value2) : 0.0, false);
                }
                else {
                    // Other modes take the amount text, trimmed and with every match of a string
                    // resource removed (replaceAll reads it as a regex), and the rest must parse
                    // as a double or parseDouble throws.
                    final String replaceAll = this.activity.amountEdit.getText().toString().trim().replaceAll(this.activity.getString(2131690043), "");
                    this.activity.updateBalanceOption(Double.parseDouble(replaceAll), true);
                }
                this.activity.showToast(ResponseParser.getInstance().showMessage(jsonString));
                break;
            }
            case 204: {
                this.activity.showToast(ResponseParser.getInstance().showMessage(jsonString));
                break;
            }
            case 200:
            case 205: {
                this.activity.showToast(ResponseParser.getInstance().showMessage(jsonString));
                // An enterType of "2" stops after opening customer service, so no payment is
                // started.
                if (this.activity.enterType != null && this.activity.enterType.equals("2")) {
                    activity.openCustomerService();
                    return;
                }
                if (data != null) {
                    ResponseParser.getInstance().getValue(data, "paytotal");
                    final String value4 = ResponseParser.getInstance().getValue(data, "amount");
                    ResponseParser.getInstance().getValue(data, "likemoney");
                    final String value6 = ResponseParser.getInstance().getValue(data, "kid");
                    int int1;
                    if (value6 != null) {
                        int1 = Integer.parseInt(value6);
                    }
                    else {
                        int1 = 0;
                    }
                    int n2;
                    // Maps the sign of kid to a code: "15" gives 2, "-3" gives 1, and "0" or a
                    // missing kid gives 0; a non-integer kid makes parseInt throw.
                    if (int1 != 0) {
                        if (int1 > 0) {
                            n2 = 2;
                        }
                        else if (int1 < 0) {
                            n2 = 1;
                        }
                        else {
                            n2 = 0;
                        }
                    }
                    else {
                        n2 = 0;
                    }
                    // The parameter string is built before the paying check, even when that check
                    // then stops the payment.
                    final String buildPayParams = this.activity.buildPayParams(value4, n2, "0", value6, 0, null, null);
                    if (!this.activity.checkAndSetPaying()) {
                        this.activity.handlePayResult(value4, buildPayParams, this.activity.getPayTitle(), null, 3);
                    }
                }
                break;
            }
            // Other codes leave the screen unchanged apart from the hidden loading indicator.
            default: {}
        }
    }
}
