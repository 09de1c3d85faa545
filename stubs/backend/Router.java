package backend;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Backend stand-in: mockwebserver's dispatcher. It answers CONNECT (the app's HTTPS clients use
 * the stand-in as a tunnelling proxy, so peek() asks for the upgrade to TLS after each CONNECT),
 * then routes each request by "module/controller/action" of /index.php/ URLs in lower case
 * (whatever the host: the app spreads one backend over many host names), by path prefix for pages,
 * images and downloads, and by path on control.example for the controls. One lock: the store.
 */
final class Router extends Dispatcher {

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private final Backend b;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private Handler fallback;

    Router(Backend b) {
        this.b = b;
    }

    /** Registers a handler under routes such as "sectionpa/order/listerorder". */
    void on(Handler h, String... routeKeys) {
        for (String k : routeKeys) {
            routes.put(k.toLowerCase(Locale.ROOT), h);
        }
    }

    /** Registers a handler for every route or path starting with the prefix (longest first wins). */
    void onPrefix(String prefix, Handler h) {
        prefixes.put(prefix.toLowerCase(Locale.ROOT), h);
    }

    /** A control on control.example, by path such as "/driver/take". */
    void onControl(String path, Handler h) {
        routes.put("control:" + path.toLowerCase(Locale.ROOT), h);
    }

    void otherwise(Handler h) {
        fallback = h;
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest rr) {
        if ("CONNECT".equals(rr.getMethod())) {
            return new MockResponse().setResponseCode(200);
        }
        Req r = Req.of(rr);
        MockResponse m = handle(r).toMock();
        if (rr.getHandshake() == null) {
            // a plain HTTP request through the proxy: this connection ends with it
            m.setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
        }
        return m;
    }

    Resp handle(Req r) {
        Resp resp;
        synchronized (b.store) {
            try {
                Handler h = find(r);
                resp = h == null ? Resp.notFound(r.path) : h.handle(r);
            } catch (Exception e) {
                e.printStackTrace(System.out);
                resp = Resp.json(Json.o("ret", 500, "flag", "0", "msg", "服务器错误：" + e, "error", "服务器错误：" + e));
                resp = new Resp(500, resp.type, resp.body);
            }
        }
        System.out.println("backend: " + r + " -> " + resp.code + " " + resp.preview());
        return resp;
    }

    private Handler find(Req r) {
        if (r.isControl()) {
            return routes.get("control:" + r.path.toLowerCase(Locale.ROOT));
        }
        Handler h = routes.get(r.route);
        if (h != null) {
            return h;
        }
        String best = null;
        String lowerPath = r.path.toLowerCase(Locale.ROOT);
        for (String p : prefixes.keySet()) {
            if ((r.route.startsWith(p) || lowerPath.startsWith(p)) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best != null ? prefixes.get(best) : fallback;
    }
}
