/*
 * Backs a tabbed pager with a fixed list of fragments and a parallel list of tab titles. The page
 * count comes from the fragment list alone, so the titles list needs at least as many entries, in
 * the same order.
 */
package com.dralelia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter asks for a page's fragment only when it has none attached yet, so
        // the listed instances are reused rather than recreated.
        return this.fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }
}
