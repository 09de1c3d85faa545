package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Backend stand-in: the drivers' side on the broker (paho client). It publishes to the
 * passenger's topic what MqttService parses ("pa" 1 order taken, 2 driver status and position,
 * 3 arrived, 4 driver cancelled, 5 fare, 6 paid, 10 city notice, 21 coach orders changed, 200
 * chat), answers the position requests the app publishes on its dispatcher topics with the
 * order's status, and keeps the chat lines the passenger sends to a driver.
 */
final class DriverSide implements MqttCallback {

    static final String PASSENGER_TOPIC = "$push.example/passenger/";
    static final String CITY_TOPIC = "$push.example/passenger/city/";
    static final String CHAT_TOPIC = "$taxi.example/driver/";
    static final String[] REQUEST_TOPICS = {"aservice/dispatcher", "$push.example/service/dispatcher"};
    private static final Pattern ORDER_ID = Pattern.compile("\\d{6,}");

    private final Backend backend;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "backend-driver-side");
        t.setDaemon(true);
        return t;
    });
    private MqttClient client;

    DriverSide(Backend backend) {
        this.backend = backend;
    }

    /** Joins the broker; a broker started a moment ago sometimes drops the first connection, so three tries. */
    void start() throws MqttException {
        for (int attempt = 1; ; attempt++) {
            client = new MqttClient("tcp://127.0.0.1:" + Settings.BROKER_PORT, "backend-driver-side-" + System.nanoTime(),
                    new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            client.setCallback(this);
            client.setTimeToWait(10000);  // no wait on the broker without an end
            try {
                client.connect(options);
                client.subscribe(CHAT_TOPIC + "#", 1);
                for (String topic : REQUEST_TOPICS) {
                    client.subscribe(topic, 1);
                }
                return;
            } catch (MqttException e) {
                System.out.println("backend: driver side, try " + attempt + ": " + e);
                client.close(true);
                if (attempt == 3) {
                    throw e;
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void stop() {
        sender.shutdown();
        try {
            sender.awaitTermination(2, TimeUnit.SECONDS);
            if (client != null) {
                if (client.isConnected()) {
                    client.disconnectForcibly(1000, 2000);
                }
                client.close(true);
            }
        } catch (Exception e) {
            System.out.println("backend: driver side stop: " + e);
        }
    }

    /** Publishes on the topic of the passenger with this phone (kept order: one sender thread). */
    void toPassenger(String phone, Map<String, Object> message) {
        publish(PASSENGER_TOPIC + phone, message);
    }

    void publish(final String topic, Map<String, Object> message) {
        final byte[] payload = Json.write(message).getBytes(StandardCharsets.UTF_8);
        String shown = Json.write(message);
        System.out.println("backend: mqtt " + topic + " " + (shown.length() > 200 ? shown.substring(0, 200) + "..." : shown));
        sender.execute(() -> {
            try {
                MqttMessage m = new MqttMessage(payload);
                m.setQos(1);
                client.publish(topic, m);
            } catch (MqttException e) {
                System.out.println("backend: mqtt publish to " + topic + " failed: " + e);
            }
        });
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        synchronized (backend.store) {
            if (topic.startsWith(CHAT_TOPIC)) {
                String driverPhone = topic.substring(CHAT_TOPIC.length());
                backend.store.chat.add(new String[] {driverPhone, text, Json.time(System.currentTimeMillis())});
                System.out.println("backend: chat to driver " + driverPhone + ": " + text);
                return;
            }
            Matcher m = ORDER_ID.matcher(text);
            while (m.find()) {
                Store.Order o = backend.store.orders.get(m.group());
                if (o != null) {
                    backend.trips.sendStatus(o);
                    return;
                }
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("backend: driver side lost the broker: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
