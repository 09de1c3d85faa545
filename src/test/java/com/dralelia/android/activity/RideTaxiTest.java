/*
 * Drives one taxi ride end to end under Robolectric against the local Backend. The passenger logs
 * in, picks the pickup and the destination through the address screen's results, and hails. Each
 * driver step is then pushed through Backend.control while the test waits on the screens for it.
 * The class's tests share one Backend, started once before them and stopped after them all, while
 * the screens are closed after each test. choose must run right after the click that opens the
 * address search, because it answers the next activity started for a result.
 */
package com.dralelia.android.activity;

import static com.dralelia.android.activity.RideUi.lastOrder;
import static com.dralelia.android.activity.RideUi.logIn;
import static com.dralelia.android.activity.RideUi.nextStarted;
import static com.dralelia.android.activity.RideUi.text;
import static com.dralelia.android.activity.RideUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dralelia.android.R;
import com.dralelia.control.util.MapCoordinateUtil;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.fragment.TaxiFragment;
import com.dralelia.android.fragment.TopMenuBaseFragment;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A taxi hailed from the taxi tab, taken, the driver followed to the pickup and the end, the fare. */
@RunWith(RobolectricTestRunner.class)
public class RideTaxiTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @After
    public void closeScreens() {
        RideUi.closeScreens();
    }

    @AfterClass
    public static void stopStandIns() {
        Backend.stop();
    }

    /**
     * Finds the home fragment's child page of the given type by scanning its child fragment
     * manager. The first match wins, and an AssertionError names the type when no such page is
     * attached.
     */
    static <T extends TopMenuBaseFragment> T page(MainActivity home, Class<T> type) {
        for (Fragment f : home.getHomeFragment().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The place the address screen hands back (121 the destination, 122 the pickup). */
    static void choose(MainActivity home, int resultCode, String name, String lat, String lon) {
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(search.intent, resultCode,
                new Intent().putExtra("neirong", name).putExtra("latitude", lat).putExtra("longitude", lon));
        // Clears what else the home screen started, so later lookups of started screens only see
        // those launched after this choice.
        shadowOf(home).clearNextStartedActivities();
    }

    /** The driver's car on the screen's map where the driver's side says he is (as the app converts it). */
    static boolean driverOnMap(WaitingDriverActivity screen, String phone) {
        // The driver's position is read from this passenger's latest order and passed through the
        // app's own coordinate correction. The comparison is then made against the position the
        // app itself would place.
        LatLng at = MapCoordinateUtil.correctCoordinate(new LatLng(lastOrder(phone).get("lat").getAsDouble(),
                lastOrder(phone).get("lon").getAsDouble()));
        for (Marker m : screen.aMap.getMapScreenMarkers()) {
            // Any marker within 50 metres counts. With no markers on the map yet the method
            // answers false, and the caller keeps waiting.
            if (AMapUtils.calculateLineDistance(m.getPosition(), at) < 50) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTaxiIsTakenArrivesAndTheTripEndsWithItsFare() throws Exception {
        logIn("13700137001");
        RideUi.startMqtt();
        MainActivity home = RideUi.open(MainActivity.class, null);
        TaxiFragment taxi = page(home, TaxiFragment.class);
        taxi.tvStartAddress.performClick();
        choose(home, 122, "解放碑", "29.557", "106.577");
        taxi.tvDestinationAddress.performClick();
        choose(home, 121, "观音桥", "29.575", "106.533");
        home.findViewById(R.id.hj_taxi_btn).performClick();
        // The order exists in the Backend only once the hail has been sent, so its id is read
        // after this wait.
        waitUntil(() -> lastOrder("13700137001") != null);
        String oid = lastOrder("13700137001").get("or_id").getAsString();
        // Orders from this tab must carry type 1, and the destination must be the place chosen
        // with code 121.
        assertEquals("1", lastOrder("13700137001").get("type").getAsString());
        assertEquals("观音桥", lastOrder("13700137001").get("end_addr").getAsString());

        Backend.control("driver/take?order=" + oid);
        // Taking the order makes the home screen start the waiting screen, and that started intent
        // is used to build it.
        Intent toDriver = nextStarted(home, WaitingDriverActivity.class);
        WaitingDriverActivity driver = RideUi.open(WaitingDriverActivity.class, toDriver);
        assertEquals("张师傅", text(driver, R.id.tv_driver_name));
        assertTrue(text(driver, R.id.tv_plate_no).startsWith("渝A·T1001"));
        waitUntil(() -> driverOnMap(driver, "13700137001"));

        Backend.control("driver/arrive?order=" + oid);
        waitUntil(() -> text(driver, R.id.tv_tips).startsWith("司机已达到"));
        Backend.control("driver/start?order=" + oid);
        waitUntil(() -> text(driver, R.id.tv_title).equals("出租车 · 行驶中"));
        // Finishing with distance 6 and 12 minutes sets the fare. The pay screen's amount must
        // equal the money now on the order, and the state must still read FARE_SET because nothing
        // has been paid yet.
        Backend.control("driver/finish?order=" + oid + "&distance=6&minutes=12");
        Intent toPay = nextStarted(driver, WXPayEntryActivity.class);
        assertEquals(lastOrder("13700137001").get("money").getAsString(),
                toPay.getBundleExtra("onCarCall").getString("amountMoney"));
        assertEquals("FARE_SET", lastOrder("13700137001").get("state").getAsString());
    }
}
