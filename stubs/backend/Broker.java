package backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/**
 * Backend stand-in: the MQTT broker (moquette) on 127.0.0.1:1883, where MqttService connects as
 * broker.example. Anonymous, in memory, telemetry off. When the port is already taken (another
 * stand-in in the same machine), that broker is used instead.
 */
final class Broker {

    private Server server;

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
        server.startServer(new MemoryConfig(p), Collections.emptyList());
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
