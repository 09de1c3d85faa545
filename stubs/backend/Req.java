package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Backend stand-in: one request as the handlers see it. Fields come from the query, a urlencoded
 * or multipart body and the /key/value pairs after a route (ThinkPHP style), in order and with
 * repeats, since the app sends some names twice and some with an empty name.
 */
final class Req {

    final String method;
    final String host;
    /** Path without the query, as sent. */
    final String path;
    /** "module/controller/action" in lower case for /index.php/ URLs, else the lower-case path. */
    final String route;
    final List<String[]> fields = new ArrayList<>();
    /** Multipart file parts: name to size in bytes. */
    final Map<String, Integer> files = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();

    private Req(String method, String host, String path, String route) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.route = route;
    }

    static Req of(RecordedRequest rr) {
        // the request line's target: mockwebserver's getPath() turns an absolute-form target into "/"
        String line = rr.getRequestLine() == null ? "" : rr.getRequestLine();
        String[] parts = line.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        String host = rr.getHeader("Host");
        if (target.startsWith("http://") || target.startsWith("https://")) {
            // absolute form, as a plain HTTP request through the proxy has it
            int start = target.indexOf("//") + 2;
            int slash = target.indexOf('/', start);
            host = target.substring(start, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String query = null;
        int q = target.indexOf('?');
        if (q >= 0) {
            query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        Req r = new Req(rr.getMethod(), host == null ? "" : host.toLowerCase(Locale.ROOT), target, routeOf(target));
        for (String name : rr.getHeaders().names()) {
            r.headers.put(name.toLowerCase(Locale.ROOT), rr.getHeader(name));
        }
        if (query != null) {
            r.parseUrlEncoded(query);
        }
        r.parsePathPairs();
        byte[] body = rr.getBody().clone().readByteArray();
        String type = rr.getHeader("Content-Type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                r.parseMultipart(body, type);
            } else if (type == null || type.toLowerCase(Locale.ROOT).contains("urlencoded")) {
                r.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    /** A request made by the stand-in itself (console lines). */
    static Req control(String pathAndQuery) {
        String target = pathAndQuery.startsWith("/") ? pathAndQuery : "/" + pathAndQuery;
        String query = null;
        int q = target.indexOf('?');
        if (q >= 0) {
            query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        Req r = new Req("GET", Settings.CONTROL_HOST, target, routeOf(target));
        if (query != null) {
            r.parseUrlEncoded(query);
        }
        return r;
    }

    static String routeOf(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        int i = lower.indexOf("/index.php/");
        if (i < 0) {
            return lower;
        }
        List<String> parts = segments(lower.substring(i + "/index.php/".length()));
        return String.join("/", parts.subList(0, Math.min(3, parts.size())));
    }

    private static List<String> segments(String s) {
        List<String> parts = new ArrayList<>();
        for (String p : s.split("/")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        return parts;
    }

    private void parsePathPairs() {
        int i = path.toLowerCase(Locale.ROOT).indexOf("/index.php/");
        if (i < 0) {
            return;
        }
        List<String> parts = segments(path.substring(i + "/index.php/".length()));
        for (int k = 3; k + 1 < parts.size(); k += 2) {
            fields.add(new String[] {parts.get(k), decode(parts.get(k + 1))});
        }
    }

    private void parseUrlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.add(new String[] {decode(name), decode(value)});
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + "boundary=".length()).replace("\"", "").trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                files.put(name, content.length());
            } else {
                fields.add(new String[] {name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)});
            }
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        int end = head.indexOf('"', start);
        return end < 0 ? null : head.substring(start, end);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The first non-empty value under any of the names, or null. */
    String get(String... names) {
        for (String name : names) {
            for (String[] f : fields) {
                if (f[0].equals(name) && f[1] != null && !f[1].isEmpty()) {
                    return f[1];
                }
            }
        }
        return null;
    }

    /** Every value under a name (the app sends several under the empty name). */
    List<String> all(String name) {
        List<String> out = new ArrayList<>();
        for (String[] f : fields) {
            if (f[0].equals(name)) {
                out.add(f[1]);
            }
        }
        return Collections.unmodifiableList(out);
    }

    boolean isControl() {
        return Settings.CONTROL_HOST.equals(host);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(method).append(' ').append(host).append(path);
        for (String[] f : fields) {
            sb.append(sb.indexOf(" {") < 0 ? " {" : ", ").append(f[0]).append('=').append(f[1]);
        }
        if (sb.indexOf(" {") >= 0) {
            sb.append('}');
        }
        return sb.toString();
    }
}
