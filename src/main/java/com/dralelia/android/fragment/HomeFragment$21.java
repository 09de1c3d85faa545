/*
 * Opens the service menu. On click it binds the adapter to the grid, makes the menu visible and
 * slides it down from minus its own height to 0 over 400 ms. HomeFragment$21$1 adds the blurred
 * backdrop when the slide starts. If the layout has not been measured yet, getHeight returns 0 and
 * the slide covers no distance.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 服务菜单按钮点击监听器
 * 功能：显示服务项列表
 */
class HomeFragment$21 implements View.OnClickListener {

    /** 外部HomeFragment实例引用 */
    final HomeFragment fragment;

    /** 构造函数，初始化外部类引用 */
    HomeFragment$21(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 点击事件处理方法
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        // 设置服务项列表适配器
        this.fragment.serviceGrid.setAdapter(this.fragment.serviceAdapter);
        // 显示服务菜单布局
        this.fragment.serviceMenuLayout.setVisibility(View.VISIBLE);
        // 创建从上方滑入的动画
        TranslateAnimation slideDownAnimation = new TranslateAnimation(
                0.0F, 0.0F,
                -this.fragment.serviceMenuLayout.getHeight(), 0.0F);
        // 设置动画时长为400毫秒
        slideDownAnimation.setDuration(400L);
        // 设置线性插值器
        slideDownAnimation.setInterpolator(new LinearInterpolator());
        // 设置动画监听器
        slideDownAnimation.setAnimationListener(new HomeFragment$21$1(this));
        // 启动服务菜单的滑入动画
        this.fragment.serviceMenuLayout.startAnimation(slideDownAnimation);
    }
}
