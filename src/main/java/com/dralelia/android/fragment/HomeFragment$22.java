/*
 * Handles the reply to an add-tip request by its string "flag". "0" and "1" each show a short
 * failure toast. "-1" shows the "error" text and returns the fragment to the map view. Any other
 * value does nothing. Empty bodies, parse errors and network failures are dropped without any
 * message.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dralelia.control.util2.HttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 添加小费回调处理器
 * 功能：处理添加小费请求的HTTP响应结果
 */
class HomeFragment$22 extends HttpCallback {
    
    /** 外部HomeFragment实例引用 */
    final HomeFragment fragment;
    
    /** 构造函数，初始化外部类引用 */
    HomeFragment$22(HomeFragment fragment) {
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
        // The try covers all parsing, so a missing "flag" or "error" key throws JSONException and
        // is ignored.
        try {
            // 检查响应是否为空
            if (TextUtils.isEmpty(response)) {
                return;
            }
            // 解析JSON响应
            JSONObject jsonObject = new JSONObject(response);
            // 获取响应标志位
            String flag = jsonObject.getString("flag");
            // flag为"0"或"1"时提示添加小费失败
            if (flag.equals("0")) {
                Toast.makeText(this.fragment.getActivity(), "添加小费失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (flag.equals("1")) {
                Toast.makeText(this.fragment.getActivity(), "添加小费失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // 如果flag为"-1"，表示错误
            if (flag.equals("-1")) {
                String errorMsg = jsonObject.getString("error");
                this.fragment.showMessage(errorMsg);
                // The error text is shown before the reset, so it stays visible while the view
                // returns to the map.
                this.fragment.resetToMapView();
            }
        } catch (Exception ignored) {
        }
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
