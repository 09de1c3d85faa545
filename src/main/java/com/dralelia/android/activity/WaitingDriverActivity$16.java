/*
 * Handles the server reply to an order-status query made while the rider waits for a driver. A
 * body with ret 200 is unwrapped twice under "data". A status of 1 or 2 stops the refresh loop,
 * then opens PaySucceedActivity when payment is "1". Otherwise, when an order record is stored in
 * the "orRecord" preferences, it saves the fare and coupon fields and opens WXPayEntryActivity
 * with them. ret 0 only shows a message, and ret -1 clears the stored order record and closes the
 * page. Each path that closes the page first removes refreshRunnable from the activity's handler
 * and sets refreshStopped.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratra.taxi95128.service.MqttService;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the owning activity; every branch below reads or writes that activity's fields (handler,
 * player, animThread, serviceType, hasActiveOrder) directly.
 */
class WaitingDriverActivity$16 extends HttpCallback {
    final WaitingDriverActivity activity;

    WaitingDriverActivity$16(WaitingDriverActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the loading indicator first, then dispatches on ret. An empty or null body does
     * nothing further, leaving order state and the refresh loop as they were.
     */
    @Override
    public void onResponse(Call call, int code, String response) {
        this.activity.dismissLoading();
        if (!TextUtils.isEmpty(response)) {
            String ret = ResponseParser.getInstance().getValue(response, "ret");
            // ret is compared constant-first, so a body with no "ret" field matches no branch
            // and falls through.
            if ("200".equals(ret)) {
                // The payload sits two levels deep: the value under "data" in the body, then the
                // "data" inside that, e.g. {"ret":"200","data":{"data":{"status":"1",...}}}.
                String data = ResponseParser.getInstance().getValue(response, "data");
                data = ResponseParser.getInstance().getValue(data, "data");
                // A missing inner payload or the literal "0" means nothing to apply: the server
                // msg is shown and the method returns before the order-state reset at the end.
                if (data == null || data.equals("0")) {
                    this.activity.showMessage(ResponseParser.getInstance().getValue(response, "msg"));
                    return;
                }
                String status = ResponseParser.getInstance().getValue(data, "status");
                // Only status "1" or "2" ends the wait here. Any other status skips straight to
                // the order-state reset below while the page stays open.
                if (status.equals("1") || status.equals("2")) {
                    // The sound player is stopped and released before the screen changes.
                    if (this.activity.player != null) {
                        this.activity.player.stop();
                        this.activity.player.release();
                    }
                    // orderReRecord is read before any edit; a non-null value is what later
                    // selects the WXPayEntryActivity path. editorOrRecord collects writes that are
                    // committed only on that path.
                    SharedPreferences settings = this.activity.getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    String orderReRecord = settings.getString("orderReRecord", null);
                    SharedPreferences.Editor editorOrRecord = settings.edit();
                    // All fields are pulled up front so both the payment path and the order-record
                    // path can use them. Each value is passed on exactly as getValue returns it,
                    // with no defaulting.
                    String couponsNum = ResponseParser.getInstance().getValue(data, "coupons");
                    String couponsDes = ResponseParser.getInstance().getValue(data, "coupons_description");
                    String couponsSimple = ResponseParser.getInstance().getValue(data, "coupons_simple");
                    String couponsStandard = ResponseParser.getInstance().getValue(data, "coupons_standard");
                    String couponsVersion = ResponseParser.getInstance().getValue(data, "coupons_version");
                    String budgetPrice = ResponseParser.getInstance().getValue(data, "budget_price");
                    String like = ResponseParser.getInstance().getValue(data, "likemoney");
                    String balance = ResponseParser.getInstance().getValue(data, "balance");
                    String givemoney = ResponseParser.getInstance().getValue(data, "givemoney");
                    String usetime = ResponseParser.getInstance().getValue(data, "usetime");
                    String tip = ResponseParser.getInstance().getValue(data, "tip");
                    String driver_info = ResponseParser.getInstance().getValue(data, "driver_info");
                    String amount = ResponseParser.getInstance().getValue(data, "amount");
                    String payment = ResponseParser.getInstance().getValue(data, "payment");
                    // Driver details sit under driver_info, then date. haopin and oc are read from
                    // that inner object and reused under PaySucceedEvaluation/PaySucceedOrderCount
                    // and under starLevel/orderNumber.
                    String date = ResponseParser.getInstance().getValue(driver_info, "date");
                    String evaluation = ResponseParser.getInstance().getValue(date, "haopin");
                    String pingzhong = ResponseParser.getInstance().getValue(date, "oc");
                    // Any exception from removing refreshRunnable is swallowed so the rest of the
                    // branch still runs. refreshStopped is set either way, and message 4656 is
                    // posted to handler 100 ms later.
                    try {
                        this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
                    } catch (Exception e) {
                    }
                    this.activity.refreshStopped = true;
                    this.activity.handler.sendEmptyMessageDelayed(4656, 100);

                    // Only the exact value "1" takes this branch. For example, payment "1" opens
                    // PaySucceedActivity, while "0", "" or a missing payment falls through to the
                    // order-record check.
                    if (payment != null && !payment.equals("") && payment.equals("1")) {
                        String paySucceedLp = ResponseParser.getInstance().getValue(date, "license_plate");
                        String paySucceedName = ResponseParser.getInstance().getValue(date, "name");
                        String paySucceedPhone = ResponseParser.getInstance().getValue(date, "phone");
                        String paySucceedOrderId = ResponseParser.getInstance().getValue(date, "oid");
                        Intent paySucceedIntent = new Intent(this.activity.getContext(), PaySucceedActivity.class);
                        Bundle bundleOnCarCalled = new Bundle();
                        bundleOnCarCalled.putString("paySucceedLp", paySucceedLp);
                        bundleOnCarCalled.putString("paySucceedName", paySucceedName);
                        bundleOnCarCalled.putString("paySucceedPhone", paySucceedPhone);
                        bundleOnCarCalled.putString("PaySucceedEvaluation", evaluation);
                        bundleOnCarCalled.putString("PaySucceedOrderCount", pingzhong);
                        bundleOnCarCalled.putString("PaySucceedOrderId", paySucceedOrderId);
                        // paySucceedDataCash is always true on this path; car name and type are
                        // added only when the driver's date object was found.
                        bundleOnCarCalled.putBoolean("paySucceedDataCash", true);
                        if (date != null) {
                            // The type is read from the top payload, not from date, even though
                            // the guard tests date.
                            String dataType = ResponseParser.getInstance().getValue(data, "type");
                            String car = ResponseParser.getInstance().getValue(date, "carName");
                            bundleOnCarCalled.putString("paySucceedCarName", car);
                            bundleOnCarCalled.putString("PaySucceedCarType", dataType);
                        }
                        paySucceedIntent.putExtra("paySucceed", bundleOnCarCalled);

                        // Before switching screens the static running flag is cleared, the
                        // animation thread interrupted, the activity unregistered from EventBus
                        // and the MQTT request disabled.
                        BaseMapActivity.running = false;
                        this.activity.animThread.interrupt();
                        EventBus.getDefault().unregister(this.activity);
                        MqttService.actionDisableRequest(this.activity.getContext());
                        this.activity.openActivity(paySucceedIntent);
                        // The stored order record is cleared in six keys and committed
                        // synchronously. The return then skips the order-state reset at the end of
                        // the 200 branch, so setOrderState and hasActiveOrder are left untouched
                        // on this path.
                        SharedPreferences cancelSetting = this.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        SharedPreferences.Editor cancelEditor = cancelSetting.edit();
                        cancelEditor.putString("orderReRecord", null);
                        cancelEditor.putBoolean("orderIsGetOn", false);
                        cancelEditor.putString("orRecordPar", null);
                        cancelEditor.putString("couponsDes", null);
                        cancelEditor.putString("couponsSimple", null);
                        cancelEditor.putString("couponsVersion", null);
                        cancelEditor.commit();
                        this.activity.closePage();
                        return;
                    }
                    String hightPrice = ResponseParser.getInstance().getValue(data, "highprice");
                    // Without a stored order record no screen is opened. Refresh is already
                    // stopped, yet the page stays and only the order-state reset below runs.
                    if (orderReRecord != null) {
                        Intent intent = new Intent(this.activity.getContext(), WXPayEntryActivity.class);
                        Bundle bundleOnCarCall = new Bundle();
                        String endThePrici;
                        // Fare-breakdown fields are saved only for service types 2, 3, 4 and 7 or
                        // a code isSpecialCode accepts. For example, serviceType 1 with
                        // isSpecialCode("1") false skips them: any earlier values for those keys
                        // stay in the preferences, and the bundle gets none.
                        if (this.activity.serviceType == 2 || this.activity.serviceType == 3 || this.activity.serviceType == 4 || this.activity.isSpecialCode(String.valueOf(this.activity.serviceType)) || this.activity.serviceType == 7) {
                            String speMoneyBill = ResponseParser.getInstance().getValue(data, "money");
                            String speDistanceBill = ResponseParser.getInstance().getValue(data, "length");
                            String speDistanceBillMoney = ResponseParser.getInstance().getValue(data, "nmoney");
                            String speOtimeBill = ResponseParser.getInstance().getValue(data, "otime");
                            String speOtimeBillMoney = ResponseParser.getInstance().getValue(data, "tmoney");
                            endThePrici = ResponseParser.getInstance().getValue(data, "et");
                            editorOrRecord.putString("endThePrici", endThePrici);
                            editorOrRecord.putString("speMoneyBill", speMoneyBill);
                            editorOrRecord.putString("speDistanceBill", speDistanceBill);
                            editorOrRecord.putString("speDistanceBillMoney", speDistanceBillMoney);
                            editorOrRecord.putString("speOtimeBill", speOtimeBill);
                            editorOrRecord.putString("speOtimeBillMoney", speOtimeBillMoney);

                            bundleOnCarCall.putString("endThePrici", endThePrici);
                            bundleOnCarCall.putString("speMoneyBill", speMoneyBill);
                            bundleOnCarCall.putString("speDistanceBill", speDistanceBill);
                            bundleOnCarCall.putString("speDistanceBillMoney", speDistanceBillMoney);
                            bundleOnCarCall.putString("speOtimeBill", speOtimeBill);
                            bundleOnCarCall.putString("speOtimeBillMoney", speOtimeBillMoney);
                        }
                        if (hightPrice != null && !hightPrice.equals("")) {
                            int wayHightPrice;
                            float priceHightPrice;
                            String way = ResponseParser.getInstance().getValue(hightPrice, "way");
                            String price = ResponseParser.getInstance().getValue(hightPrice, "price");
                            // Blank parts default to zero. A highprice with way "2" and price
                            // "15.5" stores way 2 and price 15.5f, while an empty way stores 0.
                            int parseInt = (way == null || way.equals("")) ? 0 : Integer.parseInt(way);
                            wayHightPrice = parseInt;
                            float parseFloat = (price == null || price.equals("")) ? 0 : Float.parseFloat(price);
                            priceHightPrice = parseFloat;
                            editorOrRecord.putInt("way", wayHightPrice);
                            editorOrRecord.putFloat("price", priceHightPrice);
                            bundleOnCarCall.putInt("way", wayHightPrice);
                            bundleOnCarCall.putFloat("price", priceHightPrice);
                        }
                        // EventBus is unregistered before the hand-off, as on the payment path.
                        EventBus.getDefault().unregister(this.activity);
                        // Preference keys differ from payload names: likemoney is stored as
                        // kimsSecurities, tip as tipD, haopin as starLevel, oc as orderNumber and
                        // amount as amountMoney. The bundle below uses the same keys.
                        editorOrRecord.putBoolean("orderIsGetOn", true);
                        editorOrRecord.putString("couponsNum", couponsNum);
                        editorOrRecord.putString("couponsDes", couponsDes);
                        editorOrRecord.putString("couponsSimple", couponsSimple);
                        editorOrRecord.putString("couponsStandard", couponsStandard);
                        editorOrRecord.putString("couponsVersion", couponsVersion);
                        editorOrRecord.putString("budgetPrice", budgetPrice);
                        editorOrRecord.putString("balance", balance);
                        editorOrRecord.putString("kimsSecurities", like);
                        editorOrRecord.putString("giveMoney", givemoney);
                        editorOrRecord.putString("usetime", usetime);
                        editorOrRecord.putString("tipD", tip);
                        editorOrRecord.putString("starLevel", evaluation);
                        editorOrRecord.putString("orderNumber", pingzhong);
                        editorOrRecord.putString("amountMoney", amount);
                        // commit writes synchronously, so these values are stored before
                        // WXPayEntryActivity is launched.
                        editorOrRecord.commit();
                        // The bundle carries the stored orderReRecord plus the same values just
                        // written to preferences, and travels under the extra "onCarCall".
                        bundleOnCarCall.putString("orderReRecord", orderReRecord);
                        bundleOnCarCall.putString("couponsNum", couponsNum);
                        bundleOnCarCall.putString("couponsDes", couponsDes);
                        bundleOnCarCall.putString("couponsSimple", couponsSimple);
                        bundleOnCarCall.putString("couponsStandard", couponsStandard);
                        bundleOnCarCall.putString("couponsVersion", couponsVersion);
                        bundleOnCarCall.putString("budgetPrice", budgetPrice);
                        bundleOnCarCall.putString("balance", balance);
                        bundleOnCarCall.putString("kimsSecurities", like);
                        bundleOnCarCall.putString("giveMoney", givemoney);
                        bundleOnCarCall.putString("usetime", usetime);
                        bundleOnCarCall.putString("tipD", tip);
                        bundleOnCarCall.putString("starLevel", evaluation);
                        bundleOnCarCall.putString("orderNumber", pingzhong);
                        bundleOnCarCall.putString("amountMoney", amount);
                        intent.putExtra("onCarCall", bundleOnCarCall);
                        // The raw amount string is handed to the activity before the screen
                        // switch.
                        this.activity.saveTaxiFeePush(amount);
                        Calendar cal = Calendar.getInstance();
                        cal.getTimeInMillis();
                        cal.add(1, -1);
                        cal.getTimeInMillis();
                        // Same shutdown as the payment path, except that EventBus was already
                        // unregistered above.
                        MqttService.actionDisableRequest(this.activity.getContext());
                        BaseMapActivity.running = false;
                        this.activity.animThread.interrupt();
                        // No return follows, so after closePage the order-state reset below still
                        // runs.
                        this.activity.launchActivity(intent);
                        this.activity.closePage();
                    }
                }
                ResponseParser.getInstance().getValue(response, "msg");
                // Reached after the WXPayEntryActivity hand-off, after a status 1 or 2 with no
                // stored record, and for any other status. Each case marks the activity as having
                // no active order.
                this.activity.setOrderState(0);
                this.activity.hasActiveOrder = false;
            } else if ("0".equals(ret)) {
                String msg = ResponseParser.getInstance().getMessage(response);
                this.activity.showMessage(msg);
            } else if ("-1".equals(ret)) {
                this.activity.hasActiveOrder = false;
                this.activity.stopWaiting();
                this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
                this.activity.refreshStopped = true;
                String message = ResponseParser.getInstance().getError(response);
                this.activity.showMessage(message);
                this.activity.setOrderState(0);
                SharedPreferences.Editor editor;
                SharedPreferences setting = this.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                editor = setting.edit();
                editor.putString("orderReRecord", null);
                editor.putBoolean("orderIsGetOn", false);
                editor.putString("orRecordPar", null);
                editor.putString("couponsDes", null);
                editor.putString("couponsSimple", null);
                editor.putString("couponsVersion", null);
                editor.commit();
                this.activity.closePage();
            }
        }
    }

    /**
     * A transport failure only removes the loading indicator. No message is shown, and the
     * activity keeps waiting with its refresh loop untouched.
     */
    @Override
    public void onError(Call call, IOException e, int requestId) {
        this.activity.dismissLoading();
    }
}
