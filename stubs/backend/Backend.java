package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Backend stand-in: a plain stand-in of the app's server, its MQTT broker and the drivers' side,
 * in one program. The server is okhttp's mockwebserver acting as a tunnelling proxy with a
 * certificate for every host the app calls, signed by a CA made at start and written to a PKCS12
 * trust store ({@link Settings} points a JVM at it). Everything it holds is in memory and comes
 * from the requests. Start it in-process with {@link #start()}, or on its own with {@link #main}.
 */
public final class Backend {

    /** What a run needs to reach the stand-in. */
    public static final class Ports {
        public final int http;
        public final int mqtt;
        public final File trustStore;

        Ports(int http, int mqtt, File trustStore) {
            this.http = http;
            this.mqtt = mqtt;
            this.trustStore = trustStore;
        }
    }

    private static Backend running;
    /**
     * One CA and server certificate per JVM: an HTTP client the app made while an earlier
     * stand-in ran (a static one) still trusts the next one.
     */
    private static HeldCertificate ca;
    private static HandshakeCertificates handshake;
    /** mockwebserver's server class; see {@link #server}. */
    private static final String MOCK_WEB_SERVER = "okhttp3.mockwebserver.MockWebServer";
    /** Held here: java.util.logging keeps loggers weakly, and would forget the level. */
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MOCK_WEB_SERVER);

    final Store store = new Store();
    final Trips trips = new Trips(this);
    final Router router = new Router(this);
    DriverSide driverSide;
    /**
     * mockwebserver's MockWebServer. It extends JUnit's ExternalResource, and JUnit is on the test
     * class path only, so it is made and called by reflection: stubs/ compiles without JUnit, and
     * the tests and the start command (test class path) run it.
     */
    private Object server;
    private final Broker broker = new Broker();
    private Ports ports;

    private Backend() {
        UserApi.register(router, this);
        OrderApi.register(router, this);
        PayApi.register(router, this);
        TicketApi.register(router, this);
        InfoApi.register(router, this);
        ControlApi.register(router, this);
        SafetyApi.register(router, this);
    }

    /**
     * Starts on a free port and points this JVM at it; a second call returns the running one's
     * ports. Start it before the app makes its first HTTP client.
     */
    public static synchronized Ports start() throws IOException {
        return start(0);
    }

    public static synchronized Ports start(int port) throws IOException {
        if (running != null) {
            // a test of another class loader may have pointed the proxy elsewhere since
            Settings.install(running.ports.http, running.ports.trustStore);
            return running.ports;
        }
        Backend b = new Backend();
        b.open(port);
        running = b;
        Settings.install(b.ports.http, b.ports.trustStore);
        return b.ports;
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.driverSide.stop();
        running.broker.stop();
        try {
            running.serverCall("shutdown", new Class<?>[0]);
        } catch (IOException e) {
            System.out.println("backend: stop: " + e);
        }
        running = null;
    }

    /** The SMS code last sent to a phone, as the person holding that phone would read it; null if none. */
    public static String smsCode(String phone) {
        Backend b = running;
        if (b == null) {
            return null;
        }
        synchronized (b.store) {
            return b.store.codes.get(UserApi.normalPhone(phone));
        }
    }

    /** Whether a client of the broker listens on this topic (the app's MQTT service once it has subscribed). */
    public static boolean subscribed(String topic) {
        Backend b = running;
        return b != null && b.broker.subscribed(topic);
    }

    /** Runs a control as a console line or a test would: "driver/take?order=900001". Answers its JSON. */
    public static String control(String pathAndQuery) {
        Backend b = running;
        if (b == null) {
            throw new IllegalStateException("the backend stand-in is not running");
        }
        Resp r = b.router.handle(Req.control(pathAndQuery));
        return new String(r.body, StandardCharsets.UTF_8);
    }

    /**
     * Robolectric puts Conscrypt first among the security providers; the JDK's TLS classes, on
     * their first use, then ask it for EC parameters it does not have and fail for good. Their
     * first use here is made with the JDK's own providers, and the order is put back.
     */
    private static void prepareJdkTls() throws IOException {
        Provider first = Security.getProviders()[0];
        boolean conscrypt = "Conscrypt".equals(first.getName());
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    private void open(int port) throws IOException {
        prepareJdkTls();
        if (ca == null) {
            ca = new HeldCertificate.Builder()
                    .certificateAuthority(0)
                    .commonName("Backend stand-in CA")
                    .build();
            HeldCertificate.Builder serverCert = new HeldCertificate.Builder()
                    .signedBy(ca)
                    .commonName("backend stand-in");
            for (String host : Settings.HOSTS) {
                serverCert.addSubjectAlternativeName(host);
            }
            handshake = new HandshakeCertificates.Builder()
                    .heldCertificate(serverCert.build(), ca.certificate())
                    .build();
        }
        File trustStore = writeTrustStore(ca);
        // the stand-in logs each request itself; a plain HTTP request through the proxy ends its
        // connection with an error mockwebserver would report
        MOCK_WEB_SERVER_LOG.setLevel(Level.OFF);
        try {
            server = Class.forName(MOCK_WEB_SERVER).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("backend: mockwebserver (and JUnit) must be on the class path", e);
        }
        serverCall("setDispatcher", new Class<?>[] {Dispatcher.class}, router);
        // HTTP/1.1 only, so each request names its host (HTTP/2 would carry it as :authority)
        serverCall("setProtocolNegotiationEnabled", new Class<?>[] {boolean.class}, false);
        serverCall("useHttps", new Class<?>[] {SSLSocketFactory.class, boolean.class}, handshake.sslSocketFactory(), true);
        serverCall("start", new Class<?>[] {InetAddress.class, int.class}, InetAddress.getByName("127.0.0.1"), port);
        try {
            broker.start();
            driverSide = new DriverSide(this);
            driverSide.start();
        } catch (Exception e) {
            serverCall("shutdown", new Class<?>[0]);
            broker.stop();
            throw new IOException("backend: broker or driver side did not start", e);
        }
        ports = new Ports((Integer) serverCall("getPort", new Class<?>[0]), Settings.BROKER_PORT, trustStore);
    }

    private Object serverCall(String method, Class<?>[] types, Object... args) throws IOException {
        try {
            return server.getClass().getMethod(method, types).invoke(server, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static File writeTrustStore(HeldCertificate ca) throws IOException {
        File dir = Settings.directory();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File file = Settings.trustStore();
        try (OutputStream out = new FileOutputStream(file)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("backend-ca", ca.certificate());
            ks.store(out, Settings.TRUST_STORE_PASSWORD.toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        Files.write(new File(dir, "ca.pem").toPath(), ca.certificatePem().getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /**
     * The start command: the stand-in on port 18443 (or -Dbackend.port), the broker on 1883, and
     * a console where each line is a control ("driver/take?order=900001", "sms?phone=...").
     */
    public static void main(String[] args) throws IOException {
        Ports p = start(Integer.getInteger("backend.port", Settings.DEFAULT_PORT));
        System.out.println("backend: stand-in on 127.0.0.1:" + p.http + ", MQTT broker on 127.0.0.1:" + p.mqtt);
        System.out.println("backend: app JVM settings: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + p.http
                + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p.http
                + " -Djavax.net.ssl.trustStore=" + p.trustStore.getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + Settings.TRUST_STORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12 -Djdk.net.hosts.file=" + Settings.HOSTS_FILE);
        System.out.println("backend: controls: https://" + Settings.CONTROL_HOST + "/<control> through the proxy, or type"
                + " <control> here (help: \"help\")");
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            System.out.println(control(line));
        }
        if (line == null) {
            // no console (started in the background): keep serving until the process is ended
            try {
                Thread.currentThread().join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stop();
    }
}
