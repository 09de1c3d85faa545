/*
 * Fills the trip details screen on the UI thread from values parsed by OrderInfoCallback. It first
 * shows the driver header, then branches on status. "1" or "3" show the pending layout with
 * payment, discount and cost totals, and "2" shows the finished layout with coupon and fare
 * breakdown. Other values show only the header. A JSON error inside either branch is printed and
 * ends that branch early.
 */
package com.dralelia.android.activity;

import android.view.View;

import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util.DensityUtil2;

import org.json.JSONException;
import org.json.JSONObject;

class OrderInfoUiTask implements Runnable {
    final OrderInfoCallback callback;
    final String driverName;
    final String plate;
    final String suffix;
    final String rating;
    final String praise;
    final String status;
    final JSONObject data;

    OrderInfoUiTask(OrderInfoCallback callback, String driverName, String plate, String suffix,String rating, String praise, String status, JSONObject data) {
        this.callback = callback;
        this.driverName = driverName;
        this.plate = plate;
        this.suffix = suffix;
        this.rating = rating;
        this.praise = praise;
        this.status = status;
        this.data = data;
    }

    @Override
    public void run() {
        // The third argument joins plate and suffix, e.g. "AB" and "12" give "AB12". rating feeds
        // the driver star bar, and praise feeds the text beside it.
        this.callback.activity.showDriverInfo(this.driverName, this.plate, this.plate+""+this.suffix, this.rating, this.praise);
        if(this.status.equals("1")||this.status.equals("3")) {
            //未完成
            this.callback.activity.finishedLayout.setVisibility(View.GONE);
            this.callback.activity.pendingLayout.setVisibility(View.VISIBLE);
            JSONObject orderInfo = null;
            try {
                orderInfo = this.data.getJSONObject("orderInfo");
                String thank_tip = orderInfo.getString("thank_tip");//小费
                String pay_amount = orderInfo.getString("pay_amount");
                String coumoney = orderInfo.getString("coumoney");//优惠券的钱
                String payType = orderInfo.getString("payment");// 支付方式
                // amount reads the same coumoney key as coumoney, so the discount row shows the
                // coupon value.
                String amount = orderInfo.getString("coumoney");// 优惠金额
                // Payment "1" swaps the pending layout, just made visible, for the online-paid
                // layout. "2" and "3" keep pending and only set the tip text. Any other value
                // clears the tip, shows pending and hides online pay.
                if(payType.equals("1")) {
                    this.callback.activity.onlinePayLayout.setVisibility(View.VISIBLE);
                    this.callback.activity.pendingLayout.setVisibility(View.GONE);
                }else if(payType.equals("2")){
                    this.callback.activity.tipView.setText("");
                }else if(payType.equals("3")){
                    this.callback.activity.tipView.setText("");
                }else {
                    this.callback.activity.tipView.setText("");
                    this.callback.activity.onlinePayLayout.setVisibility(View.GONE);
                    this.callback.activity.pendingLayout.setVisibility(View.VISIBLE);
                }

                // Only the exact string "0" hides the discount row; "0.00" would still show it.
                if(amount.equals("0")){
                    this.callback.activity.discountLayout.setVisibility(View.GONE);
                }else{
                    this.callback.activity.discountView.setText(amount+"");
                    this.callback.activity.discountLayout.setVisibility(View.VISIBLE);
                }

                // 行程金额为支付金额加上优惠券的钱
                double real_amount = ArithmeticUtil.add3(pay_amount ,coumoney);
                String valuePrice = DensityUtil2.format(real_amount);
                // The formatted sum goes to the total view, and tip, paid amount and coupon go to
                // the other three stat views.
                this.callback.activity.showTripStats(valuePrice, thank_tip, pay_amount, coumoney);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after the try, so the recommend entry is shown even when the JSON reads
            // above failed.
            this.callback.activity.recommendLayout.setVisibility(View.VISIBLE);
        }else if(this.status.equals("2")){
            //已经完成
            this.callback.activity.finishedLayout.setVisibility(View.VISIBLE);
            this.callback.activity.pendingLayout.setVisibility(View.GONE);
            try {
                //优惠券优惠金额
                String amount = this.data.getJSONObject("orderInfo").getString("coumoney");
                if(amount.equals("0")){
                    this.callback.activity.couponLayout.setVisibility(View.GONE);
                }else{
                    this.callback.activity.couponView.setText(amount+"");
                    this.callback.activity.couponLayout.setVisibility(View.VISIBLE);
                }
                JSONObject fareDetails = this.data.getJSONObject("");
                String realFee = fareDetails.getString("money");//真实费用
                String duration = fareDetails.getString("length");//里程
                String serviceFee = fareDetails.getString("time");//时长
                String fee = fareDetails.getString("nmoney");//夜间
                String additionalFee = fareDetails.getString("tmoney");//高速费
                // The fields are passed by position, so showFareDetails routes fee to the
                // night-fee view and serviceFee to the wait-fee view.
                this.callback.activity.showFareDetails(realFee, duration, serviceFee, fee, additionalFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
