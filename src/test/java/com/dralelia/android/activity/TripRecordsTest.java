/*
 * Exercises the trip records screen using orders made directly through the app's HTTP API and the
 * Backend's control calls; the screen is then opened and tapped as the drawer menu does. ride and
 * ticket create the data a test needs before any screen opens. openRecords and tapTheRide reach
 * the records screen, and page waits for a tab's fragment view to exist before a list is read from
 * it. One Backend serves all tests, started once for the class, and the app is closed after each
 * test. Each test logs in with its own phone number so that orders and balances stay apart.
 */
package com.dralelia.android.activity;

import android.content.Context;
import static com.dralelia.android.activity.CoachUi.TICKETS;
import static com.dralelia.android.activity.CoachUi.addPassenger;
import static com.dralelia.android.activity.CoachUi.fragment;
import static com.dralelia.android.activity.CoachUi.nextStarted;
import static com.dralelia.android.activity.CoachUi.post;
import static com.dralelia.android.activity.CoachUi.rowText;
import static com.dralelia.android.activity.CoachUi.text;
import static com.dralelia.android.activity.CoachUi.waitUntil;
import static com.draratra.taxi95128.wxapi.PayStandIn.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dralelia.android.AppStart;
import com.dralelia.android.AsUser;
import com.dralelia.android.R;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.fragment.TripBusFragment;
import com.dralelia.android.fragment.TripCarFragment;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trip records, car trips and coach tickets, and a trip's detail. */
@RunWith(RobolectricTestRunner.class)
public class TripRecordsTest {

    private static final String API = "https://api.taxi.example/xxx/index.php/";

    @BeforeClass
    public static void startStandIns() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @AfterClass
    public static void stopStandIns() {
        Backend.stop();
    }

    @After
    public void closeApp() {
        AsUser.close();
    }

    /** A ride ordered as the home screen orders one, its fare set by the driver's side; answers its id. */
    private static String ride(String start, String end) throws Exception {
        // The order is placed for the logged-in uid with fixed coordinates and type 1. Only the
        // created order id is kept from the reply's data object.
        String id = post(API + "passenger_v_1_2/order/addOrder", "uid", CoachUi.uid(), "start_addr", start, "start_lat", "29.575",
                "start_lon", "106.533", "end_addr", end, "end_lat", "29.557", "end_lon", "106.577", "type", "1")
                .getAsJsonObject("data").get("or_id").getAsString();
        // The driver takes and then finishes the order without arriving or starting. Finishing
        // with distance 6 sets the fare and leaves the ride unpaid until a test pays it.
        Backend.control("driver/take?order=" + id);
        Backend.control("driver/finish?order=" + id + "&distance=6");
        return id;
    }

    /** A coach ticket booked and paid from the balance as the booking screens do it. */
    private static void ticket(String passenger, int coach) throws Exception {
        // Now plus 86400000 ms (24 hours), formatted as yyyy-MM-dd in the default zone, so
        // schedules are requested for the next day.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
        // The coach argument indexes the schedule list for circuit 33, so ticket(p, 0) and
        // ticket(p, 1) book two different schedules. An index past the end of the list fails here.
        String scheduleId = post(TICKETS + "Ticket/Schedule/schedule_list", "p_id", CoachUi.uid(), "circuit_id", "33",
                "date", tomorrow).getAsJsonArray("data").get(coach).getAsJsonObject().get("id").getAsString();
        String order = post(TICKETS + "Ticket/Order/create_order", "p_id", CoachUi.uid(), "circuit_id", "33", "date", tomorrow,
                "schedule_id", scheduleId, "contacts", "[\"" + passenger + ",0,0\"]").getAsJsonObject("data").get("id").getAsString();
        // Paid from the balance, so the caller must top it up first, as the first test does with
        // 300.
        post(API + "Ticket/Balance/balance_pay", "or_id", order, "p_id", CoachUi.uid());
    }

    /** The trip records as the drawer menu opens them. */
    private static TriprecorderActivity openRecords() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.xingcheng_rl).performClick();
        // The records screen is built from the very intent the home screen started, so it receives
        // the extras the drawer item sets.
        return Robolectric.buildActivity(TriprecorderActivity.class, nextStarted(home, TriprecorderActivity.class)).setup().get();
    }

    private static View page(TriprecorderActivity records, Class<? extends Fragment> tab) {
        // A tab's fragment and its view exist only once the pager has created them, so both are
        // polled for before the view is returned.
        waitUntil(() -> fragment(records, tab) != null && fragment(records, tab).getView() != null);
        return fragment(records, tab).getView();
    }

    @Test
    public void ridesAndTicketsAreListedNewestFirstAndOpenTheirScreens() throws Exception {
        String phone = "13600000001";
        CoachUi.logIn(phone);
        Backend.control("balance?phone=" + phone + "&amount=300");
        // The cash-paid ride is made first and the unpaid one second. Newest first therefore puts
        // the unpaid ride at row 0 and the paid ride at row 1.
        String paidRide = ride("观音桥", "解放碑");
        Backend.control("driver/cash?order=" + paidRide);
        String unpaidRide = ride("解放碑", "大学城");
        String passenger = addPassenger("周一", "500101198001011239", "1");
        ticket(passenger, 0);
        ticket(passenger, 1);

        TriprecorderActivity records = openRecords();
        ListView rides = page(records, TripCarFragment.class).findViewById(R.id.listView);
        waitUntil(() -> rides.getAdapter() != null && rides.getAdapter().getCount() == 2);
        assertEquals("未付款", rowText(rides, 0, R.id.state));
        assertEquals("大学城", rowText(rides, 0, R.id.end));
        assertEquals("已付款", rowText(rides, 1, R.id.state));
        rides.performItemClick(null, 0, 0);
        // An unpaid row opens the unpaid screen, carrying the order id under info_order.
        assertEquals(unpaidRide, nextStarted(records, TriprecornotPaidActivity.class).getStringExtra("info_order"));
        rides.performItemClick(null, 1, 0);
        // a paid ride opens its detail: the driver and the fare, and a rating sent from it
        Intent toDetail = nextStarted(records, TriprecorInfoActivity.class);
        assertEquals(paidRide, toDetail.getStringExtra("info_order"));
        assertEquals("1", toDetail.getStringExtra("typenum"));
        TriprecorInfoActivity detail = Robolectric.buildActivity(TriprecorInfoActivity.class, toDetail).setup().get();
        // The trip's detail is fetched directly from the API so that the screen's driver name and
        // fare can be compared with it.
        JsonObject trip = post(API + "Sectionpa/index/triplistsMsg", "", paidRide, "", CoachUi.uid()).getAsJsonObject("data");
        waitUntil(() -> trip.getAsJsonObject("driverInfo").get("name").getAsString().equals(text(detail, R.id.driver_name)));
        assertEquals(trip.getAsJsonObject("").get("money").getAsString(), text(detail, R.id.tv_real_fee));
        ((RatingBar) detail.findViewById(R.id.rb_star)).setRating(5);
        CheckBox tag = detail.findViewById(R.id.evaluate0);
        AsUser.press(tag);
        AsUser.press(detail, R.id.tv_evaluate);
        // The evaluate button hiding is taken as the sign that the rating was accepted. The rating
        // is then read back from the API.
        waitUntil(() -> !detail.findViewById(R.id.tv_evaluate).isShown());
        JsonObject rated = post(API + "Sectionpa/index/evaluate", "", paidRide, "", CoachUi.uid());
        // The stored level must equal the star count set above, and the extra text must equal the
        // label of the ticked tag.
        assertEquals("5", rated.get("level").getAsString());
        assertEquals(tag.getText().toString(), rated.get("more").getAsString());

        ((ViewPager) records.findViewById(R.id.trip_recorder_viewpager)).setCurrentItem(1);
        // Moving the pager to its second page brings up the ticket tab, whose list is then awaited
        // the same way as the rides.
        ListView tickets = page(records, TripBusFragment.class).findViewById(R.id.listView);
        waitUntil(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 4); // with the refresh header and the footer
        // the later booking first
        assertEquals(true, rowText(tickets, 1, R.id.order_id).compareTo(rowText(tickets, 2, R.id.order_id)) > 0);
        assertEquals("待出票", rowText(tickets, 1, R.id.order_status));
    }

    @Test
    public void aRatingSentWithoutStarsLeavesTheTripToBeRated() throws Exception {
        MainActivity home = AsUser.start();
        AsUser.logIn(home, "13600000004");
        String paidRide = ride("观音桥", "解放碑");
        Backend.control("driver/cash?order=" + paidRide);
        TriprecorderActivity records = tapTheRide(home);
        TriprecorInfoActivity detail = AsUser.next(records, TriprecorInfoActivity.class);
        // Gives the detail screen time to load before the first press.
        AppStart.settle(1500);
        AsUser.press(detail, R.id.tv_evaluate); // no star set: "0.0"
        AppStart.settle(1500);
        ((RatingBar) detail.findViewById(R.id.rb_star)).setRating(4);
        // With four stars set, this second press is accepted and the stored level becomes 4. The
        // starless press before it must not have closed the rating.
        AsUser.press(detail, R.id.tv_evaluate);
        waitUntil(() -> !detail.findViewById(R.id.tv_evaluate).isShown());
        assertEquals("4", post(API + "Sectionpa/index/evaluate", "", paidRide, "", CoachUi.uid()).get("level").getAsString());
    }

    @Test
    public void anUnpaidTripsPayOpensItsPayScreenWhereTheBalancePaysIt() throws Exception {
        String phone = "13600000005";
        MainActivity home = AsUser.start();
        AsUser.logIn(home, phone);
        Backend.control("balance?phone=" + phone + "&amount=300");
        String unpaidRide = ride("解放碑", "大学城");
        TriprecorderActivity records = tapTheRide(home);
        TriprecornotPaidActivity unpaid = AsUser.next(records, TriprecornotPaidActivity.class);
        // The fare field fills only after the order detail loads. Its text is kept to check the
        // bill later.
        waitUntil(() -> !text(unpaid, R.id.trip_record_del_notPay_tv_fare).isEmpty());
        String fare = text(unpaid, R.id.trip_record_del_notPay_tv_fare);
        // This button hands the bill back as a result. The two back presses then close the unpaid
        // screen and the records screen, returning to home, which opens the bill.
        AsUser.press(unpaid, R.id.one_hour_reserve);
        AsUser.back(records, unpaid);
        AsUser.back(home, records);

        WXPayEntryActivity bill = AsUser.next(home, WXPayEntryActivity.class);
        // The bill shows the fare with two decimals, so a fare of 25 reads 25.00 inside the
        // confirm text. setScale(2) throws if the fare has more than two decimals.
        assertEquals("确认共计支付" + new BigDecimal(fare).setScale(2) + "元", text(bill, R.id.confirm_button));
        AsUser.press(bill, R.id.balance_pay_radio);
        AsUser.press(bill, R.id.confirm_button);
        // The confirm dialog's button completes the balance payment, after which the order's state
        // must turn PAID.
        AsUser.press(ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_alert_green_yellow_button));
        waitUntil(() -> "PAID".equals(state(unpaidRide)));
    }

    /** The one car trip tapped in the trip records, opened as a user does: the drawer from the home's button, then 我的行程. */
    private static TriprecorderActivity tapTheRide(MainActivity home) throws InterruptedException {
        // The home button opens the drawer, and the frames let it settle before the records item
        // is pressed.
        AsUser.press(home, R.id.tv_home_gift_bag);
        AsUser.frames(home, 500);
        AsUser.press(home, R.id.xingcheng_rl);
        TriprecorderActivity records = AsUser.next(home, TriprecorderActivity.class);
        ListView rides = page(records, TripCarFragment.class).findViewById(R.id.listView);
        // The list must show exactly one row, the test's own ride. That row is clicked as a real
        // view rather than a null one.
        waitUntil(() -> rides.getChildCount() == 1);
        assertTrue(rides.getChildAt(0).isShown());
        rides.performItemClick(rides.getChildAt(0), 0, 0);
        return records;
    }

    @Test
    public void noTripsShowTheEmptyPictures() throws Exception {
        CoachUi.logIn("13600000002");
        TriprecorderActivity records = openRecords();
        View rides = page(records, TripCarFragment.class);
        // Both tabs must show their empty pictures. After both waits, the car list's adapter is
        // checked to hold no rows.
        waitUntil(() -> rides.findViewById(R.id.iv_empty_view).getVisibility() == View.VISIBLE);
        View tickets = page(records, TripBusFragment.class);
        waitUntil(() -> tickets.findViewById(R.id.iv_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) rides.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aLoggedOutUserIsToldSo() throws Exception {
        CoachUi.logIn("13600000003");
        // A token different from the one the login stored is committed synchronously after logging
        // in. The records request therefore carries it, and the expiry toast must follow.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        openRecords();
        // The toast appears only after the request returns, hence the wait before its text is
        // checked.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTravelRecordScreenShowsItsList() {
        TravelRecordActivity screen = Robolectric.setupActivity(TravelRecordActivity.class);
        assertEquals("行程记录", text(screen, R.id.layout_top_title_text));
        // Checked right after setup with no wait, so the screen's three rows are present from the
        // start. The back button must finish the screen.
        assertEquals(3, ((ListView) screen.findViewById(R.id.travel_record_list_view)).getAdapter().getCount());
        screen.findViewById(R.id.layout_top_back_btn).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
