/*
 * Listens to an animation, and when it starts, sets the blurred backdrop view to GONE and runs a
 * 400 ms linear fade from opaque to transparent on it. The end and repeat callbacks do nothing.
 * HomeFragment$21$1 shows and fades in the same view.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * 模糊背景动画监听器
 * 功能：动画开始时淡出模糊背景视图
 */
class HomeFragment$2 implements Animation.AnimationListener {
    
    /**
     * The fragment that owns blurView. This listener acts only on that view.
     */
    final HomeFragment fragment;
    
    HomeFragment$2(HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * 动画开始时的回调方法
     * @param animation 动画对象
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // 隐藏模糊背景视图
        fragment.blurView.setVisibility(View.GONE);
        // 创建淡出动画
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        // 设置动画时长为400毫秒
        fadeOutAnimation.setDuration(400L);
        // 设置线性插值器，使动画匀速播放
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        // 启动淡出动画
        fragment.blurView.startAnimation(fadeOutAnimation);
    }
    
    /**
     * 动画结束时的回调方法
     * @param animation 动画对象
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }
    
    /**
     * 动画重复时的回调方法
     * @param animation 动画对象
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
