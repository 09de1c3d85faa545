/*
 * Exercises the area-car flow from start to finish under Robolectric, against the server that
 * Backend.start() runs. The flow picks the tab whose CityService id is "3", chooses the start and
 * end areas, and opens the call screen. It sets the rider's phone and notes, places the order, and
 * follows it while Backend.control makes a driver take it, chat and finish. Two styles are mixed:
 * the AsUser helpers drive screens as a user would, while the middle test builds each activity
 * itself and hands results back through shadowOf(...).receiveResult. Every test ends by closing
 * the screens that RideUi and AsUser opened.
 */
package com.dralelia.android.fragment;

import static com.dralelia.android.activity.RideUi.lastOrder;
import static com.dralelia.android.activity.RideUi.logIn;
import static com.dralelia.android.activity.RideUi.nextStarted;
import static com.dralelia.android.activity.RideUi.text;
import static com.dralelia.android.activity.RideUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dralelia.android.AsUser;
import com.dralelia.android.R;
import com.dralelia.android.activity.AddNotesActivity;
import com.dralelia.android.activity.CallCarActivity;
import com.dralelia.android.activity.ChatActivity;
import com.dralelia.android.activity.ChoosePlaceActivity;
import com.dralelia.android.activity.PassengerTelephoneActivity;
import com.dralelia.android.activity.RideUi;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.android.activity.WaitingOrderActivity;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.model.entity.RouteDataBean;
import com.draratra.taxi95128.service.MqttService;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;

import java.net.URLEncoder;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The area car: a route from the area-car tab, the rider's phone and notes, the wait, the driver. */
@RunWith(RobolectricTestRunner.class)
public class RideAreaCarTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The property is set before the server or any activity starts, so it is in place whenever
        // it is first read.
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    /**
     * Runs after each test; both helpers are closed because the tests here open screens through
     * either one.
     */
    @After
    public void closeScreens() {
        RideUi.closeScreens();
        AsUser.close();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    /** The area the place list (ChoosePlaceActivity) hands back: 0 a start area, 1 an end area with its route. */
    private static void chooseArea(MainActivity home, int addrType, RouteDataBean area) {
        // Answers the place list that the home started for a result, as if that list had returned.
        // The request is taken and the queue cleared, so a later nextStarted sees only what this
        // result triggers. The result carries the area, its addrType and the data extra echoed
        // from the request. The result code is RESPONSE_START_AREA for both start and end;
        // addrType tells them apart.
        ShadowActivity.IntentForResult list = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(list.intent, AreaCarFragment.RESPONSE_START_AREA, new Intent()
                .putExtra("bean", area).putExtra("addrType", addrType).putExtra("data", list.intent.getStringExtra("data")));
    }

    private static RouteDataBean area(int id, String start, String end, String price) {
        // Only id, addresses and price are filled; the start area in the test passes -1 and nulls
        // for the end and price.
        RouteDataBean bean = new RouteDataBean();
        bean.setId(id);
        bean.setStartAddr(start);
        bean.setEndAddr(end);
        bean.setPrice(price);
        return bean;
    }

    /** Taps the place of that name in the list that the place screen shows. */
    private static void tap(ChoosePlaceActivity places, String name) {
        ListView list = places.findViewById(R.id.listView1);
        // The list must be shown, so a screen that hides it fails here rather than clicking rows
        // nobody can see.
        assertTrue(list.isShown());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((GroupMemberBean) list.getAdapter().getItem(i)).getName())) {
                // The first row whose GroupMemberBean name equals the given name is clicked; with
                // a null view, performItemClick still runs the list's item listener with that
                // row's position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no place " + name);
    }

    /** The call screen of the route 观音桥 to 解放碑, picked from the home's area-car tab as a user picks it. */
    private static CallCarActivity callFromTheAreaCarTab(MainActivity home) {
        HomeFragment homePage = home.getHomeFragment();
        // The tabs are filled after start-up, so the loop below waits until at least one exists.
        waitUntil(() -> homePage.serviceRadioGroup.getChildCount() > 0);
        for (int i = 0; i < homePage.serviceRadioGroup.getChildCount(); i++) {
            // Each child's tag is cast to CityService, so a child with another kind of tag fails
            // the test here.
            if ("3".equals(((CityService) homePage.serviceRadioGroup.getChildAt(i).getTag()).getId())) {
                AsUser.press(homePage.serviceRadioGroup.getChildAt(i));
            }
        }
        AreaCarFragment areaCar = homePage.areaCarFragment;
        // Pressing before these fields are set would act on a fragment that has not yet received
        // its data.
        waitUntil(() -> areaCar.isVisible() && areaCar.lastResponse != null && areaCar.startCities != null);
        AsUser.press(areaCar.tvStartAddress);
        ChoosePlaceActivity starts = AsUser.next(home, ChoosePlaceActivity.class);
        tap(starts, "观音桥");
        // AsUser.back returns the place screen's result to the home; only then does the home react
        // to the choice.
        AsUser.back(home, starts);
        AsUser.press(areaCar.tvDestinationAddress);
        ChoosePlaceActivity ends = AsUser.next(home, ChoosePlaceActivity.class);
        tap(ends, "解放碑");
        AsUser.back(home, ends);
        // Choosing the end area is what makes the home start the call screen; no button is pressed
        // for it.
        return AsUser.next(home, CallCarActivity.class);
    }

    @Test
    public void aUserWhoLogsInAfterTheStartGetsTheDriverTheChatAndTheFare() throws Exception {
        RideUi.allowSounds();
        MainActivity home = AsUser.start();
        AsUser.logIn(home, "13700137032");
        // The order is placed only after the server reports the passenger topic
        // (MqttService.PRE_TOPIC plus the phone) as subscribed, so driver messages published later
        // cannot be missed. Started services are run on each poll because Robolectric only records
        // them.
        waitUntil(() -> {
            AsUser.runStartedServices();
            return Backend.subscribed(MqttService.PRE_TOPIC + "passenger/13700137032");
        });
        CallCarActivity call = callFromTheAreaCarTab(home);
        AsUser.press(call, R.id.btn_call_car);
        WaitingOrderActivity waiting = AsUser.next(call, WaitingOrderActivity.class);
        // The or_id the waiting screen was started with is what every control call below refers
        // to.
        String order = waiting.getIntent().getStringExtra("or_id");

        // Backend.control makes driver 2002 take the order; AsUser.next waits for the driver
        // screen the app starts in response.
        Backend.control("driver/take?order=" + order + "&driver=2002");
        WaitingDriverActivity driver = AsUser.next(waiting, WaitingDriverActivity.class);
        assertEquals("李师傅", text(driver, R.id.tv_driver_name));
        Backend.control("driver/chat?order=" + order + "&text=" + URLEncoder.encode("马上就到", "UTF-8"));
        ChatActivity chat = AsUser.next(driver, ChatActivity.class);
        // Exactly one message is listed: the driver's chat line.
        assertEquals(1, ((ListView) chat.findViewById(R.id.messageList)).getAdapter().getCount());
        AsUser.press(chat, R.id.back_Button);
        AsUser.back(driver, chat);
        Backend.control("driver/finish?order=" + order);
        WXPayEntryActivity pay = AsUser.next(driver, WXPayEntryActivity.class);
        // The amount on the payment screen must equal the money of the last order the server holds
        // for this phone.
        assertEquals(lastOrder("13700137032").get("money").getAsString(),
                pay.getIntent().getBundleExtra("onCarCall").getString("amountMoney"));
    }

    @Test
    public void anAreaCarIsCalledWithTheRidersPhoneAndNotesAndTaken() throws Exception {
        logIn("13700137031");
        // This test drives screens directly, so MQTT is started through RideUi rather than by
        // running the app's services.
        RideUi.startMqtt();
        MainActivity home = RideUi.open(MainActivity.class, null);
        HomeFragment homePage = home.getHomeFragment();
        waitUntil(() -> homePage.serviceRadioGroup.getChildCount() > 0);
        for (int i = 0; i < homePage.serviceRadioGroup.getChildCount(); i++) {
            RadioButton b = (RadioButton) homePage.serviceRadioGroup.getChildAt(i);
            if ("3".equals(((CityService) b.getTag()).getId())) {
                b.performClick();
            }
        }
        AreaCarFragment areaCar = homePage.areaCarFragment;
        waitUntil(() -> areaCar.isVisible() && areaCar.lastResponse != null && areaCar.startCities != null);
        areaCar.tvStartAddress.performClick();
        // The start area comes back with id -1 and no route; the end comes with route 51 and price
        // 12, and the call screen must show that 12.
        chooseArea(home, 0, area(-1, "观音桥", null, null));
        assertEquals("观音桥", areaCar.tvStartAddress.getText().toString());
        areaCar.tvDestinationAddress.performClick();
        chooseArea(home, 1, area(51, "观音桥", "解放碑", "12"));

        Intent toCall = nextStarted(home, CallCarActivity.class);
        CallCarActivity call = RideUi.open(CallCarActivity.class, toCall);
        assertEquals("12", text(call, R.id.tv_route_price));

        call.findViewById(R.id.tv_rider_phone).performClick();
        // Each sub-screen is built from the Intent the call screen started for a result. Its
        // result code and Intent are then handed back by hand, which is what the system would
        // deliver to onActivityResult.
        ShadowActivity.IntentForResult toPhone = shadowOf(call).getNextStartedActivityForResult();
        PassengerTelephoneActivity phone = Robolectric.buildActivity(PassengerTelephoneActivity.class, toPhone.intent).setup().get();
        ((EditText) phone.findViewById(R.id.et_passenger_phone_edit)).setText("1390013");
        phone.findViewById(R.id.btn_passenger_phone_confirm).performClick();
        // A seven-digit number is refused with this toast.
        assertEquals("请选择或输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the screen drops a second tap within 2 s
        ((EditText) phone.findViewById(R.id.et_passenger_phone_edit)).setText("13900139000");
        phone.findViewById(R.id.btn_passenger_phone_confirm).performClick();
        shadowOf(call).receiveResult(toPhone.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());

        call.findViewById(R.id.tv_call_car_notes).performClick();
        ShadowActivity.IntentForResult toNotes = shadowOf(call).getNextStartedActivityForResult();
        AddNotesActivity notes = Robolectric.buildActivity(AddNotesActivity.class, toNotes.intent).setup().get();
        // Options 1 and 3 are chosen; the saved notes join their two texts with a comma.
        notes.findViewById(R.id.comment_option_1).performClick();
        notes.findViewById(R.id.comment_option_3).performClick();
        notes.findViewById(R.id.comment_option_5).performClick(); // a third note is refused
        assertEquals("最多同时选择两项备注", ShadowToast.getTextOfLatestToast());
        notes.findViewById(R.id.save_button).performClick();
        shadowOf(call).receiveResult(toNotes.intent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        assertEquals("有大件行李,有小孩", text(call, R.id.tv_call_car_notes));
        // Clears the started-activity queue so that nextStarted finds the waiting screen rather
        // than the earlier sub-screens.
        shadowOf(call).clearNextStartedActivities();

        call.findViewById(R.id.btn_call_car).performClick();
        Intent toWait = nextStarted(call, WaitingOrderActivity.class);
        // The order the server received carries type 5, the rider's phone from the phone screen
        // instead of the logged-in one, both notes, and the end area.
        assertEquals("5", lastOrder("13700137031").get("type").getAsString());
        assertEquals("13900139000", lastOrder("13700137031").get("p_phone").getAsString());
        assertEquals("有大件行李,有小孩", lastOrder("13700137031").get("notes").getAsString());
        assertEquals("解放碑", lastOrder("13700137031").get("end_addr").getAsString());

        WaitingOrderActivity waiting = RideUi.open(WaitingOrderActivity.class, toWait);
        // No driver screen starts before the server is told that the order is taken.
        assertNull(shadowOf(waiting).peekNextStartedActivity());
        // This control call names no driver; the name checked below is the one the server then
        // assigns.
        Backend.control("driver/take?order=" + toWait.getStringExtra("or_id"));
        Intent toDriver = nextStarted(waiting, WaitingDriverActivity.class);
        WaitingDriverActivity driver = RideUi.open(WaitingDriverActivity.class, toDriver);
        assertEquals("张师傅", text(driver, R.id.tv_driver_name));
    }

    @Test
    public void aSecondNoteTappedAfterTheBoxWasEmptiedIsAddedToTheFirst() throws Exception {
        MainActivity home = AsUser.start();
        AsUser.logIn(home, "13700137033");
        CallCarActivity call = callFromTheAreaCarTab(home);
        AsUser.press(call, R.id.tv_call_car_notes);
        AddNotesActivity notes = AsUser.next(call, AddNotesActivity.class);
        AsUser.press(notes, R.id.comment_option_1);
        // The text box is emptied between the two taps; the saved notes must still hold both
        // options.
        AsUser.type(notes, R.id.note_edit, "");
        AsUser.press(notes, R.id.comment_option_3);
        AsUser.press(notes, R.id.save_button);
        AsUser.back(call, notes);
        assertEquals("有大件行李,有小孩", text(call, R.id.tv_call_car_notes));
    }
}
