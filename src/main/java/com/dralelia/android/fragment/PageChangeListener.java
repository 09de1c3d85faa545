/*
 * Pager page-change listener that keeps the banner's indicator dots in step with the selected page
 * and blocks parent touch interception while pages scroll.
 */
package com.dralelia.android.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener
        implements ViewPager.OnPageChangeListener {
    final MainActivity activity;


    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stops the parent from intercepting touches so the swipe stays with the pager.
        PageChangeListener.this.activity.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int index) {
        // The index is taken modulo the page count before the dot is marked.
        activity.updateIndicator(index % PageChangeListener.this.activity.pageViews.size(), PageChangeListener.this.activity.indicators, activity.indicatorLayout);
    }
}
