package com.dralelia.android.fragment;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;

import java.io.IOException;

import okhttp3.Call;

/**
 * HTTP回调处理器
 * 功能：将响应内容连同请求类型交给HomeFragment处理
 */
class HomeFragment$17 extends HttpCallback {
    
    /** 外部HomeFragment实例引用 */
    final HomeFragment fragment;
    /** 请求类型标识 */
    final int requestType;
    
    /** 构造函数，初始化外部类引用和请求类型 */
    HomeFragment$17(HomeFragment fragment, int requestType) {
        // Holds the fragment so the response can be handed back to it; requestType is passed
        // through unchanged to handleNearbyCars.
        this.fragment = fragment;
        this.requestType = requestType;
    }
    
    /**
     * 请求成功回调
     * @param call 请求调用对象
     * @param code 状态码
     * @param response 响应体内容
     */
    @Override
    public void onSuccess(Call call, int code, String response) {
        // 检查响应是否为空，为空则直接返回
        if (TextUtils.isEmpty(response)) {
            // An empty or null body is dropped silently, so the fragment gets no callback at all
            // for it; failures are also ignored.
            return;
        }
        // 调用HomeFragment的handleNearbyCars方法处理返回的数据
        HomeFragment.handleNearbyCars(this.fragment, response, this.requestType);
    }
    
    /**
     * 请求失败回调
     * @param call 请求调用对象
     * @param e 异常信息
     * @param requestId 请求ID
     */
    @Override
    public void onFailure(Call call, IOException e, int requestId) {
        // 网络请求失败，不做处理
    }
}
