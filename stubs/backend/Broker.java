package backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

/**
 * Backend stand-in: the MQTT broker (moquette) on 127.0.0.1:1883, where MqttService connects as
 * broker.example. Anonymous, in memory, telemetry off. When the port is already taken (another
 * stand-in in the same machine), that broker is used instead.
 */
final class Broker {

    private Server server;
    /** The topics each connected client has subscribed to, so that a test knows when a client listens. */
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    void start() throws IOException {
        if (inUse(Settings.BROKER_PORT)) {
            System.out.println("backend: port " + Settings.BROKER_PORT + " is taken, using the broker that listens there");
            return;
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(Settings.BROKER_PORT));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.so_reuseaddr", "true");
        server = new Server();
        server.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "backend-subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscriptions.computeIfAbsent(message.getClientID(), id -> ConcurrentHashMap.newKeySet())
                        .add(message.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage message) {
                subscriptions.remove(message.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage message) {
                subscriptions.remove(message.getClientID());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                System.out.println("backend: broker: " + error);
            }
        }));
    }

    /** Whether a connected client listens on this topic; true for a broker of another stand-in, which is not seen. */
    boolean subscribed(String topic) {
        return server == null || subscriptions.values().stream().anyMatch(topics -> topics.contains(topic));
    }

    void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }

    private static boolean inUse(int port) {
        try (ServerSocket s = new ServerSocket()) {
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress("127.0.0.1", port));
            return false;
        } catch (IOException e) {
            return true;
        }
    }
}
