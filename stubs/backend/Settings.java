package backend;

import java.io.File;

/**
 * Backend stand-in: the settings of the JVM that runs the app, in one place. No URL or host name
 * in the app changes: its HTTPS and HTTP clients go through the stand-in as their proxy
 * (https.proxyHost/https.proxyPort, http.*), trust the certificate authority the stand-in makes
 * at start (javax.net.ssl.trustStore*), and the MQTT broker name resolves through the hosts file
 * {@link #HOSTS_FILE}, which the JVM reads once, so it goes on the command line:
 * {@code -Djdk.net.hosts.file=stubs/backend/hosts} (surefire's argLine, the start command).
 */
public final class Settings {

    /** The broker's name as MqttService has it, and its port. */
    public static final String BROKER_HOST = "broker.example";
    public static final int BROKER_PORT = 1883;

    /** The stand-in's proxy port when it runs on its own (the start command). */
    public static final int DEFAULT_PORT = 18443;

    /** Maps broker.example (and localhost) to 127.0.0.1; read once per JVM. */
    public static final String HOSTS_FILE = "stubs/backend/hosts";

    public static final String TRUST_STORE_PASSWORD = "backend";

    /** The host of the stand-in's own controls (driver's side, SMS codes, payments). */
    public static final String CONTROL_HOST = "control.example";

    /** Every host the app calls; the stand-in's certificate names each of them. */
    public static final String[] HOSTS = {
            "api.dralelia.example", "api.example", "api.passenger.example", "api.ride.example",
            "api.service.example", "api.taxi-service.example", "api.taxi.example", "app-server.example",
            "app.example", "carimages.example", "cdn.example", "rides.example", "server.example",
            "service.example", "taxi-api.example", "taxi-service.example", "taxi.example",
            "ticket.example", "apis-hotfix.example", "api.hotfix-daily.example", "cookie.example",
            CONTROL_HOST, "localhost"};

    private Settings() {
    }

    /** Where the stand-in writes its CA: target/backend unless -Dbackend.dir says otherwise. */
    public static File directory() {
        return new File(System.getProperty("backend.dir", "target/backend"));
    }

    public static File trustStore() {
        return new File(directory(), "ca.p12");
    }

    /** Points this JVM's HTTP(S) clients at the stand-in listening on 127.0.0.1:port. */
    public static void install(int port, File trustStore) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** For a JVM started beside a running stand-in: its default port and trust store. */
    public static void install() {
        install(Integer.getInteger("backend.port", DEFAULT_PORT), trustStore());
    }
}
