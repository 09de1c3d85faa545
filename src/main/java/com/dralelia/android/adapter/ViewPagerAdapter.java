/*
 * Pages a ViewPager through a list of ready-made views. Each view is added to the container when
 * its page is created and removed when the page is destroyed. Each page's key object is the view
 * itself.
 */
package com.dralelia.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the pager keeps its old pages until
     * the caller triggers a refresh.
     */
    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView(this.views.get(i));
    }

    @Override
    public int getCount() {
        return this.views == null ? 0 : this.views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        viewGroup.addView(this.views.get(i));
        return this.views.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Because instantiateItem returns the view itself as the page key, an identity comparison
        // is enough here.
        return view == obj;
    }
}
