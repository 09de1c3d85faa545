/*
 * Checks that the backend's taking of an order, carried over MQTT to the running MQTT service,
 * moves the order-waiting screen on to the driver screen with that driver's data. The backend is
 * started once for the class.
 */
package com.draratra.taxi95128.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.android.activity.WaitingOrderActivity;
import com.google.gson.JsonParser;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** What the broker carries reaches the screens through the MQTT service. */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        System.setProperty("amap.location.interval", "0");
        // start() must run before the app makes its first HTTP client. If a backend already runs
        // in this JVM, it is reused and its proxy settings are installed again.
        Backend.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    @Test
    public void anOrderTakenOnTheBrokerMovesTheWaitingScreenOn() throws Exception {
        // The log-in must come before startMqtt, because it stores the phone that startMqtt reads
        // to choose the passenger topic it waits for.
        String order = Rider.placeOrder(Rider.logIn("13600000019"));
        ServiceController<MqttService> mqtt = Rider.startMqtt();
        WaitingOrderActivity waiting = Robolectric.buildActivity(WaitingOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaitingOrderActivity.class).putExtra("or_id", order)).setup().get();

        // The control's JSON answer carries the taking driver's phone under order.phone, which the
        // next screen's data must contain.
        String driverPhone = JsonParser.parseString(Backend.control("driver/take?order=" + order)).getAsJsonObject()
                .getAsJsonObject("order").get("phone").getAsString();
        // The taken order arrives on another thread, so the main looper is polled in 50 ms steps
        // for up to 20 s. Peeking leaves the intent for the next line to take.
        Rider.waitUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        Intent next = shadowOf(waiting).getNextStartedActivity();
        assertEquals(WaitingDriverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("driverData").contains(driverPhone));
        Rider.stopMqtt(mqtt);
    }
}
