/*
 * Starts the home screen under Robolectric against the local backend, through AppStart.launch or
 * AsUser.start, and checks what the user sees and can reach from it: the service tabs and the
 * located address, the drawer rows, the order of the permission requests on first start, the city
 * picker wheels, signing out from the head photo, and the car animation threads stopping when the
 * app closes. Text checks gather the texts of every view shown through AppStart.visibleTexts.
 * Checks on where a tap leads read the next intent the home started. The backend runs once for the
 * class, and AsUser.close ends the app after each test.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralelia.android.AppStart;
import com.dralelia.android.AsUser;
import com.dralelia.android.R;
import com.dralelia.android.activity.AboutUsActivity;
import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.android.activity.RedEnvelopeActivity;
import com.dralelia.android.activity.UserInformationActivity;
import com.dralelia.android.view.wheel.widget.WheelView;
import com.draratra.taxi95128.service.Rider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** The start (home map, the city's service tabs, the drawer menu) and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // A JVM-wide property, set before the backend and the app start, so it holds for every
        // test in the class.
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @AfterClass
    public static void stopStandIns() {
        Backend.stop();
    }

    @After
    public void closeApp() {
        // Each test opens the app anew, so the app from the test before has to be shut.
        AsUser.close();
    }

    @Test
    public void homeShowsTheCityServicesAndTheDrawerMenu() throws Exception {
        // launch returns the activity showing once the app has started, and that activity must be
        // the home.
        Activity home = AppStart.launch(3000);
        assertTrue(home instanceof MainActivity);
        // Only the texts of views that are shown count, so texts hidden behind the drawer or
        // elsewhere on the home stay out.
        String shown = AppStart.visibleTexts(home.getWindow().getDecorView(), new StringBuilder()).toString();
        // the service tabs that the stand-in lists for the located city, and the located address
        assertTrue(shown, shown.contains("出租车") && shown.contains("专车"));
        assertTrue(shown, shown.contains("渝北区"));

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        // This lets the drawer's opening run before its texts are read.
        AppStart.settle(300);
        // the home and the drawer read in Chinese, like the app's own texts
        String withDrawer = AppStart.visibleTexts(home.getWindow().getDecorView(), new StringBuilder()).toString();
        // (?s) makes the dot match line breaks as well, so a single Latin letter anywhere in the
        // gathered text fails the test.
        assertFalse(withDrawer, withDrawer.matches("(?s).*[A-Za-z].*"));
        // The About row opens without a log-in.
        home.findViewById(R.id.gywm_rl).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // a user's screen asks for a log-in first
        home.findViewById(R.id.xingcheng_rl).performClick();
        assertEquals(LoginInputPhoneActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstStartAsksForEachPermissionInTurn() throws Exception {
        // The permission requests come one after another: the next one is made only once the one
        // before has been answered.
        Activity home = AppStart.launch(1500);
        // the user allows the phone and the location, declines the settings, then allows calls
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                answer(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        // Declining the settings permission does not end the sequence, because the calls request
        // still follows.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_SETTINGS}, answer(home, PackageManager.PERMISSION_DENIED));
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, answer(home, PackageManager.PERMISSION_GRANTED));
    }

    /** Answers the next permissions that the screen asked for, as Android's permission screen hands them back; returns them. */
    private static String[] answer(Activity screen, int... results) {
        // Started activities that are not permission requests are passed over and dropped; null
        // means that no request was left.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
                String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                // The names asked for are sent back with the given results, so pass one result for
                // each name.
                shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return names;
            }
        }
        return null;
    }

    @Test
    public void cityPickerListsTheProvincesAndCitiesOfTheAsset() throws Exception {
        Activity home = AppStart.launch(1500);
        // Tapping the city opens the picker as a popup window on the application.
        home.findViewById(R.id.id_city).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        WheelView provinces = picker.getContentView().findViewById(R.id.province);
        WheelView cities = picker.getContentView().findViewById(R.id.city);
        // a wheel stops at its last item: four provinces in the asset, two cities in the last one
        provinces.setCurrentItem(99);
        // Asking for item 99 stops at the last of four provinces, which is index 3.
        assertEquals(3, provinces.getCurrentItem());
        cities.setCurrentItem(99);
        assertEquals(1, cities.getCurrentItem());
        // Going back to the first province fills the city wheel with that province's cities, and
        // the 99 that follows lands on 0 because it has only one.
        provinces.setCurrentItem(0);
        cities.setCurrentItem(99);
        assertEquals(0, cities.getCurrentItem());
    }

    @Test
    public void aCityPickedShowsWithItsServices() throws Exception {
        MainActivity home = AsUser.start();
        AsUser.press(home, R.id.id_city);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.province)).setCurrentItem(2);
        AsUser.press(picker.getContentView().findViewById(R.id.tv_confirm));
        // The tabs for the new city arrive from the backend after the pick, so time has to pass
        // before they are read.
        AppStart.settle(1500);
        assertEquals("太原市", ((TextView) home.findViewById(R.id.id_city)).getText().toString());
        // the stand-in lists the coach and the area car for Chongqing alone
        String tabs = AppStart.visibleTexts(home.findViewById(R.id.rg_top_menu), new StringBuilder()).toString();
        assertTrue(tabs, tabs.contains("出租车") && !tabs.contains("长途客车"));
    }

    @Test
    public void theHeadPhotoStandsForTheStoredUserAndTheDrawerOpensNoEmptyEnvelope() throws Exception {
        MainActivity home = AsUser.start();
        AsUser.logIn(home, "13800138020");
        // Once logged in, the log-in text is hidden.
        assertFalse(home.findViewById(R.id.login_tv).isShown());

        AsUser.press(home, R.id.tv_home_gift_bag);
        // This gives the drawer's slide time to run before its rows are collected.
        AsUser.frames(home, 500);
        List<View> rows = new ArrayList<>();
        // Every clickable view shown in the drawer is collected, rows and their children alike.
        clickableShown(home.findViewById(R.id.left_drawer), rows);
        assertFalse(rows.isEmpty());
        for (View row : rows) {
            // After each press, every intent that press started is drained, so a row that opened
            // the empty red envelope would be caught.
            AsUser.press(row);
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                assertNotEquals(RedEnvelopeActivity.class.getName(), i.getComponent().getClassName());
            }
        }
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawers();
        AsUser.frames(home, 500);

        // the user signs out on the screen the head photo opens; the log-in comes back
        AsUser.press(home, R.id.iv_head_photo);
        UserInformationActivity user = AsUser.next(home, UserInformationActivity.class);
        AsUser.press(user, R.id.bt_user_information_logout_sign);
        // Going back from the user screen to the home lets the home show the signed-out state.
        AsUser.back(home, user);
        assertTrue(home.findViewById(R.id.login_tv).isShown());
        assertFalse(home.findViewById(R.id.iv_head_photo).isShown());
    }

    @Test
    public void closingTheHomeEndsItsCarAnimation() throws Exception {
        // Threads already running are noted first, so that only the ones the home started count.
        List<Thread> before = carAnimations();
        AsUser.start();
        List<Thread> started = carAnimations();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        AsUser.close();
        // The threads stop asynchronously once the app closes, so this polls until none is alive.
        Rider.waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
    }

    /** The threads that run the home map's car animation now. */
    private static List<Thread> carAnimations() {
        List<Thread> found = new ArrayList<>();
        // getAllStackTraces takes a snapshot of every live thread with its current stack.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // The prefix also matches nested and anonymous classes of RouteAnimator, which are
                // named with a "$" after the class name.
                if (frame.getClassName().startsWith(RouteAnimator.class.getName())) {
                    found.add(thread.getKey());
                    // One matching frame is enough, and the break keeps the same thread from being
                    // added twice.
                    break;
                }
            }
        }
        return found;
    }

    private static void clickableShown(View view, List<View> out) {
        // isShown also needs every ancestor to be visible, so a row inside a hidden group is not
        // collected.
        if (view.isShown() && view.hasOnClickListeners()) {
            out.add(view);
        }
        // This is a depth-first walk, and a clickable parent and its clickable children are all
        // added.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickableShown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
