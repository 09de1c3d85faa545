package com.dralelia.android.fragment;

import com.dralelia.model.json.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订单状态查询回调处理器
 * 功能：处理查询订单状态的HTTP响应，订单状态>=3时获取结果
 */
class HomeFragment$26 extends AjaxCallBack {
    
    final HomeFragment fragment;
    
    HomeFragment$26(HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * 请求失败的回调
     * @param t 异常对象
     * @param errno 错误编号
     * @param s 错误信息描述
     */
    @Override
    public void onFailure(Throwable t, int errno, String s) {
        super.onFailure(t, errno, s);
    }
    
    /**
     * 请求成功的回调
     * @param o 返回数据对象
     */
    @Override
    public void onSuccess(Object o) {
        // A non-String result throws ClassCastException here.
        handleStatus((String) o);
    }
    
    /**
     * 处理订单状态响应的具体逻辑
     * @param response 服务器返回的JSON响应数据
     */
    public void handleStatus(String response) {
        // Passes the response to the base class before any checks.
        super.onSuccess(response);
        if (response == null) {
            return;
        }
        // 解析返回的订单状态和日期
        String status = ResponseParser.getInstance().getValue(response, "status");
        String date = ResponseParser.getInstance().getValue(response, "date");
        // A null or non-numeric status is ignored.
        int code;
        try {
            code = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return;
        }
        if (code >= 3) {
            try {
                // 移除可能的轮询消息
                this.fragment.uiHandler.removeMessages(7);
            } catch (Exception ignored) {
            }
            // 获取结果
            this.fragment.openDriverScreen(date, true, false);
        }
    }
}
