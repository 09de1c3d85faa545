package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.dralelia.android.AppStart;
import com.dralelia.android.R;
import com.dralelia.android.activity.AboutUsActivity;
import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.android.view.wheel.widget.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Job 1 (the start: home map, the city's service tabs, the drawer menu) and job 18 (city picker). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @AfterClass
    public static void stopStandIns() {
        Backend.stop();
    }

    @Test
    public void homeShowsTheCityServicesAndTheDrawerMenu() throws Exception {
        Activity home = AppStart.launch(3000);
        assertTrue(home instanceof MainActivity);
        String shown = AppStart.visibleTexts(home.getWindow().getDecorView(), new StringBuilder()).toString();
        // the service tabs that the stand-in lists for the located city, and the located address
        assertTrue(shown, shown.contains("出租车") && shown.contains("专车"));
        assertTrue(shown, shown.contains("渝北区"));

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        AppStart.settle(300);
        // the home and the drawer read in Chinese, like the app's own texts
        String withDrawer = AppStart.visibleTexts(home.getWindow().getDecorView(), new StringBuilder()).toString();
        assertFalse(withDrawer, withDrawer.matches("(?s).*[A-Za-z].*"));
        home.findViewById(R.id.gywm_rl).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // a user's screen asks for a log-in first
        home.findViewById(R.id.xingcheng_rl).performClick();
        assertEquals(LoginInputPhoneActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityPickerListsTheProvincesAndCitiesOfTheAsset() throws Exception {
        Activity home = AppStart.launch(1500);
        home.findViewById(R.id.id_city).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        WheelView provinces = picker.getContentView().findViewById(R.id.province);
        WheelView cities = picker.getContentView().findViewById(R.id.city);
        // a wheel stops at its last item: four provinces in the asset, two cities in the last one
        provinces.setCurrentItem(99);
        assertEquals(3, provinces.getCurrentItem());
        cities.setCurrentItem(99);
        assertEquals(1, cities.getCurrentItem());
        provinces.setCurrentItem(0);
        cities.setCurrentItem(99);
        assertEquals(0, cities.getCurrentItem());
    }
}
