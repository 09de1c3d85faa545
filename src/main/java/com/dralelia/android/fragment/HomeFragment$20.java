/*
 * Handles an order reply in the same way as HomeFragment$19, with these differences. The return
 * code comes from ResponseParser.getRetCode. The 201 branch does not clear the saved order record.
 * The 200 setup saves only "orRecordPar" and does not show the order panel or set its status rows.
 * The 204 message is read from "error". The 203 message comes from ResponseParser.getMessage. Any
 * parse or apply exception is printed and dropped, and a network failure shows a fixed string
 * resource and hides progress.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.view.View;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 订单请求回调处理器（另一个变体）
 * 功能：处理订单请求的HTTP响应
 */
class HomeFragment$20 extends HttpCallback {
    
    /**
     * The owning fragment. Every branch reads and writes its views, handler and order fields
     * through this reference.
     */
    final HomeFragment fragment;
    
    HomeFragment$20(HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * 请求成功的回调
     * @param call OkHttp的Call对象
     * @param code 状态码
     * @param response 响应数据字符串
     */
    @Override
    public void onSuccess(Call call, int code, String response) {
        // Progress is hidden before the empty check, so an empty body still clears the spinner.
        fragment.hideProgress();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // 从返回的JSON中获取返回码
                int retCode = ResponseParser.getInstance().getRetCode(response);
                // 获取实际数据
                String data = ResponseParser.getInstance().getData(response);
                // Codes other than 201, 200, 204 and 203 leave the UI unchanged apart from the
                // hidden progress.
                if (retCode == 201) {
                    String msg = jsonObject.getString("msg");
                    fragment.showMessage(msg);
                    fragment.resetOrderState(0);
                    // The extracted data is passed through getData again. Only "3" opens dialog 5
                    // with the HomeFragment$20$1 payment callback.
                    String payType = ResponseParser.getInstance().getData(data);
                    if (payType != null && !payType.equals("") && payType.equals("3")) {
                        // 获取订单号、订单价格、订单余额、赠送金额
                        String orderId = ResponseParser.getInstance().getValue(data, "or_id");
                        String orderAmount = ResponseParser.getInstance().getValue(data, "money");
                        String balance = ResponseParser.getInstance().getValue(data, "balance");
                        String presentMoney = ResponseParser.getInstance().getValue(data, "givemon");
                        // 显示确认对话框
                        fragment.showConfirmDialog(5, new HomeFragment$20$1(this), orderId, orderAmount, balance, presentMoney);
                    }
                } else if (retCode == 200) {
                    // A null result ends handling. "2" goes to the status check and returns, and
                    // any other value starts the new-order setup.
                    String payType = ResponseParser.getInstance().getData(data);
                    if (payType == null) {
                        return;
                    }
                    if (payType.equals("2")) {
                        String status = ResponseParser.getInstance().getValue(data, "status");
                        // Status "5" shows the order time and the timed-out dialog. Any other
                        // status, including null, opens the driver screen with the date.
                        if (status != null && status.equals("5")) {
                            String date = ResponseParser.getInstance().getValue(data, "date");
                            fragment.showOrderTime(date);
                            fragment.showTimedOutDialog(0, "1", null);
                        } else {
                            String date = ResponseParser.getInstance().getValue(data, "date");
                            fragment.openDriverScreen(date, true, false);
                        }
                        return;
                    }
                    // A missing or non-object "data" throws here, and the catch below skips the
                    // setup.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    HomeFragment.applyAwardRule(fragment, dataObject);
                    // 检查订单面板是否已显示
                    if (HomeFragment.orderPanel.getVisibility() != View.VISIBLE ||
                            fragment.orderInfoView.getVisibility() != View.VISIBLE ||
                            HomeFragment.orderBottomBar.getVisibility() != View.VISIBLE) {
                        // 发送UI更新消息
                        fragment.uiHandler.obtainMessage(2, fragment.carType, 0).sendToTarget();
                        // 保存订单记录
                        SharedPreferences sharedPreferences = MyApplication.getInstance()
                                .getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Only "orRecordPar" is overwritten with the full response. Any saved
                        // "amountMoney" is left as it was.
                        editor.putString("orRecordPar", response);
                        editor.commit();
                        // 保存订单号
                        fragment.orderNumber = ResponseParser.getInstance().getValue(data, "or_id");
                        // 启动轮询定时任务
                        fragment.uiHandler.postDelayed(fragment.pollRunnable, 1000L);
                        // 开始轮询订单
                        try {
                            // Pending 33 messages are cleared before one new message is sent,
                            // because each handled 33 re-queues itself in HomeFragment$25. Without
                            // this, loops would stack.
                            fragment.uiHandler.removeMessages(33);
                        } catch (Exception ignored) {
                        }
                        FormBody.Builder formBody = new FormBody.Builder();
                        // orderNumber is set just above and becomes the "oid" the polling form
                        // sends on every repeat.
                        formBody.add("oid", fragment.orderNumber);
                        formBody.add("way", "0");
                        fragment.uiHandler.obtainMessage(33, formBody).sendToTarget();
                        fragment.setOrderStateOff();
                        // 启用MQTT服务
                        if (fragment.getActivity() != null) {
                            // MQTT is only enabled while the fragment still has an activity.
                            MqttService.actionEnableRequest(fragment.getActivity());
                        }
                        // 获取订单发起地坐标并移动地图到该位置
                        String startingAddress = ResponseParser.getInstance()
                                .getValue(data, "start_lonlat");
                        if (startingAddress != null) {
                            // Only exactly two comma-separated parts are used. For example,
                            // "23.1,113.3" gives LatLng(23.1, 113.3), and a non-numeric part
                            // throws into the catch below.
                            String[] coordinates = startingAddress.split(",");
                            if (coordinates != null && coordinates.length == 2) {
                                LatLng startLocation = new LatLng(
                                        Double.parseDouble(coordinates[0]),
                                        Double.parseDouble(coordinates[1]));
                                fragment.moveToLocation(startLocation);
                            }
                        }
                    }
                } else if (retCode == 204) {
                    // A reply without an "error" key throws here, so the logout and reset below do
                    // not run.
                    String errorMsg = jsonObject.getString("error");
                    fragment.showMessage(errorMsg);
                    fragment.logoutUser();
                    fragment.dismissLoading();
                    fragment.clearOrderAndReset();
                    fragment.resetOrderState(0);
                } else if (retCode == 203) {
                    // The message is taken through the parser rather than a fixed key, and the
                    // driver screen opens before it is shown.
                    String errorMsg = ResponseParser.getInstance().getMessage(response);
                    String date = ResponseParser.getInstance().getValue(data, "date");
                    fragment.openDriverScreen(date, true, false);
                    fragment.showMessage(errorMsg);
                }
            } catch (Exception e) {
                // Errors are only printed, so steps that already ran stay applied.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 请求失败的回调
     * @param call OkHttp的Call对象
     * @param e 异常对象
     * @param requestId 请求ID
     */
    @Override
    public void onFailure(Call call, IOException e, int requestId) {
        // A network failure shows a fixed string resource and hides the progress indicator.
        fragment.showMessage(fragment.getStringRes(2131689614));
        fragment.hideProgress();
    }
}
