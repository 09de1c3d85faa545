/*
 * When the service menu's slide-in starts, blurs the fragment's blurSourceView with radius 60 and
 * sets the result as blurView's background. It then shows blurView and fades it from 0.1 to full
 * opacity over 400 ms, in step with the slide.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class HomeFragment$21$1 implements Animation.AnimationListener {

    final HomeFragment$21 parent;

    HomeFragment$21$1(HomeFragment$21 parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The blur runs on the UI thread each time the menu opens, so the backdrop matches the
        // source view's current content.
        this.parent.fragment.blurView.setBackgroundDrawable(new BitmapDrawable(this.parent.fragment.fastblur(this.parent.fragment.getActivity(), this.parent.fragment.blurSourceView, 60)));
        this.parent.fragment.blurView.setVisibility(View.VISIBLE);
        AlphaAnimation animation1 = new AlphaAnimation(0.1f, 1.0f);
        animation1.setDuration(400);
        animation1.setInterpolator(new LinearInterpolator());
        this.parent.fragment.blurView.startAnimation(animation1);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
