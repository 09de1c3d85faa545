package com.dralelia.android.fragment;

import android.content.Intent;

import com.draratra.taxi95128.wxapi.WXPayEntryActivity;

/**
 * 支付结果内部回调监听器
 * 功能：跳转到微信支付页面
 */
class HomeFragment$19$1 implements NavigationCallback {
    
    /** 外部回调引用 */
    final HomeFragment$19 parent;
    
    /** 构造函数，初始化外部类引用 */
    HomeFragment$19$1(HomeFragment$19 parent) {
        // Keeps the enclosing callback so onResult can reach its fragment for both the Context and
        // startActivity.
        this.parent = parent;
    }
    
    /** 不处理 */
    @Override
    public void onStart() {
    }
    
    /** 不处理 */
    @Override
    public void onFinish() {
    }
    
    /** 不处理 */
    @Override
    public void onStop() {
    }
    
    /** 不处理 */
    @Override
    public void onError() {
    }
    
    /**
     * 支付结果回调
     * @param damagesId 赔偿ID
     * @param amount 金额
     * @param balance 账户余额
     * @param giveMoney 赠送金额
     */
    @Override
    public void onResult(String damagesId, String amount, String balance, String giveMoney) {
        // 创建Intent，启动微信支付页面
        Intent intent = new Intent(parent.fragment.getContext(), WXPayEntryActivity.class);
        // 入口标记
        intent.putExtra("enter", "3");
        // 传递赔偿ID
        intent.putExtra("ldamagesID", damagesId);
        // 传递支付金额
        intent.putExtra("ldamount", amount);
        // 传递余额
        intent.putExtra("ldbalance", balance);
        // 传递赠送金额
        intent.putExtra("ldgivemoney", giveMoney);
        // 启动微信支付页面
        parent.fragment.startActivity(intent);
    }
}
