/*
 * Checks the backend over HTTP with OkHttp and over MQTT with Paho: the backend is started once
 * before the tests and stopped after them, and each test logs a phone number in through the
 * captcha flow, then drives one feature and compares the JSON flags, ret codes and fields it gets
 * back.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in reached as the app reaches it: its own URLs, through the proxy settings. */
public class BackendTest {

    private static final String API = "https://api.taxi.example/xxx/index.php/";
    /**
     * JUnit makes a new instance for each test, so each test gets its own client.
     */
    private final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startStandIn() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Backend.stop();
    }

    /**
     * form is name, value pairs in order, so it must have even length; the response body must be a
     * JSON object, or parsing throws and the test fails.
     */
    private JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (Response r = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private String logIn(String phone) throws Exception {
        assertEquals("1", post(API + "passenger_v_1_2/user/sendCaptcha", "phone", phone, "type", "1").get("flag").getAsString());
        String code = Backend.smsCode(phone);
        // A captcha of 0000 must be refused with flag -1 before the code the backend holds for
        // this phone logs in with flag 1 and yields the uid.
        assertEquals("-1", post(API + "passenger_v_1_2/user/login", "phone", phone, "captcha", "0000")
                .get("flag").getAsString());
        JsonObject login = post(API + "passenger_v_1_2/user/login", "phone", phone, "captcha", code);
        assertEquals("1", login.get("flag").getAsString());
        return login.get("uid").getAsString();
    }

    @Test
    public void aSavedHomeAddressIsListedInTheUserInformation() throws Exception {
        String uid = logIn("13912345678");

        JsonObject saved = post("https://api.passenger.example/xxx/index.php/passenger_v_1_2/user/address",
                "uid", uid, "type", "1", "address", "观音桥步行街", "address_lat", "29.575", "address_lon", "106.533");
        assertEquals("1", saved.get("flag").getAsString());

        JsonObject info = post("https://api.dralelia.example/xxx/index.php/Sectionpa_s_2/user/getUserInfo", "p_id", uid);
        assertEquals(200, info.get("ret").getAsInt());
        assertEquals("观音桥步行街", info.getAsJsonObject("data").get("home_addr").getAsString());
        // The address was saved as type 1, so it must come back as home_addr while com_addr stays
        // empty.
        assertEquals("", info.getAsJsonObject("data").get("com_addr").getAsString());
    }

    @Test
    public void theDriversSideTakingAnOrderPutsOrderTakenOnTheBroker() throws Exception {
        String phone = "13987654321";
        String uid = logIn(phone);
        BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
        MqttClient passenger = new MqttClient("tcp://127.0.0.1:" + Settings.BROKER_PORT, "test-passenger", new MemoryPersistence());
        passenger.connect();
        // Subscribing before the order is placed keeps a message sent as soon as the order is
        // taken from being missed; the queue holds up to ten payloads decoded as UTF-8.
        passenger.subscribe("$push.example/passenger/" + phone, 2, (topic, m) -> received.add(new String(m.getPayload(), "UTF-8")));
        try {
            JsonObject placed = post(API + "passenger_v_1_2/order/addOrder", "uid", uid,
                    "start_addr", "观音桥", "start_lat", "29.575", "start_lon", "106.533",
                    "end_addr", "解放碑", "end_lat", "29.557", "end_lon", "106.577", "type", "1");
            assertEquals(200, placed.get("ret").getAsInt());
            String orderId = placed.getAsJsonObject("data").get("or_id").getAsString();

            // The order is taken with a GET on the control URL, using the or_id that addOrder
            // returned.
            try (Response r = client.newCall(new Request.Builder()
                    .url("https://control.example/driver/take?order=" + orderId).build()).execute()) {
                assertEquals(200, r.code());
            }

            // Waits at most 10 seconds; null means nothing arrived and fails with the message
            // below.
            String message = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no message on the broker", message);
            JsonObject taken = JsonParser.parseString(message).getAsJsonObject();
            assertEquals("1", taken.get("pa").getAsString());
            assertEquals(orderId, taken.get("or_id").getAsString());
            assertEquals("3", taken.get("status").getAsString());
            assertEquals("11", taken.getAsJsonObject("date").get("flag").getAsString());
            assertFalse(taken.getAsJsonObject("date").getAsJsonObject("date").get("license_plate").getAsString().isEmpty());
        } finally {
            passenger.disconnect();
            passenger.close();
        }
    }
}
