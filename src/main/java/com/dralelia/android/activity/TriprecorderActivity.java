/*
 * Hosts the trip history screen as two swipeable tabs, a car-trip fragment and a bus-trip
 * fragment, with a TabLayout bound to a ViewPager. initVariables creates the title list and
 * initViews fills it, so initVariables must run first. initListeners wires the back button, which
 * leaves through goBack.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.dralelia.android.R;
import com.dralelia.android.adapter.TabFragmentAdapter;
import com.dralelia.android.fragment.TripBusFragment;
import com.dralelia.android.fragment.TripCarFragment;

import java.util.ArrayList;
import java.util.List;

public class TriprecorderActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    private TripCarFragment carFragment;
	private TripBusFragment busFragment;
    private List<Fragment> fragments;
    private TabFragmentAdapter adapter;
    /**
     * Index of the tab shown first; 0 opens the car tab because it is added first.
     */
    private int currentTab = 0;

    @Override
    protected void initVariables() {
        titles = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trip_recorder;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.imageBtn_back);
        tabLayout = (TabLayout) findViewById(R.id.trip_recorder_tab);
        viewPager = (ViewPager) findViewById(R.id.trip_recorder_viewpager);
        initTabs();
	}
    //初始化Tabs
    private void initTabs(){
		carFragment = new TripCarFragment();
		busFragment = new TripBusFragment();
        // Fragments and titles are added in the same order, so index 0 pairs car with its title
        // and index 1 pairs bus with its title.
        fragments = new ArrayList<>();
        fragments.add(carFragment);
        fragments.add(busFragment);
        titles.add(getString(R.string.tripcar));
        titles.add(getString(R.string.tripbus));
        adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of one keeps the other fragment alive while either is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are built from the pager's adapter, so this call comes after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentTab);
    }
    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
    }

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBtn_back: {
                goBack();
            }
            break;
        }
    }
}
