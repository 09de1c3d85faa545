package com.dralelia.android.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draratra.taxi95128.service.MqttService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the ride tests do as a passenger does: log in, wait for the app, read the screens; what the stand-in holds. */
public final class RideUi {

    /**
     * Every post appends its path to this base, so the paths below carry no leading slash.
     */
    static final String API = "https://api.taxi.example/xxx/index.php/";

    /**
     * Static, so the list spans tests in one JVM; closeScreens empties it.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /**
     * Set only by startMqtt, so closeScreens stops only a service started here.
     */
    private static ServiceController<MqttService> mqtt;

    private RideUi() {
    }

    /** A screen started with that intent and shown; closeScreens ends it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens a test opened, as Android does once they are gone: they leave the event bus,
     * so the next test's screens get the driver's messages; the MQTT service leaves the broker.
     */
    public static void closeScreens() {
        // Nulled after stopping, so a second call does nothing to the service.
        if (mqtt != null) {
            stopMqtt(mqtt);
            mqtt = null;
        }
        // Ends the newest screen first, as a back stack is ended from the top.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                // A controller already destroyed throws here. The throw is swallowed so the
                // remaining screens are still ended.
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        SCREENS.clear();
    }

    /** Runs the main looper (its clock too) until the condition holds; the answers come from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        com.draratra.taxi95128.service.Rider.waitUntil(condition);
    }

    /** The next start of that screen, passing over others (the app's answers come in any order). */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> screen) {
        // An array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // Started intents that do not match are taken off the list, so they cannot be asked
            // for later.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // Implicit intents have no component and are passed over.
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The form is name, value pairs. An odd count throws on the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // try-with-resources closes the response. A body that is not a JSON object throws from
        // getAsJsonObject.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(API + url).post(body.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Logs the phone in at the stand-in and keeps the user as the log-in screen does; answers the uid. */
    public static String logIn(String phone) throws Exception {
        post("passenger_v_1_2/user/sendCaptcha", "phone", phone, "type", "1");
        JsonObject login = post("passenger_v_1_2/user/login", "phone", phone, "captcha", Backend.smsCode(phone));
        // The same preference file and keys the log-in screen writes. Uses commit, so they are
        // stored before any screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", login.get("uid").getAsString()).putString("token", login.get("token").getAsString())
                .putString("us_phone", phone).commit();
        return login.get("uid").getAsString();
    }

    /** The user's newest order as the stand-in holds it (null while there is none). */
    public static JsonObject lastOrder(String phone) {
        JsonObject last = null;
        for (JsonElement o : JsonParser.parseString(Backend.control("orders?phone=" + phone)).getAsJsonObject()
                .getAsJsonArray("orders")) {
            last = o.getAsJsonObject();
        }
        return last;
    }

    /** Lets the screens' sounds (the app's raw clips) play. */
    public static void allowSounds() {
        // Hands every data source empty media info, so ShadowMediaPlayer accepts sources it was
        // not told about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** A taxi order placed for the user at the stand-in, as the home page places it; answers its id. */
    public static String placeOrder(String uid) throws Exception {
        return post("Sectionpa/order/addorder", "uid", uid, "type", "1", "start", "解放碑", "start_lonlat", "29.557,106.577",
                "end", "观音桥", "end_lonlat", "29.575,106.533").getAsJsonObject("data").get("or_id").getAsString();
    }

    /** The driver's screen as the home page opens it once a driver has the order (listerorder's "date"). */
    public static Intent driverScreen(String oid) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), WaitingDriverActivity.class)
                .putExtra("driverData", post("sectionpa/order/listerorder", "oid", oid, "way", "0").get("date").toString());
    }

    /** The MQTT service as the home screen starts it, connected to the broker; the screens' sounds play. */
    public static ServiceController<MqttService> startMqtt() throws InterruptedException {
        allowSounds();
        ServiceController<MqttService> service = Robolectric.buildService(MqttService.class,
                new Intent(RuntimeEnvironment.getApplication(), MqttService.class).setAction("MqttService.START"))
                .create().startCommand(0, 1);
        waitUntil(MqttService::isConnected);
        // Waits for the subscriptions as well as the connection, so driver messages sent right
        // after this call are not missed.
        com.draratra.taxi95128.service.Rider.waitForSubscriptions();
        mqtt = service;
        return service;
    }

    private static void stopMqtt(ServiceController<MqttService> service) {
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), MqttService.class).setAction("MqttService.STOP"))
                .startCommand(0, 2);
        // Waits until the broker is left before destroying the service.
        waitUntil(() -> !MqttService.isConnected());
        service.destroy();
    }
}
