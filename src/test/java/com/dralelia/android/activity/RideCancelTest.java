/*
 * Robolectric tests of cancelling a taxi order, run against a Backend server started once for the
 * class. Each test logs in with its own phone number, so the server's last order per phone stays
 * apart across tests that share the server. Orders are moved along through server control calls,
 * and the cancel screen is reached either from the ride screen or built directly. Outcomes are
 * checked in the server's order record, in toasts and in whether screens finish.
 */
package com.dralelia.android.activity;

import android.content.Context;
import static com.dralelia.android.activity.RideUi.driverScreen;
import static com.dralelia.android.activity.RideUi.lastOrder;
import static com.dralelia.android.activity.RideUi.logIn;
import static com.dralelia.android.activity.RideUi.nextStarted;
import static com.dralelia.android.activity.RideUi.placeOrder;
import static com.dralelia.android.activity.RideUi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dralelia.android.R;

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

/** A taken order cancelled from the driver's screen with a reason; what the cancel screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class RideCancelTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The property is set before the server starts and before any screen is built.
        System.setProperty("amap.location.interval", "0");
        Backend.start();
    }

    @After
    public void closeScreens() {
        // Closes the screens this test opened, so the next test starts with none.
        RideUi.closeScreens();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    private static CancelOrderActivity cancelScreen(String oid) {
        // Builds the cancel screen without going through the ride screen; "id" carries the order
        // id that the screen cancels.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelOrderActivity.class)
                .putExtra("type", "4").putExtra("id", oid);
        return Robolectric.buildActivity(CancelOrderActivity.class, intent).setup().get();
    }

    /** A driver takes the user's order; on the ride screen the user asks to cancel and confirms. */
    private static WaitingDriverActivity askedToCancel(String phone) throws Exception {
        // logIn answers the id that placeOrder needs, and placeOrder answers the order id used in
        // the control calls.
        String oid = placeOrder(logIn(phone));
        // The server marks the order as taken before the ride screen opens, so the screen opens in
        // that state.
        Backend.control("driver/take?order=" + oid);
        RideUi.allowSounds();
        WaitingDriverActivity driver = RideUi.open(WaitingDriverActivity.class, driverScreen(oid));
        driver.findViewById(R.id.tv_right).performClick();
        // The confirm button belongs to the dialog that the ride screen has just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        return driver;
    }

    @Test
    public void aTakenOrderIsCancelledWithTheReasonChosen() throws Exception {
        WaitingDriverActivity driver = askedToCancel("13700137011");

        // Confirming started the cancel screen, and the test builds it from that same intent.
        Intent toCancel = nextStarted(driver, CancelOrderActivity.class);
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, toCancel).setup().get();
        // Choosing a preset reason makes the server store that button's reason text.
        cancel.findViewById(R.id.bnt_traffic_jam).performClick();
        cancel.findViewById(R.id.bnt_submit).performClick();
        waitUntil(cancel::isFinishing);
        // lastOrder reads the newest order for the phone, which is now cancelled.
        assertEquals("CANCELLED", lastOrder("13700137011").get("state").getAsString());
        assertEquals("道路拥堵", lastOrder("13700137011").get("cancel_reason").getAsString());

        // Robolectric does not pass the result back by itself, so the OK result of a cancel is
        // handed over by hand; the ride screen then closes.
        shadowOf(driver).receiveResult(toCancel, Activity.RESULT_OK, null);
        waitUntil(driver::isFinishing);
    }

    @Test
    public void leavingTheCancelScreenWithoutCancellingKeepsTheOrderOnThePhone() throws Exception {
        WaitingDriverActivity driver = askedToCancel("13700137014");

        Intent toCancel = nextStarted(driver, CancelOrderActivity.class);
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, toCancel).setup().get();
        // The user goes back without choosing a reason or submitting.
        cancel.onBackPressed();
        waitUntil(cancel::isFinishing);
        // Whatever result code and data the cancel screen set are forwarded, as the system would
        // forward them.
        shadowOf(driver).receiveResult(toCancel, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        // The order record in the "orRecord" preferences is still there, and the ride screen stays
        // open.
        assertNotNull(driver.getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null));
        assertFalse(driver.isFinishing());
    }

    @Test
    public void aReasonOfOnesOwnMustBeWritten() throws Exception {
        String oid = placeOrder(logIn("13700137012"));
        CancelOrderActivity cancel = cancelScreen(oid);
        // The custom reason is chosen, but its text is left empty.
        cancel.findViewById(R.id.bnt_custom_reason).performClick();
        cancel.findViewById(R.id.bnt_submit).performClick();
        // The empty reason is refused at once without a server call, so no wait is needed.
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());

        ((EditText) cancel.findViewById(R.id.et_reason)).setText("行程有变");
        // Once text is entered, the same button submits.
        cancel.findViewById(R.id.bnt_submit).performClick();
        waitUntil(cancel::isFinishing);
        assertEquals("行程有变", lastOrder("13700137012").get("cancel_reason").getAsString());
    }

    @Test
    public void aTripUnderWayCannotBeCancelledAndTheServerSaysWhy() throws Exception {
        String oid = placeOrder(logIn("13700137013"));
        Backend.control("driver/take?order=" + oid);
        // Taking and then starting puts the order in the trip, so the server holds it as IN_TRIP.
        Backend.control("driver/start?order=" + oid);
        CancelOrderActivity cancel = cancelScreen(oid);
        cancel.findViewById(R.id.layout_reason_customer).performClick();
        cancel.findViewById(R.id.bnt_submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal names the order id; only the start of the message is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单" + oid + "不能取消"));
        assertFalse(cancel.isFinishing());
        // A refused cancel leaves the order in the trip on the server.
        assertEquals("IN_TRIP", lastOrder("13700137013").get("state").getAsString());
    }
}
