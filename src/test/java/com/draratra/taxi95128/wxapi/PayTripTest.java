/*
 * Drives the bill screen for a finished trip through each way to pay: balance, WeChat, Alipay,
 * UnionPay, cash and a coupon. It then checks the backend's order state, the user's balance and
 * coupons, and the payments it recorded. Each test logs in its own phone number, so users do not
 * share balances or coupons within the one backend that the class starts. PayStandIn supplies the
 * log-in, the finished trips and the bill intent.
 */
package com.draratra.taxi95128.wxapi;

import static com.draratra.taxi95128.wxapi.PayStandIn.billOf;
import static com.draratra.taxi95128.wxapi.PayStandIn.finishedTrip;
import static com.draratra.taxi95128.wxapi.PayStandIn.logIn;
import static com.draratra.taxi95128.wxapi.PayStandIn.nextStarted;
import static com.draratra.taxi95128.wxapi.PayStandIn.placed;
import static com.draratra.taxi95128.wxapi.PayStandIn.post;
import static com.draratra.taxi95128.wxapi.PayStandIn.state;
import static com.draratra.taxi95128.wxapi.PayStandIn.user;
import static com.draratra.taxi95128.wxapi.PayStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.draratra.taxi95128.R;
import com.dralelia.android.AsUser;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.activity.RideUi;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.activity.RedEnvelopeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying a finished trip on the bill the ride screen opens; the red envelope that follows. */
@RunWith(RobolectricTestRunner.class)
public class PayTripTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        // start() alone would hand back a backend already running in this JVM from an earlier test
        // class, together with its in-memory users and orders. Stopping it first makes start()
        // build an empty one.
        Backend.stop();  // a fresh stand-in: its drivers all free
        Backend.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    private static String due(String oid) throws Exception {
        // Reads the fare from data.money as the server writes it, unscaled. Tests scale it
        // themselves where the screen shows two decimals.
        return post("sectionpa/order/listerorder", "oid", oid).getAsJsonObject("data").get("money").getAsString();
    }

    private static String text(android.app.Activity screen, int id) {
        // The view must be a TextView; any other view fails the cast.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Chooses the way to pay and presses the pay button; the balance asks once more. */
    private static void pay(WXPayEntryActivity bill, int way) {
        // The way is chosen before the confirm button is pressed, so the button acts on it. Only
        // the balance way opens a confirmation dialog, which is answered by its green-yellow
        // button.
        bill.findViewById(way).performClick();
        bill.findViewById(R.id.confirm_button).performClick();
        if (way == R.id.balance_pay_radio) {
            ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_alert_green_yellow_button).performClick();
        }
    }

    @Test
    public void theBalancePaysTheFareAndARedEnvelopeFollows() throws Exception {
        String oid = finishedTrip(logIn("13500135001", 100), 8);
        String due = due(oid);
        WXPayEntryActivity bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup().get();
        // setScale(2) turns a due of "21" into "21.00", as the button shows it. It throws
        // ArithmeticException if the due has more than two decimals.
        assertEquals("确认共计支付" + new BigDecimal(due).setScale(2) + "元", text(bill, R.id.confirm_button));

        pay(bill, R.id.balance_pay_radio);
        Intent paid = nextStarted(bill);
        assertEquals(PaySucceedActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("PAID", state(oid));
        // BigDecimal equality counts the scale, so with a due of 21 the backend must hold exactly
        // 79, not 79.00.
        assertEquals(new BigDecimal(100).subtract(new BigDecimal(due)), user("13500135001").get("balance").getAsBigDecimal());

        PaySucceedActivity done = Robolectric.buildActivity(PaySucceedActivity.class, paid).setup().get();
        // Unlike the bill's button, the success screen shows the due as the server wrote it.
        assertEquals("余额支付" + due + "元", text(done, R.id.cashMode));
        Intent envelope = nextStarted(done);
        assertEquals(RedEnvelopeActivity.class.getName(), envelope.getComponent().getClassName());
        RedEnvelopeActivity red = Robolectric.buildActivity(RedEnvelopeActivity.class, envelope).setup().get();
        assertEquals(envelope.getStringExtra("redEnvelopeMoney"), text(red, R.id.tvActRed_money));
        // The red envelope is counted as one coupon on the user.
        assertEquals(1, user("13500135001").get("coupons").getAsInt());
    }

    @Test
    public void aBalanceTooSmallIsRefusedWithTheServersWord() throws Exception {
        String oid = finishedTrip(logIn("13500135002", 100), 8);
        WXPayEntryActivity bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup().get();
        // The assertion at the end expects 5 after this, that is 100 less 95. The bill was
        // therefore built while the balance still covered the fare.
        Backend.control("balance?phone=13500135002&amount=-95"); // spent elsewhere since the bill was made

        pay(bill, R.id.balance_pay_radio);
        waitUntil(() -> "余额不足，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the screen disables the balance way, and neither the order nor the
        // balance changes.
        assertFalse(bill.findViewById(R.id.balance_pay_radio).isEnabled());
        assertEquals("FARE_SET", state(oid));
        assertEquals("5", user("13500135002").get("balance").getAsString());
    }

    @Test
    public void aWeChatPaymentComesBackCancelledAndTheBillStaysUnpaid() throws Exception {
        String oid = finishedTrip(logIn("13500135003", 0), 8);
        ActivityController<WXPayEntryActivity> bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup();

        pay(bill.get(), R.id.wx_pay_radio);
        Intent answer = nextStarted(bill.get());
        // The WeChat answer comes back as an intent to the bill screen itself. newIntent delivers
        // it to the same instance, as a return from the payment would.
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        bill.newIntent(answer);
        assertEquals("您已取消了支付", ShadowToast.getTextOfLatestToast());
        assertEquals("FARE_SET", state(oid));
        JsonObject started = null;
        // The loop keeps the last payment aimed at this order. target.toString() keeps a string's
        // JSON quotes, hence the quoted oid. If none matches, started stays null and the next line
        // throws.
        for (JsonElement p : JsonParser.parseString(Backend.control("payments")).getAsJsonObject().getAsJsonArray("payments")) {
            started = p.getAsJsonObject().get("target").toString().equals("\"" + oid + "\"") ? p.getAsJsonObject() : started;
        }
        assertEquals("wechat", started.get("channel").getAsString());
        assertEquals(due(oid), started.get("amount").getAsString());
        // The payment was opened for the full due on the WeChat channel but never completed.
        assertFalse(started.get("done").getAsBoolean());
    }

    @Test
    public void alipayAndUnionPayComeBackCancelledToo() throws Exception {
        String oid = finishedTrip(logIn("13500135006", 0), 8);
        WXPayEntryActivity bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup().get();
        pay(bill, R.id.alipay_pay_radio);
        waitUntil(() -> "您已取消了支付".equals(ShadowToast.getTextOfLatestToast()));

        // Without the reset, the cancellation toast from Alipay would satisfy the UnionPay wait at
        // once.
        ShadowToast.reset();
        // A fresh bill screen is built for the same order, which is still unpaid.
        bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup().get();
        bill.findViewById(R.id.topup_more).performClick();  // shows the fourth way to pay
        Thread.sleep(2100);  // the screen drops a second tap within 2 s
        pay(bill, R.id.unionpay_pay_radio);
        waitUntil(() -> "您已取消了支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("FARE_SET", state(oid));
        String started = Backend.control("payments");
        // A plain text search of the payments JSON shows that both channels were opened.
        assertTrue(started.contains("\"channel\":\"alipay\"") && started.contains("\"channel\":\"unionpay\""));
    }

    @Test
    public void aUnionPayPaymentAnsweredPaidShowsItsAmountOnTheSuccessScreen() throws Exception {
        String oid = finishedTrip(logIn("13500135007", 0), 8);
        String due = due(oid);
        WXPayEntryActivity bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup().get();
        bill.findViewById(R.id.topup_more).performClick();  // shows the fourth way to pay
        Thread.sleep(2100);  // the screen drops a second tap within 2 s
        // The answer is reset in finally, so later tests still get a cancelled UnionPay payment.
        UPPayAssistEx.setPayAnswerForTest("success");
        try {
            pay(bill, R.id.unionpay_pay_radio);
            Intent paid = nextStarted(bill);
            assertEquals(PaySucceedActivity.class.getName(), paid.getComponent().getClassName());
            PaySucceedActivity done = Robolectric.buildActivity(PaySucceedActivity.class, paid).setup().get();
            // Entry 2 of this array is the label the success screen puts before the amount for
            // this way. The amount sits between the label and the trailing currency word.
            String way = done.getResources().getStringArray(R.array.harealmeMode)[2];
            String shown = text(done, R.id.cashMode);
            assertTrue(shown, shown.startsWith(way) && shown.endsWith(done.getString(R.string.f_order_yuan)));
            // compareTo ignores the scale, so a due of "21" matches a shown "21.00".
            assertEquals(0, new BigDecimal(due).compareTo(new BigDecimal(shown.substring(way.length(), shown.length() - 1))));
        } finally {
            UPPayAssistEx.setPayAnswerForTest("cancel");
        }
    }

    @Test
    public void aSpecialCarsBillOpensItsFareBreakdown() throws Exception {
        String uid = logIn("13500135008", 0);
        RideUi.startMqtt();
        try {
            // Type 2 orders a special car. It is taken, started and finished through controls
            // while the driver screen is open, so that screen itself starts the bill.
            String oid = placed(uid, "2");
            Backend.control("driver/take?order=" + oid);
            WaitingDriverActivity driver = RideUi.open(WaitingDriverActivity.class, RideUi.driverScreen(oid));
            Backend.control("driver/start?order=" + oid);
            Backend.control("driver/finish?order=" + oid + "&distance=8&minutes=10");
            WXPayEntryActivity bill = RideUi.open(WXPayEntryActivity.class, RideUi.nextStarted(driver, WXPayEntryActivity.class));
            String fare = due(oid);
            // The bill shows the special car's fare exactly as the server's data.money gives it.
            assertEquals(fare, text(bill, R.id.distance_money));

            AsUser.press(bill.findViewById(R.id.amount_ll));
            Intent breakdown = nextStarted(bill);
            assertEquals(MeterInfoActivity.class.getName(), breakdown.getComponent().getClassName());
            MeterInfoActivity meter = RideUi.open(MeterInfoActivity.class, breakdown);
            assertEquals(fare + "元", text(meter, R.id.total_fee));
        } finally {
            // Screens opened through RideUi are closed even when an assertion fails.
            RideUi.closeScreens();
        }
    }

    @Test
    public void aChosenCouponLowersWhatTheBalancePays() throws Exception {
        String uid = logIn("13500135004", 100);
        String first = finishedTrip(uid, 20);
        // The first, 20 km trip is settled in cash by the driver's side, so it stays off the
        // balance. Its coupon box then gives the coupon amount.
        Backend.control("driver/cash?order=" + first);
        String coupon = post("Sectionpa_s_1//user/coupons_box", "or_id", first).getAsJsonObject("data").get("amount").getAsString();
        String oid = finishedTrip(uid, 8);
        String due = due(oid);

        WXPayEntryActivity bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup().get();
        // With a due of 21 and a coupon of 5, this gives "16.00". The chosen coupon is expected to
        // lower the confirmed amount by its face value.
        String lowered = new BigDecimal(due).subtract(new BigDecimal(coupon)).setScale(2).toPlainString();  // as toFenAmount shows it
        assertEquals("确认共计支付" + lowered + "元", text(bill, R.id.confirm_button));
        pay(bill, R.id.balance_pay_radio);
        nextStarted(bill);
        assertEquals("PAID", state(oid));
        // Both sides drop trailing zeros, so 84 and 84.00 compare equal.
        assertEquals(new BigDecimal(100).subtract(new BigDecimal(lowered)).stripTrailingZeros(),
                user("13500135004").get("balance").getAsBigDecimal().stripTrailingZeros());
        // Paying with the coupon uses up the one coupon the first trip gave.
        assertEquals(0, user("13500135004").get("coupons").getAsInt());
    }

    @Test
    public void cashMarksTheOrderPaidInCash() throws Exception {
        String uid = logIn("13500135005", 0);
        String oid = finishedTrip(uid, 8);
        WXPayEntryActivity bill = Robolectric.buildActivity(WXPayEntryActivity.class, billOf(oid)).setup().get();

        ((android.view.ViewGroup) bill.findViewById(R.id.Zdiothoujzf)).getChildAt(0).performClick();
        // The cash choice asks for confirmation in a dialog, which is answered by its green-yellow
        // button.
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.view_dialog_alert_green_yellow_button).performClick();
        Intent paid = nextStarted(bill);
        assertEquals(PaySucceedActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("PAID", state(oid));
        // The trip list's orderInfo.payment, read as a string, records the way this order was
        // paid.
        assertEquals("3", post("Sectionpa/index/triplistsMsg", "", oid, "", uid).getAsJsonObject("data")
                .getAsJsonObject("orderInfo").get("payment").getAsString());
    }
}
