/*
 * Checks, tab by tab on the home, that calling sends the server an order with the start and end
 * the user picked and with the type that tab maps to. It also follows new orders after a cancel.
 * tabWithPlaces logs in, presses the tab by its CityService id, and fills the start and end
 * through the search screens via choose, recording the names in the static chosenStart and
 * chosenEnd. call presses the tab's button, waits for a new order id at the server and for the
 * home to store it, and compares the order's addresses with those fields. Because of that shared
 * state, the places must be chosen before each call, and tests reset them whenever the form
 * changes.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import static com.dralelia.android.activity.RideUi.lastOrder;
import static com.draratra.taxi95128.service.Rider.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralelia.android.AppStart;
import com.dralelia.android.AsUser;
import com.dralelia.android.R;
import com.dralelia.android.activity.AddressBaseActivity;
import com.dralelia.android.activity.CancelOrderActivity;
import com.dralelia.android.activity.EstimateActivity;
import com.dralelia.android.activity.RideUi;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.PositionBean;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Each service tab, from the home, calls with the places chosen and its own type; a second order is followed. */
@RunWith(RobolectricTestRunner.class)
public class RideTabsTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Set before the server or any activity starts, so it is in place when first read.
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @After
    public void closeScreens() {
        AsUser.close();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    /** A place of that keyword chosen on the search screen that the field opens; answers its name. */
    private static String choose(MainActivity home, View field, Class<? extends AddressBaseActivity> screen, String keyword) {
        AsUser.press(field);
        AddressBaseActivity search = AsUser.next(home, screen);
        AsUser.type(search, R.id.addressAutoEdit, keyword);
        // Idles the main looper so that work posted by the typing runs before the result list is
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        ListView places = search.findViewById(R.id.lv_result);
        // A one-element array lets the lambda record the index it found; it stays -1 until a row
        // matches.
        int[] found = {-1};
        waitUntil(() -> {
            // The adapter may not exist yet, so each poll checks it again. The first row whose
            // title contains the keyword wins, so the name returned can be longer than the
            // keyword.
            for (int i = 0; places.getAdapter() != null && i < places.getAdapter().getCount(); i++) {
                if (((PositionBean) places.getAdapter().getItem(i)).title.contains(keyword)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        String name = ((PositionBean) places.getAdapter().getItem(found[0])).title;
        shadowOf(places).performItemClick(found[0]);
        AsUser.back(home, search);
        return name;
    }

    /**
     * The places the last choose or pickup detection produced; call checks the new order against
     * them.
     */
    private static String chosenStart;
    private static String chosenEnd;

    /** Logged in on the home, the tab of that service shown with its start and end chosen (the pickup's start found). */
    private static TopMenuBaseFragment tabWithPlaces(MainActivity home, String phone, String serviceId) throws Exception {
        AsUser.logIn(home, phone);
        HomeFragment homePage = home.getHomeFragment();
        waitUntil(() -> tab(homePage, serviceId) != null);
        AsUser.press(tab(homePage, serviceId));
        TopMenuBaseFragment page = homePage.fragmentsByType.get(serviceId);
        waitUntil(page::isVisible);
        // The pickup tab locates its own start, so the test waits for the start field's tag and
        // takes the shown text instead of searching; every other tab searches for 解放碑.
        if (page == homePage.pickUpFragment) {
            waitUntil(() -> page.tvStartAddress.getTag() != null);
            chosenStart = page.tvStartAddress.getText().toString();
        } else {
            chosenStart = choose(home, page.tvStartAddress, SearchAddressActivity.class, "解放碑");
        }
        chosenEnd = choose(home, page.tvDestinationAddress, SearchAddressEnd.class, "观音桥");
        return page;
    }

    /** Calls with the tab's shown button; the new order at the stand-in carries the places chosen; answers it. */
    private static JsonObject call(MainActivity home, String phone, int button) {
        View call = home.findViewById(button);
        waitUntil(call::isShown);
        // The last order before the press lets the wait tell a new order from an older one for the
        // same phone, which matters in the tests that call twice.
        JsonObject before = lastOrder(phone);
        AsUser.press(call);
        // A new order is one whose or_id differs from the previous last order, or any order at all
        // when there was none before.
        waitUntil(() -> lastOrder(phone) != null && (before == null
                || !lastOrder(phone).get("or_id").equals(before.get("or_id"))));
        // The home's orRecord preferences are then polled as text; String.valueOf turns a missing
        // value into "null", so the wait simply continues until the stored record contains the new
        // id.
        JsonObject order = lastOrder(phone);
        // the home has taken the answer and keeps the order it placed
        waitUntil(() -> String.valueOf(home.getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orRecordPar", null))
                .contains(order.get("or_id").getAsString()));
        assertEquals(chosenStart, order.get("start_addr").getAsString());
        assertEquals(chosenEnd, order.get("end_addr").getAsString());
        return order;
    }

    private static RadioButton tab(HomeFragment homePage, String serviceId) {
        for (int i = 0; i < homePage.serviceRadioGroup.getChildCount(); i++) {
            RadioButton b = (RadioButton) homePage.serviceRadioGroup.getChildAt(i);
            // Tabs without a CityService tag are skipped; null comes back while the tabs are not
            // yet filled, and the callers' waits rely on that.
            if (b.getTag() instanceof CityService && serviceId.equals(((CityService) b.getTag()).getId())) {
                return b;
            }
        }
        return null;
    }

    private static String typeOrdered(String phone, String serviceId, int button) throws Exception {
        // Each test of this kind starts the app fresh and uses its own phone, so its orders stay
        // apart at the server.
        MainActivity home = AsUser.start();
        tabWithPlaces(home, phone, serviceId);
        return call(home, phone, button).get("type").getAsString();
    }

    @Test
    public void theTaxiTabOrdersATaxiWithThePlacesChosen() throws Exception {
        assertEquals("1", typeOrdered("13700137020", "1", R.id.hj_taxi_btn));
    }

    @Test
    public void theDesignatedDriverTabOrdersADriver() throws Exception {
        // The tab's service id 5 and the order type 7 differ, so the test pins the mapping rather
        // than reusing the id.
        assertEquals("7", typeOrdered("13700137022", "5", R.id.btn_call_designated_driver));
    }

    @Test
    public void thePickUpTabOrdersATaxiFromThePlaceItFound() throws Exception {
        // The pickup tab uses the same call button as the taxi tab and also orders type 1, from
        // the start it located.
        assertEquals("1", typeOrdered("13700137023", "6", R.id.hj_taxi_btn));
    }

    @Test
    public void theSendTabOrdersATaxi() throws Exception {
        assertEquals("1", typeOrdered("13700137024", "7", R.id.hj_taxi_btn));
    }

    @Test
    public void theSpecialCarTabOrdersTheCarClassChosenOnTheEstimate() throws Exception {
        MainActivity home = AsUser.start();
        tabWithPlaces(home, "13700137021", "2");
        waitUntil(home.findViewById(R.id.btn_hj_special_car_confirm)::isShown); // once the estimate has come
        // On the estimate screen the business-car option is picked and confirmed; the order then
        // must have type 3.
        AsUser.press(home, R.id.yugu_ll);
        EstimateActivity estimate = AsUser.next(home, EstimateActivity.class);
        AsUser.press(estimate, R.id.root_businessCar);
        AsUser.press(estimate, R.id.confirm_btn);
        AsUser.back(home, estimate);
        assertEquals("3", call(home, "13700137021", R.id.btn_hj_special_car_confirm).get("type").getAsString());
    }

    @Test
    public void aSecondOrderAfterTheFirstEndsReachesTheDriverScreen() throws Exception {
        MainActivity home = AsUser.start();
        // The tab page is kept so that a new end can be chosen for the second order.
        TopMenuBaseFragment page = tabWithPlaces(home, "13700137025", "1");
        String first = call(home, "13700137025", R.id.hj_taxi_btn).get("or_id").getAsString();
        Backend.control("driver/take?order=" + first);
        RideUi.allowSounds();
        WaitingDriverActivity driver = AsUser.next(home, WaitingDriverActivity.class);
        // After the first order is taken, the user cancels from the driver screen: the right-hand
        // control opens a dialog whose cancel leads to the cancel screen, where a reason and
        // submit end the order.
        AsUser.press(driver, R.id.tv_right);
        AsUser.press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        CancelOrderActivity cancel = AsUser.next(driver, CancelOrderActivity.class);
        AsUser.press(cancel, R.id.bnt_traffic_jam);
        AsUser.press(cancel, R.id.bnt_submit);
        AsUser.back(driver, cancel);
        AsUser.back(home, driver);

        // Only the end is chosen again; chosenStart stays from the first order, so the second
        // order must reuse that start.
        chosenEnd = choose(home, page.tvDestinationAddress, SearchAddressEnd.class, "观音桥");
        Thread.sleep(2100); // the call button drops a second tap within 2 s
        String second = call(home, "13700137025", R.id.hj_taxi_btn).get("or_id").getAsString();
        Backend.control("driver/take?order=" + second);
        AsUser.next(home, WaitingDriverActivity.class);
        // The last order, now the second one, must be TAKEN after the control call.
        assertEquals("TAKEN", lastOrder("13700137025").get("state").getAsString());
    }

    @Test
    public void aWaitCancelledBringsBackTheHomeForTheNextOrder() throws Exception {
        MainActivity home = AsUser.start();
        TopMenuBaseFragment page = tabWithPlaces(home, "13700137026", "1");
        call(home, "13700137026", R.id.hj_taxi_btn);
        // Waits for the cancel control the home shows while waiting, then confirms the alert's
        // positive button.
        waitUntil(home.findViewById(R.id.qxyc_tv)::isShown);
        AsUser.press(home, R.id.qxyc_tv);
        AsUser.press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The top form coming back shows the home is ready to order again; the order must be
        // CANCELLED at the server and both waiting panels hidden.
        waitUntil(home.findViewById(R.id.rl_top)::isShown);
        assertEquals("CANCELLED", lastOrder("13700137026").get("state").getAsString());
        assertFalse(home.findViewById(R.id.include_header).isShown());
        assertFalse(home.findViewById(R.id.dd_tz_rl).isShown());

        chosenEnd = choose(home, page.tvDestinationAddress, SearchAddressEnd.class, "观音桥");
        chosenStart = page.tvStartAddress.getText().toString(); // the form starts again from where the user is
        Thread.sleep(2100); // the call button drops a second tap within 2 s
        call(home, "13700137026", R.id.hj_taxi_btn);
    }

    @Test
    public void theMapsCentreLeavesTheCoachStationAndShowsTheCityOnly() throws Exception {
        MainActivity home = AsUser.start();
        HomeFragment homePage = home.getHomeFragment();
        waitUntil(() -> tab(homePage, "17") != null);
        AsUser.press(tab(homePage, "17"));
        BusCarFragment coach = homePage.busFragment;
        // The coach start counts as found once its text is no longer the confirm-start prompt.
        waitUntil(() -> coach.isVisible()
                && !coach.tvStartAddress.getText().toString().equals(home.getString(R.string.tv_confirm_start_address)));
        TextView station = coach.tvStartAddress;
        String chosen = station.getText().toString();
        AsUser.press(home, R.id.location_iv);
        // Gives the location button 1.5 s to act before the station text and the city label are
        // checked.
        AppStart.settle(1500);
        assertEquals(chosen, station.getText().toString());
        assertEquals("重庆市", ((TextView) home.findViewById(R.id.id_city)).getText().toString());
    }
}
