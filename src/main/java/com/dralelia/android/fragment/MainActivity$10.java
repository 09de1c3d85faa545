package com.dralelia.android.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dralelia.android.application.MyApplication;

import okhttp3.FormBody;

/**
 * Listens to the left drawer: while it is open the user may swipe it shut, and each opening asks
 * for the menu's advertisement, whose reply (MainActivity$10$1) refreshes the menu's user and ad.
 * Closed, it is locked again so that only the home page's menu button opens it.
 */
class MainActivity$10 implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    MainActivity$10(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Swiping shut only works while unlocked, so this must run on every opening;
        // onDrawerClosed undoes it.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // menuFragment can be null here. The header is refreshed on each opening, so a log-in or
        // log-out since the last opening shows.
        if (activity.menuFragment != null) {
            activity.menuFragment.setUserInfo();
        }
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        // Position 2 is the drawer menu's advertisement slot (1 is the home page's, 8 the banner's)
        paramsBuilder.add("position", "2");
        paramsBuilder.add("city", MyApplication.getInstance().adCode + "");
        paramsBuilder.add("software", "2");
        // Each opening sends its own request, so repeated openings send repeated requests.
        activity.postRequest("https://api.ride.example/xxx/index.php/Sectionpa_v_1/index/advertisement",
                paramsBuilder.build(), new MainActivity$10$1(this));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
