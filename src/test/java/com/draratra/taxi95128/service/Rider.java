package com.draratra.taxi95128.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A passenger of the stand-in for the notification, chat and MQTT tests: logged in, an order, the MQTT service. */
public final class Rider {

    /**
     * Every call appends a path directly to this base, so it must keep its trailing slash.
     */
    private static final String API = "https://api.taxi.example/xxx/index.php/";

    private Rider() {
    }

    /** Runs the main looper until the condition holds; the answers come from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 20 s wall-clock limit; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the paused main looper's clock by 50 ms and runs what falls due, so posted
            // and delayed callbacks run; the sleep lets the other threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The form is name/value pairs: an odd count throws ArrayIndexOutOfBoundsException on the last
     * name.
     */
    static JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // The response is closed by the try; a body that is not a JSON object throws instead of
        // giving null.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Logs in on the stand-in and stores the user as the log-in screen does; answers the uid. */
    public static String logIn(String phone) throws Exception {
        // The code must be sent first: smsCode answers null for a phone that has none.
        post(API + "passenger_v_1_2/user/sendCaptcha", "phone", phone, "type", "1");
        JsonObject login = post(API + "passenger_v_1_2/user/login", "phone", phone, "captcha", Backend.smsCode(phone));
        String uid = login.get("uid").getAsString();
        // commit rather than apply, so the values are on disk before any screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", login.get("token").getAsString()).putString("us_phone", phone)
                .commit();
        return uid;
    }

    /** Places a ride order for the user; answers its id. */
    public static String placeOrder(String uid) throws Exception {
        JsonObject placed = post(API + "passenger_v_1_2/order/addOrder", "uid", uid,
                "start_addr", "观音桥", "start_lat", "29.575", "start_lon", "106.533",
                "end_addr", "解放碑", "end_lat", "29.557", "end_lon", "106.577", "type", "1");
        return placed.getAsJsonObject("data").get("or_id").getAsString();
    }

    /** Starts the MQTT service as the home screen does (MqttService.actionStart) and waits for the broker. */
    public static ServiceController<MqttService> startMqtt() throws InterruptedException {
        // this device's own id, which names its client on the broker
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "rider" + System.nanoTime());
        // Start id 1; stopMqtt sends its stop with id 2.
        ServiceController<MqttService> service = Robolectric.buildService(MqttService.class, intent("MqttService.START"))
                .create().startCommand(0, 1);
        // Being connected is not enough: the subscriptions come after it.
        waitUntil(MqttService::isConnected);
        waitForSubscriptions();
        return service;
    }

    /**
     * The subscriptions follow the connection on the service's connecting thread, the passenger's
     * own topic last (the city's notices when no one is logged in), then the service sets its callback.
     */
    public static void waitForSubscriptions() throws InterruptedException {
        String phone = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE)
                .getString("us_phone", "");
        // An empty us_phone means no one is logged in, so the notice topic is the last one
        // subscribed.
        String last = phone.isEmpty() ? MqttService.PRE_TOPIC + MqttService.NOTICE : MqttService.PRE_TOPIC + "passenger/" + phone;
        waitUntil(() -> Backend.subscribed(last));
        // The callback is set after the last subscription and the broker cannot report it, so a
        // fixed pause covers that step.
        Thread.sleep(200);
    }

    /** Stops it as the app does (MqttService.actionStop): it leaves the broker. */
    public static void stopMqtt(ServiceController<MqttService> service) {
        service.withIntent(intent("MqttService.STOP")).startCommand(0, 2);
        waitUntil(() -> !MqttService.isConnected());
        // Destroyed only once disconnected, so the broker has seen it leave.
        service.destroy();
    }

    private static Intent intent(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), MqttService.class).setAction(action);
    }
}
