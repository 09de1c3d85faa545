/*
 * Applies the reply to the order-status query through the afinal AjaxCallBack interface. onSuccess
 * hands the body as a String to handleSuccess, which follows the same ret 200, 0 and -1 branches
 * as the HttpCallback version in WaitingDriverActivity$16. On ret 200 with status 1 or 2 it halts
 * the refresh loop, then opens PaySucceedActivity when payment is "1". Otherwise, if an order
 * record is stored in "orRecord", it saves fare and coupon values and opens WXPayEntryActivity.
 * Failures only dismiss the loading indicator.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.draratra.taxi95128.service.MqttService;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.model.json.ResponseParser;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the owning activity and changes its fields and the static BaseMapActivity flag from inside
 * the callback.
 */
class WaitingDriverActivity$17 extends AjaxCallBack {
    final WaitingDriverActivity activity;

    WaitingDriverActivity$17(WaitingDriverActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls the base onSuccess with the body before doing any work of its own, then dismisses the
     * loading indicator and reads ret.
     */
    public void handleSuccess(String t) {
        super.onSuccess(t);
        this.activity.dismissLoading();
        ResponseParser.getInstance().getFlag(t);
        String ret = ResponseParser.getInstance().getValue(t, "ret");
        // ret 200 means the query succeeded; the payload is the "data" nested inside the top-level
        // "data".
        if (ret.equals("200")) {
            String data = ResponseParser.getInstance().getValue(t, "data");
            data = ResponseParser.getInstance().getValue(data, "data");
            // An absent payload or "0" shows the server msg and returns, skipping the final
            // order-state reset.
            if (data == null || data.equals("0")) {
                this.activity.showMessage(ResponseParser.getInstance().getValue(t, "msg"));
                return;
            }
            String status = ResponseParser.getInstance().getValue(data, "status");
            // Status "1" or "2" ends the wait. Anything else leaves the page up and drops to the
            // reset after this block.
            if (status.equals("1") || status.equals("2")) {
                if (this.activity.player != null) {
                    this.activity.player.stop();
                    this.activity.player.release();
                }
                SharedPreferences settings = this.activity.getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                // A non-null orderReRecord in the "orRecord" preferences chooses the
                // WXPayEntryActivity hand-off further down. Edits go through editorOrRecord and
                // are committed only there.
                String orderReRecord = settings.getString("orderReRecord", null);
                SharedPreferences.Editor editorOrRecord = settings.edit();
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
                // Driver fields come from driver_info, then date; haopin and oc read from it feed
                // both hand-off screens.
                String date = ResponseParser.getInstance().getValue(driver_info, "date");
                String evaluation = ResponseParser.getInstance().getValue(date, "haopin");
                String pingzhong = ResponseParser.getInstance().getValue(date, "oc");
                // A failure to remove refreshRunnable is ignored so the branch carries on. In
                // every case the refresh is flagged as stopped and message 4656 goes to handler
                // after 100 ms.
                try {
                    this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
                } catch (Exception e) {
                }
                this.activity.refreshStopped = true;
                this.activity.handler.sendEmptyMessageDelayed(4656, 100);

                // Only payment "1" takes this branch. For example, "1" opens PaySucceedActivity,
                // while a missing payment, "" or "0" goes on to the order-record check.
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
                    bundleOnCarCalled.putBoolean("paySucceedDataCash", true);
                    // Car name from date and car type from the top payload are added only when
                    // date was found.
                    if (date != null) {
                        String dataType = ResponseParser.getInstance().getValue(data, "type");
                        String car = ResponseParser.getInstance().getValue(date, "carName");
                        bundleOnCarCalled.putString("paySucceedCarName", car);
                        bundleOnCarCalled.putString("PaySucceedCarType", dataType);
                    }
                    paySucceedIntent.putExtra("paySucceed", bundleOnCarCalled);

                    // Before PaySucceedActivity opens, the static running flag is cleared,
                    // animThread interrupted, EventBus unregistered and the MQTT request disabled.
                    BaseMapActivity.running = false;
                    this.activity.animThread.interrupt();
                    EventBus.getDefault().unregister(this.activity);
                    MqttService.actionDisableRequest(this.activity.getContext());
                    this.activity.openActivity(paySucceedIntent);
                    // Clears the order record in six keys with a synchronous commit, closes the
                    // page and returns, so the order-state reset at the end does not run on this
                    // path.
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
                // With no stored order record nothing is launched and the page stays open, though
                // refresh is already stopped.
                if (orderReRecord != null) {
                    Intent intent = new Intent(this.activity.getContext(), WXPayEntryActivity.class);
                    Bundle bundleOnCarCall = new Bundle();
                    String endThePrici;
                    // Only service types 2, 3, 4 and 7, or one isSpecialCode accepts, get the fare
                    // breakdown. For serviceType 6 with isSpecialCode("6") false, the bundle lacks
                    // those keys and the preferences keep any earlier values.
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
                        String way = ResponseParser.getInstance().getValue(hightPrice, "way");
                        String price = ResponseParser.getInstance().getValue(hightPrice, "price");
                        // A blank way or price becomes zero. Way "1" with price "" stores way 1
                        // and price 0.0f in both the preferences and the bundle.
                        int wayHightPrice = (way == null || way.equals("")) ? 0 : Integer.parseInt(way);
                        float priceHightPrice = (price == null || price.equals("")) ? 0 : Float.parseFloat(price);
                        editorOrRecord.putInt("way", wayHightPrice);
                        editorOrRecord.putFloat("price", priceHightPrice);
                        bundleOnCarCall.putInt("way", wayHightPrice);
                        bundleOnCarCall.putFloat("price", priceHightPrice);
                    }
                    EventBus.getDefault().unregister(this.activity);
                    // Payload names are renamed on storage: likemoney to kimsSecurities, tip to
                    // tipD, haopin to starLevel, oc to orderNumber and amount to amountMoney. The
                    // bundle uses the same keys.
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
                    // The commit is synchronous, so the record is written before the next screen
                    // starts.
                    editorOrRecord.commit();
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
                    // The bundle travels under "onCarCall" together with the previously stored
                    // orderReRecord.
                    intent.putExtra("onCarCall", bundleOnCarCall);
                    this.activity.saveTaxiFeePush(amount);
                    Calendar cal = Calendar.getInstance();
                    cal.getTimeInMillis();
                    cal.add(1, -1);
                    cal.getTimeInMillis();
                    // EventBus was already unregistered above; the remaining shutdown mirrors the
                    // payment path.
                    MqttService.actionDisableRequest(this.activity.getContext());
                    BaseMapActivity.running = false;
                    this.activity.animThread.interrupt();
                    this.activity.launchActivity(intent);
                    // No return here, so the order-state reset after this block still runs after
                    // closePage.
                    this.activity.closePage();
                }
            }
            ResponseParser.getInstance().getValue(t, "msg");
            // Marks the activity as having no active order after a hand-off, after a status 1 or 2
            // without a stored record, and for any other status.
            this.activity.setOrderState(0);
            this.activity.hasActiveOrder = false;
        } else if (ret.equals("0")) {
            String msg = ResponseParser.getInstance().getMessage(t);
            this.activity.showMessage(msg);
        } else if (ret.equals("-1")) {
            this.activity.hasActiveOrder = false;
            this.activity.stopWaiting();
            this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
            this.activity.refreshStopped = true;
            String message = ResponseParser.getInstance().getError(t);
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

    /**
     * On failure the base handler runs first, then the loading indicator is removed. No message is
     * shown, and waiting continues.
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.activity.dismissLoading();
    }

    /**
     * afinal delivers the body as an Object; the cast requires that object to be a String.
     */
    @Override
    public void onSuccess(Object obj) {
        handleSuccess((String) obj);
    }
}
