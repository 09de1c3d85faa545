package com.draratra.taxi95128.wxapi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

/** The pay tests' way to the stand-in: a logged-in user, a finished trip, its bill as the ride screen hands it over. */
public final class PayStandIn {

    /**
     * Paths given to post are relative to this base, which must end with a slash.
     */
    public static final String API = "https://api.taxi.example/xxx/index.php/";

    private PayStandIn() {
    }

    /**
     * Unlike Rider.post, url is a path under API. Pairs as there: an odd count throws.
     */
    public static JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(API + url).post(body.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Logs the phone in at the stand-in, with that balance, and keeps the user as the log-in screen does. */
    public static String logIn(String phone, int balance) throws Exception {
        post("passenger_v_1_2/user/sendCaptcha", "phone", phone, "type", "1");
        JsonObject login = post("passenger_v_1_2/user/login", "phone", phone, "captcha", Backend.smsCode(phone));
        // The control adds to the balance (the refusal test takes 100 to 5 with -95), so the given
        // amount is the balance only for a user starting at zero, and logging in again with the
        // same phone adds it again.
        Backend.control("balance?phone=" + phone + "&amount=" + balance);
        prefs("user_id").edit().putString("uid", login.get("uid").getAsString())
                .putString("token", login.get("token").getAsString()).putString("us_phone", phone).commit();
        return login.get("uid").getAsString();
    }

    /** A taxi trip of that many km, placed, driven and ended by the driver's side: its order id. */
    public static String finishedTrip(String uid, int km) throws Exception {
        // Type "1" is a taxi.
        String oid = placed(uid, "1");
        // The driver must take the order before finishing it; the taxi trip is not started first.
        Backend.control("driver/take?order=" + oid);
        // Only the distance varies; every trip lasts 10 minutes.
        Backend.control("driver/finish?order=" + oid + "&distance=" + km + "&minutes=10");
        return oid;
    }

    /** An order of that service type (1 taxi, 2 special car) from 解放碑 to 观音桥, as the home places it: its id. */
    public static String placed(String uid, String type) throws Exception {
        return post("passenger_v_1_2/order/addOrder", "uid", uid, "type", type, "start_addr", "解放碑",
                "start_lat", "29.557", "start_lon", "106.577", "end_addr", "观音桥", "end_lat", "29.575",
                "end_lon", "106.533").getAsJsonObject("data").get("or_id").getAsString();
    }

    /**
     * The pay screen as WaitingDriverActivity opens it when the trip is over: the order record it keeps
     * (the driver's data of the order) and the bill (updatePsgStatus_v3), in "orRecord" and in the
     * "onCarCall" bundle.
     */
    public static Intent billOf(String oid) throws Exception {
        // The record is the "date" object of the listerorder answer, kept as JSON text.
        String record = post("sectionpa/order/listerorder", "oid", oid).getAsJsonObject("date").toString();  // driverData
        // The bill sits two levels down, under data.data.
        JsonObject bill = post("Sectionpa_s_1//order/updatePsgStatus_v3", "or_id", oid).getAsJsonObject("data")
                .getAsJsonObject("data");
        JsonObject driver = bill.getAsJsonObject("driver_info").getAsJsonObject("date");
        // Pairs of the app's key and the bill's field; balance and usetime keep the same name on
        // both sides.
        String[] keys = {"couponsNum", "coupons", "couponsDes", "coupons_description", "couponsSimple", "coupons_simple",
                "couponsStandard", "coupons_standard", "couponsVersion", "coupons_version", "budgetPrice", "budget_price",
                "balance", "balance", "kimsSecurities", "likemoney", "giveMoney", "givemoney", "usetime", "usetime",
                "tipD", "tip", "amountMoney", "amount"};
        SharedPreferences.Editor kept = prefs("orRecord").edit().putString("orderReRecord", record)
                .putBoolean("orderIsGetOn", true).putString("taxiFeePush", text(bill.get("amount")))
                .putString("starLevel", text(driver.get("haopin"))).putString("orderNumber", text(driver.get("oc")));
        Bundle onCarCall = new Bundle();
        onCarCall.putString("orderReRecord", record);
        // Each bill field goes both to orRecord and to the bundle; a field that is missing or JSON
        // null is stored as null.
        for (int i = 0; i < keys.length; i += 2) {
            kept.putString(keys[i], text(bill.get(keys[i + 1])));
            onCarCall.putString(keys[i], text(bill.get(keys[i + 1])));
        }
        kept.commit();
        // Only the bundle travels with the intent; the rest reaches the screen through the
        // orRecord preferences.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("onCarCall", onCarCall);
    }

    private static String text(JsonElement e) {
        // Null for a missing or JSON null value, a primitive without its JSON quotes, an object or
        // array as JSON text.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** What the stand-in holds for the user of that phone. */
    public static JsonObject user(String phone) {
        // Null when no user has that phone.
        for (JsonElement u : JsonParser.parseString(Backend.control("state")).getAsJsonObject().getAsJsonArray("users")) {
            if (phone.equals(u.getAsJsonObject().get("phone").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stand-in's state of an order: PAID, FARE_SET... */
    public static String state(String oid) {
        // Null when no order has that id.
        for (JsonElement o : JsonParser.parseString(Backend.control("orders")).getAsJsonObject().getAsJsonArray("orders")) {
            if (oid.equals(o.getAsJsonObject().get("oid").getAsString())) {
                return o.getAsJsonObject().get("state").getAsString();
            }
        }
        return null;
    }

    /** Runs the main looper (its clock too) until the condition holds; the app's replies come from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        com.draratra.taxi95128.service.Rider.waitUntil(condition);
    }

    /** The next screen the activity starts, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        // peek waits without taking; get then takes it, so the next call waits for the screen
        // after it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
