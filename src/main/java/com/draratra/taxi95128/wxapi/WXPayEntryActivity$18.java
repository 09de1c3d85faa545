/*
 * HTTP callback for the fare check made before payment. It hides the loading indicator on every
 * outcome. On flag "1" it stores and shows the fare breakdown from data, then compares three
 * amounts: the one shown in amountEdit with the suffix removed, the speMoneyBill argument stored
 * earlier, and the returned money. It picks a payment path from payType only when et parses to a
 * positive integer and all three amounts match. Missing amounts or a non-positive et show a long
 * toast, and a mismatch does nothing further. Flag "-1" shows the server's error.
 */
package com.draratra.taxi95128.wxapi;

import android.widget.Toast;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class WXPayEntryActivity$18 extends HttpCallback {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$18(WXPayEntryActivity paramWXPayEntryActivity) {
        activity = paramWXPayEntryActivity;
    }

    @Override
    public void onResponse(Call call, int code, String response) {
        // Runs before the empty check, so the loading indicator is hidden even when the body is
        // empty.
        activity.dismissLoading();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        String flag = ResponseParser.getInstance().getValue(response, "flag");
        // The literal is on the left, so a null flag simply matches neither branch.
        if ("1".equals(flag)) {
            String data = ResponseParser.getInstance().getValue(response, "data");
            String speMoneyBill = ResponseParser.getInstance().getValue(data, "money");
            String speDistanceBill = ResponseParser.getInstance().getValue(data, "length");
            String speOtimeBill = ResponseParser.getInstance().getValue(data, "otime");
            String speDistanceBillMoney = ResponseParser.getInstance().getValue(data, "nmoney");
            String speOtimeBillMoney = ResponseParser.getInstance().getValue(data, "tmoney");
            String endThePrici = ResponseParser.getInstance().getValue(data, "et");
            // testAmount and jdTestAmount are read before the new values are written, so they hold
            // what was shown and what was stored before this response. For example, "25" plus the
            // suffix string in amountEdit gives "25". replaceAll treats the suffix as a regular
            // expression.
            String testAmount = activity.amountEdit.getText().toString().trim().replaceAll(activity.getString(2131690043), "");
            String jdTestAmount = activity.getStringArg("speMoneyBill");
            // Failures while storing or showing the new values are swallowed, so the amount
            // comparison below still runs.
            try {
                SharedPreferences.Editor editor = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
                editor.putString("endThePrici", endThePrici);
                editor.putString("speMoneyBill", speMoneyBill);
                editor.putString("speDistanceBill", speDistanceBill);
                editor.putString("speOtimeBill", speOtimeBill);
                editor.putString("speDistanceBill", speDistanceBillMoney);
                editor.putString("speOtimeBillMoney", speOtimeBillMoney);
                editor.commit();
                activity.putStringArg("endThePrici", endThePrici);
                activity.putStringArg("speMoneyBill", speMoneyBill);
                activity.putStringArg("speDistanceBill", speDistanceBill);
                activity.putStringArg("speOtimeBill", speOtimeBill);
                activity.putStringArg("speDistanceBill", speDistanceBillMoney);
                activity.putStringArg("speOtimeBillMoney", speOtimeBillMoney);
                activity.distanceFeeView.setText(speMoneyBill);
                activity.distanceView.setText(speDistanceBill);
                activity.timeView.setText(speOtimeBill);
                activity.distanceMoneyView.setText(speDistanceBillMoney);
                activity.timeMoneyView.setText(speOtimeBillMoney);
                if (activity.amountEdit.getText() != null) {
                    if (!activity.amountEdit.getText().toString().trim().equals(speMoneyBill + activity.getString(2131690043))) {
                        activity.amountEdit.setText(speMoneyBill + activity.getString(2131690043));
                    }
                } else {
                    activity.amountEdit.setText(speMoneyBill + activity.getString(2131690043));
                }
                // A non-numeric et makes parseInt throw into the catch below.
                if ((endThePrici != null) && (!endThePrici.equals(""))) {
                    Integer.parseInt(endThePrici);
                }
            } catch (Exception e) {
            }
            // This branch needs a non-empty stored speMoneyBill and a non-null shown amount.
            if ((jdTestAmount != null) && (!jdTestAmount.equals("")) && (testAmount != null) && (!jdTestAmount.equals(""))) {
                // et must be a positive integer. Missing, empty, zero or negative values show a
                // long toast from a string resource instead.
                if ((endThePrici != null) && (!endThePrici.equals("")) && (Integer.parseInt(endThePrici) > 0)) {
                    // Only pay when the shown, stored and returned amounts all agree
                    if ((jdTestAmount.equals(testAmount)) && (testAmount.equals(speMoneyBill))) {
                        // payType selects the mode passed to handleCouponSelection with the order
                        // type. "0" gives 1, "1" gives 2 and "2" gives 3; for example, "1" calls
                        // handleCouponSelection(type, 2). "3" opens the continue dialog, and any
                        // other value does nothing.
                        String payType = ResponseParser.getInstance().getValue(data, "payType");
                        String type = activity.getOrderType();
                        int mode;
                        if (payType.equals("0")) {
                            mode = 1;
                            activity.handleCouponSelection(type, mode);
                        } else if (payType.equals("1")) {
                            mode = 2;
                            activity.handleCouponSelection(type, mode);
                        } else if (payType.equals("2")) {
                            mode = 3;
                            activity.handleCouponSelection(type, mode);
                        } else if (payType.equals("3")) {
                            activity.showContinueDialog();
                        }
                    }
                } else {
                    ToastUtil.showToast(activity.getContext(), activity.getString(2131689889), Toast.LENGTH_LONG);
                }
            } else if ((endThePrici != null) && (!endThePrici.equals("")) && (Integer.parseInt(endThePrici) > 0)) {
                ToastUtil.showToast(activity.getContext(), activity.getString(2131689813), Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToast(activity.getContext(), activity.getString(2131689890), Toast.LENGTH_LONG);
            }
        } else if ("-1".equals(flag)) {
            // The server's error text is shown as a short toast.
            String errorMsg = ResponseParser.getInstance().getValue(response, "error");
            ToastUtil.showToast(activity.getContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onError(Call call, IOException e, int requestId) {
        activity.dismissLoading();
    }
}
