/*
 * Handles the reply to an order request. It hides progress, reads the integer "ret" and branches
 * on it. 201 shows the server message and resets the order state. When the nested data value is
 * "3", it also clears the saved order record and opens confirm dialog 5, whose HomeFragment$19$1
 * callback starts the payment screen. 200 either handles an order whose data value is "2", or sets
 * up a new order when the order panel is not fully shown: it saves the response, starts both
 * polling paths, shows the panel, enables MQTT and moves the map to the start point. 204 logs the
 * user out and resets. 203 opens the driver screen. Any exception while parsing or applying the
 * reply is printed and dropped.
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
 * 订单请求回调处理器
 * 功能：处理订单请求的HTTP响应
 */
class HomeFragment$19 extends HttpCallback {
    
    /**
     * The owning fragment. Every branch reads and writes its views, handler and order fields
     * through this reference.
     */
    final HomeFragment fragment;
    
    HomeFragment$19(HomeFragment fragment) {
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
                int retCode = jsonObject.getInt("ret");
                // 获取实际数据
                String data = ResponseParser.getInstance().getData(response);
                // Codes other than 201, 200, 204 and 203 fall through every branch and leave the
                // UI unchanged apart from the hidden progress.
                if (retCode == 201) {
                    String msg = jsonObject.getString("msg");
                    fragment.showMessage(msg);
                    fragment.resetOrderState(0);
                    // The extracted data is passed through getData a second time. Only a result
                    // equal to "3" leads to the stored-record clearing and the payment dialog.
                    String payType = ResponseParser.getInstance().getData(data);
                    if (payType != null && !payType.equals("") && payType.equals("3")) {
                        // 清除SharedPreferences中存储的订单记录
                        SharedPreferences sharedPreferences = MyApplication.getInstance()
                                .getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        // Both keys are nulled so the order record saved by the 200 branch below
                        // does not remain after this outcome.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("amountMoney", null);
                        editor.putString("orRecordPar", null);
                        // commit writes synchronously on the calling thread before the dialog is
                        // shown.
                        editor.commit();
                        // 获取订单号、订单价格、订单余额、赠送金额
                        String orderId = ResponseParser.getInstance().getValue(data, "or_id");
                        String orderAmount = ResponseParser.getInstance().getValue(data, "money");
                        String balance = ResponseParser.getInstance().getValue(data, "balance");
                        String presentMoney = ResponseParser.getInstance().getValue(data, "givemon");
                        // 显示确认对话框
                        fragment.showConfirmDialog(5, new HomeFragment$19$1(this), orderId, orderAmount, balance, presentMoney);
                    }
                } else if (retCode == 200) {
                    // For 200, a null result ends handling. "2" goes to the status check and
                    // returns, and any other value falls through to the new-order setup.
                    String payType = ResponseParser.getInstance().getData(data);
                    if (payType == null) {
                        return;
                    }
                    if (payType.equals("2")) {
                        String status = ResponseParser.getInstance().getValue(data, "status");
                        // Status "5" shows the order time and the timed-out dialog. Any other
                        // status, including null, opens the driver screen with the date instead.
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
                    // getJSONObject throws if "data" is missing or not an object, and the catch
                    // below then skips the rest of this branch.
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
                        editor.putString("amountMoney", null);
                        // The whole raw response is stored under "orRecordPar", while
                        // "amountMoney" is cleared.
                        editor.putString("orRecordPar", response);
                        editor.commit();
                        // 保存订单号
                        fragment.orderNumber = ResponseParser.getInstance().getValue(data, "or_id");
                        // 启动轮询定时任务
                        fragment.uiHandler.postDelayed(fragment.pollRunnable, 1000L);
                        // 开始轮询订单
                        try {
                            // Pending 33 messages are removed first because each handled 33
                            // re-queues itself in HomeFragment$25; without this, a second order
                            // reply would start a parallel polling loop.
                            fragment.uiHandler.removeMessages(33);
                        } catch (Exception ignored) {
                        }
                        FormBody.Builder formBody = new FormBody.Builder();
                        // orderNumber must be assigned before this line, since the form takes the
                        // value at this point. The builder itself is sent as obj so the handler
                        // can rebuild the same form on every repeat.
                        formBody.add("oid", fragment.orderNumber);
                        formBody.add("way", "0");
                        fragment.uiHandler.obtainMessage(33, formBody).sendToTarget();
                        // 显示订单面板
                        fragment.showOrderPanel(fragment.carType);
                        // 设置订单各个步骤的显示
                        fragment.setStatusText(fragment.statusTitleA, fragment.statusValueA,
                                fragment.getStringRes(2131689839));
                        // Status rows A and B get fixed string resources, while row C is cleared.
                        fragment.setStatusText(fragment.statusTitleB, fragment.statusValueB,
                                fragment.getStringRes(2131689822));
                        fragment.resetStatusViews(fragment.statusTitleC, fragment.statusValueC);
                        fragment.setOrderStateOff();
                        // 启用MQTT服务
                        if (fragment.getActivity() != null) {
                            // getActivity returns null once the fragment is detached, so MQTT is
                            // only enabled while an activity is attached.
                            MqttService.actionEnableRequest(fragment.getActivity());
                        }
                        // 获取订单发起地坐标并移动地图到该位置
                        String startingAddress = ResponseParser.getInstance()
                                .getValue(data, "start_lonlat");
                        if (startingAddress != null) {
                            // Only a value with exactly two comma-separated parts moves the map.
                            // For example, "23.1,113.3" gives LatLng(23.1, 113.3). A non-numeric
                            // part throws NumberFormatException, which the catch below handles.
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
                    String errorMsg = jsonObject.getString("msg");
                    fragment.showMessage(errorMsg);
                    // 204 logs out first, then dismisses the loading view, clears the order and
                    // resets the state to 0.
                    fragment.logoutUser();
                    fragment.dismissLoading();
                    fragment.clearOrderAndReset();
                    fragment.resetOrderState(0);
                } else if (retCode == 203) {
                    // 203 opens the driver screen with the returned date before showing the
                    // message.
                    String errorMsg = jsonObject.getString("msg");
                    String date = ResponseParser.getInstance().getValue(data, "date");
                    fragment.openDriverScreen(date, true, false);
                    fragment.showMessage(errorMsg);
                }
            } catch (Exception e) {
                // Errors are only printed, so a malformed reply leaves whatever UI steps already
                // ran in place.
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
        // A network failure shows a fixed string resource and hides the progress indicator. The
        // order state is not changed.
        fragment.showMessage(fragment.getStringRes(2131689614));
        fragment.hideProgress();
    }
}
