/*
 * Handles an order status poll reply. Once "status" parses to 3 or more, it stops both polling
 * paths, the repeating 33 message and the delayed pollRunnable. It then opens the driver screen
 * with "date" and true for both flags.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

/**
 * HTTP回调处理器
 * 功能：处理订单状态查询的HTTP响应
 */
class HomeFragment$27 extends HttpCallback {
    
    /** 外部HomeFragment实例引用 */
    final HomeFragment fragment;
    
    /** 构造函数，初始化外部类引用 */
    HomeFragment$27(HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * 请求成功回调
     * @param call 请求调用对象
     * @param code 状态码
     * @param response 响应体内容
     */
    @Override
    public void onSuccess(Call call, int code, String response) {
        // 检查响应是否为空
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // 解析响应中的订单状态和日期
        String orderState = ResponseParser.getInstance().getValue(response, "status");
        String date = ResponseParser.getInstance().getValue(response, "date");
        // 检查订单状态是否有效且已达到3及以上
        if (orderState == null
                || orderState.equals("")
                || orderState.equals("null")
                || Integer.parseInt(orderState) < 3) {
            // A null, empty or literal "null" status, or a value below 3 such as "2", keeps
            // polling. Other non-numeric values make parseInt throw NumberFormatException.
            return;
        }
        // 停止轮询
        try {
            this.fragment.uiHandler.removeMessages(33);
        } catch (Exception ignored) {
        }
        try {
            // Both removals are needed: removing only one of the two would leave the other polling
            // path running.
            this.fragment.uiHandler.removeCallbacks(this.fragment.pollRunnable);
        } catch (Exception ignored) {
        }
        // 获取结果
        this.fragment.openDriverScreen(date, true, true);
    }
    
    /**
     * 请求失败回调
     * @param call 请求调用对象
     * @param e 异常信息
     * @param requestId 请求ID
     */
    @Override
    public void onFailure(Call call, IOException e, int requestId) {
    }
}
