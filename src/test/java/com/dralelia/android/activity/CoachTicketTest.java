/*
 * Books coach tickets end to end across the booking, payment, trip record and ticket detail
 * screens, against the Backend started once for the class. CoachUi supplies the shared steps:
 * logging in, adding passengers, tapping, typing, reading row text and polling with waitUntil.
 * user reads a phone's record on the Backend, here its "contacts" count and "balance", so screens
 * can be checked against stored data. A booking always follows the same order: build
 * BusCarActivity from bookingIntent, pick a coach, then passengers, then tap bt_submit. Results
 * between screens are passed by hand with receiveResult.
 */
package com.dralelia.android.activity;

import static com.dralelia.android.activity.CoachUi.TICKETS;
import static com.dralelia.android.activity.CoachUi.addPassenger;
import static com.dralelia.android.activity.CoachUi.fragment;
import static com.dralelia.android.activity.CoachUi.nextStarted;
import static com.dralelia.android.activity.CoachUi.nextStartedForResult;
import static com.dralelia.android.activity.CoachUi.post;
import static com.dralelia.android.activity.CoachUi.rowText;
import static com.dralelia.android.activity.CoachUi.tap;
import static com.dralelia.android.activity.CoachUi.text;
import static com.dralelia.android.activity.CoachUi.type;
import static com.dralelia.android.activity.CoachUi.user;
import static com.dralelia.android.activity.CoachUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.fragment.BusCarFragment;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.fragment.TripBusFragment;
import com.dralelia.model.entity.CityService;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.CircuitListBean;
import com.google.gson.Gson;

import java.math.BigDecimal;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coach tickets, and the frequent passengers they are booked for. */
@RunWith(RobolectricTestRunner.class)
public class CoachTicketTest {

    /**
     * Runs once before any test, so the property and the Backend are in place before any activity
     * is built.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @AfterClass
    public static void stopStandIns() {
        Backend.stop();
    }

    /** The booking screen as the coach tab opens it: the first line from 重庆北站, with that start. */
    private static Intent bookingIntent() throws Exception {
        // The end_list answer is parsed into CircuitListBean through its JSON text. The first
        // circuit of the first group goes in as CIRCUIT_PARA, and the start carries only a name.
        CircuitListBean lines = new Gson().fromJson(post("https://api.service.example/xxx/index.php/Ticket/Circuit/end_list",
                "start_addr", "重庆北站").toString(), CircuitListBean.class);
        AreaPositionBean start = new AreaPositionBean();
        start.setName("重庆北站");
        return new Intent(RuntimeEnvironment.getApplication(), BusCarActivity.class)
                .putExtra(BusCarFragment.CIRCUIT_PARA, lines.getData().get(0).getCircuits().get(0))
                .putExtra("areaPosition", start);
    }

    /** Checks the coach service on the home screen's service tabs: its page shows. */
    private static BusCarFragment openCoachTab(MainActivity home) {
        RadioGroup services = home.findViewById(R.id.rg_top_menu);
        for (int i = 0; i < services.getChildCount(); i++) {
            // Every child is expected to carry a CityService tag; the button whose id is "17" is
            // clicked.
            if ("17".equals(((CityService) services.getChildAt(i).getTag()).getId())) {
                services.getChildAt(i).performClick();
            }
        }
        // The fragment is attached after the click, so it is polled until it exists and isVisible.
        waitUntil(() -> fragment(home, BusCarFragment.class) != null && fragment(home, BusCarFragment.class).isVisible());
        return fragment(home, BusCarFragment.class);
    }

    /** Opens the day's coaches and takes the first. */
    private static void pickFirstCoach(BusCarActivity booking) {
        tap(booking.findViewById(R.id.time_layout));
        // The tap opened this dialog, and its list fills asynchronously, hence the wait.
        ListView coaches = ShadowDialog.getLatestDialog().findViewById(R.id.lv_ticket);
        waitUntil(() -> coaches.getAdapter().getCount() > 0);
        // getView(0, null, ...) builds a fresh row from the adapter and clicks it, so no ListView
        // layout is needed.
        coaches.getAdapter().getView(0, null, coaches).performClick();
    }

    /** Opens the passenger picker, which lists the user's two passengers, and takes the first. */
    private static void pickFirstPassenger(BusCarActivity booking) {
        tap(booking.findViewById(R.id.contact_select_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView passengers = picker.findViewById(R.id.lv_contacts);
        // Callers here have added one passenger, so 2 is that passenger plus the add row; with two
        // passengers the count is 3, as seen below.
        waitUntil(() -> passengers.getAdapter().getCount() == 2);
        passengers.getAdapter().getView(0, null, passengers).performClick();
        // tv_confirm applies the rows clicked so far to the booking.
        picker.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void twoPassengersAddedAndOneEditedShowInTheListAndThePicker() throws Exception {
        CoachUi.logIn("13700000001");
        CommonContactActivity list = Robolectric.buildActivity(CommonContactActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_comm);
        // Each entry is a name, a certificate number and whether the child button is used; the
        // text is read by Boolean.parseBoolean.
        String[][] people = {{"王一", "500101199001011234", "false"}, {"王小二", "500101201501011235", "true"}};
        for (String[] p : people) {
            tap(list.findViewById(R.id.tv_rightview));
            Intent toAdd = nextStarted(list, EditContactActivity.class);
            // The add button must start the editor with type "add". The same intent builds the
            // editor and routes its result.
            assertEquals("add", toAdd.getStringExtra("type"));
            EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, toAdd).setup().get();
            type(editor, R.id.et_contact_name, p[0]);
            type(editor, R.id.et_certificate_no, p[1]);
            editor.findViewById(Boolean.parseBoolean(p[2]) ? R.id.rb_contact_child : R.id.rb_contact_adult).performClick();
            tap(editor.findViewById(R.id.btn_contact_save));
            waitUntil(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The result is delivered with null data, and the list reloads its rows afterwards,
            // which the wait on the count shows.
            shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, null);
        }
        waitUntil(() -> rows.getAdapter().getCount() == 2);

        // the first passenger's edit icon opens the editor with that passenger
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_edit).performClick();
        // The edit icon opens the editor with type "edit", filled with that passenger, as the name
        // check shows.
        Intent toEdit = nextStarted(list, EditContactActivity.class);
        assertEquals("edit", toEdit.getStringExtra("type"));
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, toEdit).setup().get();
        assertEquals("王一", text(editor, R.id.et_contact_name));
        type(editor, R.id.et_contact_name, "王大一");
        tap(editor.findViewById(R.id.btn_contact_save));
        waitUntil(editor::isFinishing);
        shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, null);
        waitUntil(() -> "王大一".equals(rowText(rows, 0, R.id.name)));
        assertEquals("王小二", rowText(rows, 1, R.id.name));
        // The certificate is masked so that the first 3 and last 4 of its 18 characters stay and
        // 11 become asterisks: 500101201501011235 shows as 500***********1235.
        assertEquals("500***********1235", rowText(rows, 1, R.id.certificate));
        // The adult and child choices made at creation survive the rename: row 0 is adult, row 1
        // is child.
        assertEquals(list.getString(R.string.type_adult), rowText(rows, 0, R.id.type));
        assertEquals(list.getString(R.string.type_child), rowText(rows, 1, R.id.type));
        // The Backend holds exactly two passengers, so saving the edit replaced one rather than
        // adding a third.
        assertEquals(2, user("13700000001").get("contacts").getAsInt());

        // the booking screen's picker lists the same two
        BusCarActivity booking = Robolectric.buildActivity(BusCarActivity.class, bookingIntent()).setup().get();
        pickFirstCoach(booking);
        tap(booking.findViewById(R.id.contact_select_layout));
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.lv_contacts);
        waitUntil(() -> picker.getAdapter().getCount() == 3); // two passengers and the add row
        assertEquals("王大一", rowText(picker, 0, R.id.tv_name));
        assertEquals("王小二", rowText(picker, 1, R.id.tv_name));
        // Row 1, the child, shows the enterprise string in tv_select.
        assertEquals(booking.getString(R.string.enterprise), rowText(picker, 1, R.id.tv_select));
    }

    @Test
    public void aTicketForTwoIsBookedFromTheCoachTabPaidListedAndRefunded() throws Exception {
        String phone = "13700000005";
        CoachUi.logIn(phone);
        // Sets the Backend balance to 500; the final checks subtract the total from it and add the
        // refund back.
        Backend.control("balance?phone=" + phone + "&amount=500");
        // Type "1" is the adult and "2" the child; on the booking screen they show as dialog_item5
        // and dialog_item6.
        addPassenger("孙一", "500101198001011237", "1");
        addPassenger("孙小", "500101201601011238", "2");

        // the home screen's coach tab fills in the first boarding place; the end opens the line picker
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        BusCarFragment coachTab = openCoachTab(home.get());
        // The tab fills its start asynchronously, hence the wait on tvStartAddress.
        waitUntil(() -> "重庆北站".equals(coachTab.tvStartAddress.getText().toString()));
        tap(coachTab.getView().findViewById(R.id.tv_destination_address));
        ShadowActivity.IntentForResult toLines = nextStartedForResult(home.get(), BusChoosePlaceActivity.class);
        // The end is asked for with addrType 1; if the extra were missing, getIntExtra's default
        // of 0 would make the check fail.
        assertEquals(1, toLines.intent.getIntExtra("addrType", 0));
        ActivityController<BusChoosePlaceActivity> lines = Robolectric.buildActivity(BusChoosePlaceActivity.class, toLines.intent).setup();
        ListView lineList = lines.get().findViewById(R.id.choose_place_activity_list);
        assertEquals("C", rowText(lineList, 0, R.id.catalog)); // 成都's lines, under their letter
        // Clicking row 0 finishes the picker. Its result, handed to home, makes home start
        // BusCarActivity.
        lineList.performItemClick(lineList.getAdapter().getView(0, null, lineList), 0, 0);
        assertTrue(lines.get().isFinishing());
        shadowOf(home.get()).receiveResult(toLines.intent, shadowOf(lines.get()).getResultCode(), shadowOf(lines.get()).getResultIntent());
        Intent toBooking = nextStarted(home.get(), BusCarActivity.class);

        BusCarActivity booking = Robolectric.buildActivity(BusCarActivity.class, toBooking).setup().get();
        assertEquals("重庆北站", text(booking, R.id.route_start));
        pickFirstCoach(booking);
        tap(booking.findViewById(R.id.contact_select_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView passengers = picker.findViewById(R.id.lv_contacts);
        waitUntil(() -> passengers.getAdapter().getCount() == 3);
        passengers.getAdapter().getView(0, null, passengers).performClick();
        passengers.getAdapter().getView(1, null, passengers).performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        ListView chosen = booking.findViewById(R.id.passenger_list);
        assertEquals(booking.getString(R.string.dialog_item5), rowText(chosen, 0, R.id.type));
        assertEquals(booking.getString(R.string.dialog_item6), rowText(chosen, 1, R.id.type)); // 孙小, type "2"
        String price = text(booking, R.id.price_text1).substring(1); // an adult's ticket, a child's is half
        // One adult at price p plus one child at half gives 1.5p: for a price of 40 the total is
        // 60.0. It is compared through String.valueOf, so the screen must show "60.0".
        double total = Double.parseDouble(price) * 1.5;
        assertEquals(String.valueOf(total), text(booking, R.id.ticket_total_price));
        String amount = new BigDecimal(total).stripTrailingZeros().toPlainString(); // as the stand-in writes money
        tap(booking.findViewById(R.id.bt_submit));

        // paid from the balance
        Intent toPay = nextStarted(booking, WXPayEntryActivity.class);
        assertEquals("6", toPay.getStringExtra("enter"));
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, toPay).setup().get();
        // The balance radio makes the confirm pay from the 500 set above.
        pay.findViewById(R.id.balance_pay_radio_bus).performClick();
        tap(pay.findViewById(R.id.bus_button_confirm));
        Intent toPaid = nextStarted(pay, BusCarPaySucceedActivity.class);
        Activity paid = Robolectric.buildActivity(BusCarPaySucceedActivity.class, toPaid).setup().get();
        // The paid text wraps amount in three strings; amount has no trailing zeros, so a total of
        // 60.0 reads as 60.
        assertEquals(paid.getString(R.string.access_106) + " " + paid.getString(R.string.access_59) + amount
                + paid.getString(R.string.access_113), text(paid, R.id.fragment_bus_car_pay_vc_pay_amount));
        ListView ticketFor = paid.findViewById(R.id.fragment_bus_car_pay_vc_contacts_list);
        assertEquals(paid.getString(R.string.dialog_item6), rowText(ticketFor, 1, R.id.type));
        // The balance left is 500 minus the total, formatted like amount: 500 - 60.0 gives 440.
        assertEquals(new BigDecimal(500 - total).stripTrailingZeros().toPlainString(), user(phone).get("balance").getAsString());

        // the trip records' coach list shows it; its detail refunds it
        home.get().findViewById(R.id.xingcheng_rl).performClick();
        TriprecorderActivity records = Robolectric.buildActivity(TriprecorderActivity.class, nextStarted(home.get(), TriprecorderActivity.class)).setup().get();
        ((ViewPager) records.findViewById(R.id.trip_recorder_viewpager)).setCurrentItem(1);
        waitUntil(() -> fragment(records, TripBusFragment.class) != null && fragment(records, TripBusFragment.class).getView() != null);
        ListView tickets = fragment(records, TripBusFragment.class).getView().findViewById(R.id.listView);
        waitUntil(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 3); // refresh header, the ticket, footer
        assertEquals("孙一等2人", rowText(tickets, 1, R.id.passengers));
        // Position 1 skips the refresh header row; no view is passed.
        tickets.performItemClick(null, 1, 0);
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, nextStarted(records, TicketDetailActivity.class)).setup().get();
        waitUntil(() -> "待出票".equals(text(detail, R.id.tv_car_ticket_status)));
        assertEquals(amount, text(detail, R.id.tv_car_ticket_total));
        ListView detailPassengers = detail.findViewById(R.id.list_item_firm_name);
        assertEquals(detail.getString(R.string.dialog_item5), rowText(detailPassengers, 0, R.id.type));
        assertEquals(detail.getString(R.string.dialog_item6), rowText(detailPassengers, 1, R.id.type));
        tap(detail.findViewById(R.id.tv_car_ticket_cancel_button));
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        String reminder = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // The refund is cut from the reminder as the number between 退还 and 元. If the pattern does
        // not match, the whole text is kept and new BigDecimal throws.
        String refund = reminder.replaceAll(".*退还([0-9.]+)元.*", "$1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "已退票".equals(text(detail, R.id.tv_car_ticket_status)));
        // Balance after the refund is 500 - total + refund, with the refund taken from the dialog
        // rather than assumed.
        assertEquals(new BigDecimal(500 - total).add(new BigDecimal(refund)).stripTrailingZeros().toPlainString(),
                user(phone).get("balance").getAsString());
    }

    @Test
    public void aDepartureKeepsItsDayWhenTheScheduleIsMovedToTheNextDayAndClosed() throws Exception {
        // The uid is kept to query this user's orders at the end.
        String uid = CoachUi.logIn("13700000006");
        addPassenger("周一", "500101198001011239", "1");
        BusCarActivity booking = Robolectric.buildActivity(BusCarActivity.class, bookingIntent()).setup().get();
        pickFirstCoach(booking);
        String shown = text(booking, R.id.departure_time_text);

        // the schedule again: the next day's coaches load, and it is closed without another pick
        tap(booking.findViewById(R.id.time_layout));
        Dialog schedule = ShadowDialog.getLatestDialog();
        ListView coaches = schedule.findViewById(R.id.lv_ticket);
        // The first item is held by reference so the wait below can tell that the next day's list
        // has replaced it.
        Object before = coaches.getAdapter().getItem(0);
        tap(schedule.findViewById(R.id.tv_after));
        waitUntil(() -> coaches.getAdapter().getCount() > 0 && coaches.getAdapter().getItem(0) != before);
        // Closing with back, without a pick, must leave the departure text from the first pick.
        schedule.onBackPressed();
        assertEquals(shown, text(booking, R.id.departure_time_text));

        pickFirstPassenger(booking);
        tap(booking.findViewById(R.id.bt_submit));
        nextStarted(booking, WXPayEntryActivity.class);
        // The order is read straight from the Backend. data[0] is the one just submitted, this
        // user's only order.
        JsonObject ticket = post(TICKETS + "Ticket/Order/showlist_order", "p_id", uid).getAsJsonArray("data")
                .get(0).getAsJsonObject();
        String date = ticket.get("date").getAsString(); // yyyy-MM-dd; the screen shows MM月dd日(周X)  HH:mm出发
        // substring(5, 7) is the month and substring(8) the day of yyyy-MM-dd, so the shown text
        // must start with month, 月, day, 日.
        assertTrue(shown, shown.startsWith(date.substring(5, 7) + "月" + date.substring(8) + "日"));
        assertTrue(shown, shown.endsWith(ticket.get("time").getAsString() + "出发"));
    }

    @Test
    public void aPassengerWithoutANameIsRefused() throws Exception {
        CoachUi.logIn("13700000002");
        // Built directly with type "add", without the list screen.
        Intent toAdd = new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class).putExtra("type", "add");
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, toAdd).setup().get();
        type(editor, R.id.et_certificate_no, "500101199001011234");
        tap(editor.findViewById(R.id.btn_contact_save));

        assertEquals("请输入乘车人姓名", ShadowToast.getTextOfLatestToast());
        // The editor stays open and the Backend's passenger count stays 0.
        assertTrue(!editor.isFinishing());
        assertEquals(0, user("13700000002").get("contacts").getAsInt());
    }

    @Test
    public void aBookingWithNoPassengerIsRefused() throws Exception {
        CoachUi.logIn("13700000003");
        addPassenger("钱一", "500101198001011236", "1");
        BusCarActivity booking = Robolectric.buildActivity(BusCarActivity.class, bookingIntent()).setup().get();
        pickFirstCoach(booking);
        tap(booking.findViewById(R.id.bt_submit));

        assertEquals("请添加乘客", ShadowToast.getTextOfLatestToast());
        // No payment screen was started, and the Backend's order list is JSON null.
        assertNull(shadowOf(booking).getNextStartedActivity());
        assertTrue(post(TICKETS + "Ticket/Order/showlist_order", "p_id", CoachUi.uid()).get("data").isJsonNull());
    }

    @Test
    public void anUnpaidTicketIsCancelledBeforeTheNextBooking() throws Exception {
        String uid = CoachUi.logIn("13700000004");
        // The passenger's id, later compared with the cancelled order's contact.
        String adult = addPassenger("赵一", "500101198001011234", "1");
        // an order the user has left unpaid
        BusCarActivity booking = Robolectric.buildActivity(BusCarActivity.class, bookingIntent()).setup().get();
        pickFirstCoach(booking);
        pickFirstPassenger(booking);
        tap(booking.findViewById(R.id.bt_submit));
        nextStarted(booking, WXPayEntryActivity.class); // the payment screen, left without paying

        // booking again: the stand-in names the unpaid order, whose detail opens from the message
        tap(booking.findViewById(R.id.bt_submit));
        // The prompt appears only after the Backend answers the second submit, so it is polled by
        // its text view.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_prompt_info) != null);
        Dialog unpaid = ShadowDialog.getLatestDialog();
        assertEquals("您有一个未支付的订单，请先处理", ((TextView) unpaid.findViewById(R.id.tv_dialog_prompt_info)).getText().toString());
        unpaid.findViewById(R.id.tv_dialog_prompt_ok).performClick();
        // OK on the prompt starts TicketDetailActivity. Its "id" extra is used afterwards to fetch
        // the order from the Backend.
        Intent toDetail = nextStarted(booking, TicketDetailActivity.class);

        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, toDetail).setup().get();
        waitUntil(() -> "待支付".equals(text(detail, R.id.tv_car_ticket_status)));
        // An unpaid ticket labels the cancel button with ticket_cancel_order.
        assertEquals(detail.getString(R.string.ticket_cancel_order), text(detail, R.id.tv_car_ticket_cancel_button));
        tap(detail.findViewById(R.id.tv_car_ticket_cancel_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_prompt_ok).performClick();
        waitUntil(detail::isFinishing);
        JsonObject ticket = post(TICKETS + "Ticket/Order/details_order", "id", toDetail.getStringExtra("id"), "p_id", uid)
                .getAsJsonObject("data");
        // Checked on the Backend, not the screen: after cancelling, the status reads "5" and
        // contacts[0] is still the passenger added at the start.
        assertEquals("5", ticket.get("status").getAsString());
        assertEquals(adult, ticket.getAsJsonArray("contacts").get(0).getAsJsonObject().get("id").getAsString());
    }
}
