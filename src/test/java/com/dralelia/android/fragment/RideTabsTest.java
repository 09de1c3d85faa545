package com.dralelia.android.fragment;

import static com.dralelia.android.activity.RideUi.lastOrder;
import static com.dralelia.android.activity.RideUi.logIn;
import static com.dralelia.android.activity.RideUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.dralelia.android.R;
import com.dralelia.android.activity.EstimateActivity;
import com.dralelia.android.activity.RideUi;
import com.dralelia.model.entity.CityService;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: the service tabs other than the taxi each place their order with their own type. */
@RunWith(RobolectricTestRunner.class)
public class RideTabsTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @After
    public void closeScreens() {
        RideUi.closeScreens();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    /** The place the address screen a page opened hands back (121 the destination, 122 the pickup). */
    private static void choose(MainActivity home, int resultCode, String name, String lat, String lon) {
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(search.intent, resultCode,
                new Intent().putExtra("neirong", name).putExtra("latitude", lat).putExtra("longitude", lon));
    }

    /** On a fresh home screen: the tab of that service, its pickup and destination, call; the type ordered. */
    private static String orderFromTab(String phone, String serviceId, boolean pickupGiven) throws Exception {
        logIn(phone);
        MainActivity home = RideUi.open(MainActivity.class, null);
        HomeFragment homePage = home.getHomeFragment();
        waitUntil(() -> tab(homePage, serviceId) != null);
        tab(homePage, serviceId).performClick();
        TopMenuBaseFragment page = homePage.fragmentsByType.get(serviceId);
        waitUntil(() -> page.isVisible());
        if (!pickupGiven) {
            page.tvStartAddress.performClick();
            choose(home, 122, "解放碑", "29.557", "106.577");
        }
        page.tvDestinationAddress.performClick();
        choose(home, 121, "观音桥", "29.575", "106.533");
        home.findViewById(R.id.hj_taxi_btn).performClick();
        waitUntil(() -> placed(home)); // the home page keeps the order it placed
        assertEquals("观音桥", lastOrder(phone).get("end_addr").getAsString());
        return lastOrder(phone).get("type").getAsString();
    }

    private static boolean placed(MainActivity home) {
        return home.getSharedPreferences("orRecord", 0).getString("orRecordPar", null) != null;
    }

    private static RadioButton tab(HomeFragment homePage, String serviceId) {
        for (int i = 0; i < homePage.serviceRadioGroup.getChildCount(); i++) {
            RadioButton b = (RadioButton) homePage.serviceRadioGroup.getChildAt(i);
            if (b.getTag() instanceof CityService && serviceId.equals(((CityService) b.getTag()).getId())) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void theSpecialCarTabOrdersASpecialCar() throws Exception {
        assertEquals("2", orderFromTab("13700137021", "2", false));
    }

    @Test
    public void theDesignatedDriverTabOrdersADriver() throws Exception {
        assertEquals("7", orderFromTab("13700137022", "5", false));
    }

    @Test
    public void thePickUpTabOrdersATaxiFromThePlaceItFound() throws Exception {
        assertEquals("1", orderFromTab("13700137023", "6", true));
    }

    @Test
    public void theSendTabOrdersATaxi() throws Exception {
        assertEquals("1", orderFromTab("13700137024", "7", false));
    }

    @Test
    public void theCarClassChosenOnTheEstimateIsTheTypeOrdered() throws Exception {
        logIn("13700137025");
        MainActivity home = RideUi.open(MainActivity.class, null);
        TopMenuBaseFragment taxi = home.getHomeFragment().fragmentsByType.get("1");
        taxi.tvStartAddress.performClick();
        choose(home, 122, "解放碑", "29.557", "106.577");
        taxi.tvDestinationAddress.performClick();
        choose(home, 121, "观音桥", "29.575", "106.533");

        home.findViewById(R.id.yugu_ll).performClick();
        ShadowActivity.IntentForResult toEstimate = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EstimateActivity.class.getName(), toEstimate.intent.getComponent().getClassName());
        EstimateActivity estimate = Robolectric.buildActivity(EstimateActivity.class, toEstimate.intent).setup().get();
        estimate.findViewById(R.id.root_businessCar).performClick();
        estimate.findViewById(R.id.confirm_btn).performClick();
        shadowOf(home).receiveResult(toEstimate.intent, shadowOf(estimate).getResultCode(), shadowOf(estimate).getResultIntent());

        home.findViewById(R.id.hj_taxi_btn).performClick();
        waitUntil(() -> placed(home));
        assertEquals("3", lastOrder("13700137025").get("type").getAsString());
    }
}
