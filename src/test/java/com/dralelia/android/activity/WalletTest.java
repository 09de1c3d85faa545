/*
 * Covers paying in the app: web pages calling the JavaScript bridge to open the pay screen for a
 * top-up, a rental or a voucher; the top-up result screens; and the unpaid order, cash bill and
 * fare screens. Bridge tests start from the launcher, log in, reach the recommend page and call
 * the bridge object the page would call. payThroughWeChat then sets the WeChat answer to paid for
 * one payment and restores it afterwards. WeChat's server notice is sent by hand through
 * Backend.control, and balances, payments and rentals are read back from the Backend's state. The
 * Backend is restarted once for the class, and the app is closed after each test.
 */
package com.dralelia.android.activity;

import static com.draratra.taxi95128.wxapi.PayStandIn.billOf;
import static com.draratra.taxi95128.wxapi.PayStandIn.finishedTrip;
import static com.draratra.taxi95128.wxapi.PayStandIn.logIn;
import static com.draratra.taxi95128.wxapi.PayStandIn.nextStarted;
import static com.draratra.taxi95128.wxapi.PayStandIn.prefs;
import static com.draratra.taxi95128.wxapi.PayStandIn.state;
import static com.draratra.taxi95128.wxapi.PayStandIn.user;
import static com.draratra.taxi95128.wxapi.PayStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralelia.android.AppStart;
import com.dralelia.android.AsUser;
import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.javascript.JsBridge;
import com.dralelia.model.entity.MileInfo;
import com.dralelia.model.entity.TopUpBean;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet (the money pages through the bridge into the pay screen, top-up results) and the
 * rest of paying: cash on the bill screen, the unpaid order, the fare detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        Backend.stop();  // a fresh stand-in: its drivers all free
        Backend.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    @After
    public void closeApp() {
        AsUser.close();
    }

    /** From the launcher, logged in, the recommend page that the user information screen (the head photo's) opens. */
    private static WebActivity aPage(String phone) throws Exception {
        MainActivity home = AsUser.start();
        AsUser.logIn(home, phone);
        AsUser.press(home, R.id.iv_head_photo);
        UserInformationActivity info = AsUser.next(home, UserInformationActivity.class);
        AsUser.press(info, R.id.rl_recommend_to_detailed);
        // Each step takes the next screen the previous press started, so the page returned is the
        // one the information screen opened.
        return AsUser.next(info, WebActivity.class);
    }

    /** The bridge the page's script calls (the object added as "JSInterface"); the tests call it as the script does. */
    private static JsBridge bridge(Activity screen, int webView) {
        // The WebView's shadow holds the object registered under JSInterface. Casting it lets the
        // tests call the bridge's Java methods directly.
        return (JsBridge) shadowOf((WebView) screen.findViewById(webView)).getJavascriptInterface("JSInterface");
    }

    /** The pay screen pays through WeChat, which answers paid, with the given pay method and button. */
    private static void payThroughWeChat(WXPayEntryActivity pay, int method, int button) throws InterruptedException {
        // Answer 0 applies only inside the try. The finally puts back -2 even when a press throws,
        // so no later payment in the run inherits the paid answer.
        WXAPIFactory.setPayAnswerForTest(0);
        try {
            AsUser.press(pay, method);
            Thread.sleep(2100); // the screen drops a second tap within 2 s
            AsUser.press(pay, button);
            // A new intent is delivered to the pay screen, the route by which its WeChat answer
            // arrives before the result screen opens.
            AsUser.newIntent(pay);
        } finally {
            WXAPIFactory.setPayAnswerForTest(-2);
        }
    }

    @Test
    public void aPageTopsUpTheAmountItGivesThroughWeChat() throws Exception {
        WebActivity page = aPage("13400134011");
        // The page asks for 30, and the pay screen must show that amount followed by the yuan
        // string before any payment is made.
        bridge(page, R.id.ta_web_card_full).javaFunctionPayment(30.0, 3);
        WXPayEntryActivity pay = AsUser.next(page, WXPayEntryActivity.class);
        assertEquals("30" + pay.getString(R.string.dollars_yuan), text(pay, R.id.top_up_amount));

        payThroughWeChat(pay, R.id.wx_pay_radio_topup, R.id.button_topup);
        AsUser.next(pay, TopUpSucceedActivity.class);
        // The prepay id of the last request sent to WeChat identifies the payment to notify. The
        // notice's reply must carry 30, and only after it does the user's balance read 30.
        String paid = ((PayReq) WXAPIFactory.lastReq()).prepayId;
        assertEquals("30", JsonParser.parseString(Backend.control("pay/notify?id=" + paid)).getAsJsonObject()
                .get("amount").getAsString());  // WeChat's notice
        assertEquals("30", user("13400134011").get("balance").getAsString());
    }

    @Test
    public void aRentalFromItsPageIsPaidForItsNumber() throws Exception {
        WebActivity page = aPage("13400134012");
        // The rental must exist in the Backend under this number before the bridge call, since the
        // bridge passes that number and amount on to the pay screen.
        Backend.control("rental?num=ZC1214001&amount=88&phone=13400134012");  // as the rental pages made it
        bridge(page, R.id.ta_web_card_full)
                .javaFunctionClickRentCar("{\"carrentId\":\"7\",\"ddhNumber\":\"ZC1214001\",\"moneys\":\"88\"}");
        WXPayEntryActivity pay = AsUser.next(page, WXPayEntryActivity.class);
        assertEquals("88" + pay.getString(R.string.dollars), text(pay, R.id.invoice_amount));

        payThroughWeChat(pay, R.id.wx_pay_radio_invoice, R.id.invoice_button);
        // After the notice the rental is marked paid while the balance stays 0, so the payment
        // went to the rental and not into the balance.
        Backend.control("pay/notify?id=ZC1214001");  // WeChat's notice
        JsonObject rental = JsonParser.parseString(Backend.control("state")).getAsJsonObject()
                .getAsJsonObject("rentals").getAsJsonObject("ZC1214001");
        assertEquals("1", rental.get("paid").getAsString());
        assertEquals("0", user("13400134012").get("balance").getAsString());
    }

    @Test
    public void aPagesPayLinkShowsItsPageAndPaysNothingItDidNotGive() throws Exception {
        WebActivity page = aPage("13400134013");
        String link = "https://api.taxi.example/xxx/index.php/kims_volume_s/Customer/ac_capp2/id/" + user("13400134013")
                .get("uid").getAsString() + "1234";
        bridge(page, R.id.ta_web_card_full).javaFunctionClickUrl(link);
        WXPayEntryActivity pay = AsUser.next(page, WXPayEntryActivity.class);
        WebView linked = (WebView) pay.findViewById(R.id.pay_web);
        assertTrue(linked.isShown());
        assertEquals(link, shadowOf(linked).getLastLoadedUrl());
        assertNotNull(bridge(pay, R.id.pay_web));

        // Pressing pay with no amount given must create no payment for this user. After a short
        // settle every recorded payment is checked, and an empty list also passes.
        AsUser.press(pay, R.id.invoice_button);  // no amount given
        AppStart.settle(300);
        for (JsonElement p : JsonParser.parseString(Backend.control("payments")).getAsJsonObject().getAsJsonArray("payments")) {
            assertNotEquals(user("13400134013").get("uid"), p.getAsJsonObject().get("uid"));
        }
    }

    @Test
    public void aVoucherBoughtOnItsPageIsGiven() throws Exception {
        WebActivity page = aPage("13400134014");
        bridge(page, R.id.ta_web_card_full).isPay("2", "", "1");  // the 30元 voucher, for 27元
        WXPayEntryActivity pay = AsUser.next(page, WXPayEntryActivity.class);
        assertEquals("27" + pay.getString(R.string.dollars), text(pay, R.id.invoice_amount));

        payThroughWeChat(pay, R.id.wx_pay_radio_invoice, R.id.invoice_button);
        Backend.control("pay/notify?id=2");  // WeChat's notice
        // After the notice for payment 2 the user holds one coupon and the balance is still 0, so
        // the voucher was given rather than its value credited.
        assertEquals(1, user("13400134014").get("coupons").getAsInt());
        assertEquals("0", user("13400134014").get("balance").getAsString());
    }

    /**
     * Reads a view's text. A ClassCastException follows if the id does not belong to a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerMenuOpensTheWallet() throws Exception {
        logIn("13400134001", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.wallet_rl).performClick();
        // The drawer's wallet item must start the wallet screen. That screen is then built from
        // the started intent, and its title is read.
        Intent wallet = nextStarted(home);
        assertEquals(QuickWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("账户信息", text(Robolectric.buildActivity(QuickWalletActivity.class, wallet).setup().get(),
                R.id.tvActQuickWallet_title));
    }

    @Test
    public void aTopUpPaidThroughWeChatShowsItsResult() throws Exception {
        String uid = logIn("13400134002", 0);
        // The bean carries 50 to pay and 10 as the gift. The result screen must later show both.
        TopUpBean fifty = new TopUpBean();  // as the top-up web page hands it over (WebBridge)
        fifty.setMoney("50");
        fifty.setGift("10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("enter", "1").putExtra("topUpParaMsg", fifty);
        ActivityController<WXPayEntryActivity> topUp = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        WXAPIFactory.setPayAnswerForTest(0);
        try {
            ((RadioButton) topUp.get().findViewById(R.id.wx_pay_radio_topup)).setChecked(true);
            topUp.get().findViewById(R.id.button_topup).performClick();
            // The intent the screen started toward WeChat is handed back to it as a new intent,
            // the path WeChat's reply takes.
            topUp.newIntent(nextStarted(topUp.get()));
        } finally {
            WXAPIFactory.setPayAnswerForTest(-2);
        }
        // After that reply the screen starts the result screen, and this intent builds
        // TopUpSucceedActivity below.
        Intent result = nextStarted(topUp.get());
        // Every payment of this uid is notified, so the balance check does not depend on how many
        // payments the screen created.
        for (JsonElement p : JsonParser.parseString(Backend.control("payments")).getAsJsonObject().getAsJsonArray("payments")) {
            if (uid.equals(p.getAsJsonObject().get("uid").getAsString())) {
                Backend.control("pay/notify?id=" + p.getAsJsonObject().get("id").getAsString());  // WeChat's notice
            }
        }
        assertEquals("50", user("13400134002").get("balance").getAsString());
        TopUpSucceedActivity done = Robolectric.buildActivity(TopUpSucceedActivity.class, result).setup().get();
        // The money is shown as a decimal, so 50 becomes 50.0, while the gift appears as entered
        // with the yuan sign.
        assertEquals("充值金额：50.0元", text(done, R.id.top_up_succeed_money_text));
        assertEquals("微信", text(done, R.id.top_up_succeed_method_text));
        assertEquals("10元", text(done, R.id.top_up_succeed_zs_money_text));
    }

    @Test
    public void aTopUpCardShowsWhatItGave() {
        Bundle card = new Bundle();  // as WebBridge.onCardRechargeSuccess hands it over
        // Method 3 must read as the card method, and money 100 must be shown as 100.0.
        card.putString("topupMethod", "3");
        card.putString("topupMoney", "100");
        card.putString("topupZS", "0");
        card.putString("topupContent", "充值卡已使用");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopUpCardSucceedActivity.class).putExtra("topupData", card);
        Activity done = Robolectric.buildActivity(TopUpCardSucceedActivity.class, intent).setup().get();
        assertEquals("充值方式：充值卡", text(done, R.id.balance_topup_success_topup_method_text));
        assertEquals("充值金额：100.0元", text(done, R.id.balance_topup_success_topup_money));
        assertEquals("充值卡已使用", text(done, R.id.balance_topup_success_topup_content));
    }

    @Test
    public void aTopUpCardsResultClosesOnItsConfirmButton() throws Exception {
        WebActivity page = aPage("13400134015");
        // The bridge receives the card service's JSON reply and opens the result screen from it.
        // That screen's confirm button must finish it with result code 1112.
        bridge(page, R.id.ta_web_card_full).cardRechargeSuccessed(
                "{\"ret\":200,\"data\":{\"card_number\":\"C1\",\"camilo\":\"1\",\"amount\":\"100\",\"txt\":\"充值卡已使用\"}}");
        TopUpCardSucceedActivity done = AsUser.next(page, TopUpCardSucceedActivity.class);
        AsUser.press(done, R.id.balance_topup_success_confirm_button);  // 确定
        waitUntil(done::isFinishing);
        assertEquals(1112, shadowOf(done).getResultCode());
    }

    @Test
    public void theUnpaidOrderShowsItsDriverAndHandsBackTheBill() throws Exception {
        // A finished trip for a freshly logged-in user, opened the way the trip list opens an
        // unpaid one. The name field fills once the order has loaded.
        String oid = finishedTrip(logIn("13400134003", 0), 8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriprecornotPaidActivity.class)
                .putExtra("info_order", oid).putExtra("typenum", "1");  // as TripCarFragment opens it
        TriprecornotPaidActivity unpaid = Robolectric.buildActivity(TriprecornotPaidActivity.class, intent).setup().get();
        waitUntil(() -> !text(unpaid, R.id.trip_record_del_notPay_tv_name).isEmpty());
        assertTrue(text(unpaid, R.id.trip_record_del_notPay_tv_plate).startsWith("渝A"));

        // The button must finish the screen with result code 13108 and an extra whose text
        // contains the order id.
        unpaid.findViewById(R.id.one_hour_reserve).performClick();
        waitUntil(unpaid::isFinishing);
        assertEquals(13108, shadowOf(unpaid).getResultCode());
        assertTrue(shadowOf(unpaid).getResultIntent().getStringExtra("toPayFeeResult").contains(oid));
    }

    @Test
    public void theTaxiBillScreenTakesTheFareInCash() throws Exception {
        String oid = finishedTrip(logIn("13400134004", 0), 8);
        // billOf runs before the bill screen is built. The driverInfo extra is then read from the
        // orRecord preferences under orderReRecord.
        billOf(oid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayBillActivity.class)
                .putExtra("driverInfo", prefs("orRecord").getString("orderReRecord", null));
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class, intent).setup().get();
        assertEquals("张师傅", text(bill, R.id.tv_driver_name));
        // Confirming takes the fare in cash: the screen finishes, the success toast shows, and the
        // order's state becomes PAID.
        bill.findViewById(R.id.btn_pay_bill_confirm).performClick();
        waitUntil(bill::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PAID", state(oid));
    }

    @Test
    public void theFareDetailAndTheFareRules() throws Exception {
        // A meter with total 25 over distance 8. The detail must show 25 with the yuan sign and
        // the 8 in brackets with its kilometre unit.
        MileInfo meter = new MileInfo();  // as the trip's map (MapFragment) hands it over
        meter.setMoney("25");
        meter.setDistance("8");
        meter.setnMoney("10");
        meter.setTime("10");
        meter.settMoney("5");
        meter.setTipMoney("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterInfoActivity.class).putExtra("meterinfo", meter);
        Activity detail = Robolectric.buildActivity(MeterInfoActivity.class, intent).setup().get();
        assertEquals("25元", text(detail, R.id.total_fee));
        assertEquals("（8公里）", text(detail, R.id.mileage));

        Activity rules = Robolectric.buildActivity(MeterInfoRuleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeterInfoRuleActivity.class).putExtra("type", "1")).setup().get();
        // The rules arrive after a request, hence the wait. Type 1 must show a start price of 10,
        // while type 99 must produce only the unavailable-service toast.
        waitUntil(() -> "起步价￥10".equals(text(rules, R.id.start_price)));
        Robolectric.buildActivity(MeterInfoRuleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeterInfoRuleActivity.class).putExtra("type", "99")).setup();
        waitUntil(() -> "该城市暂未开通此服务".equals(ShadowToast.getTextOfLatestToast()));
    }
}
