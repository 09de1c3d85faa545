/*
 * Holds one HTTP answer (status, content type, body and extra headers) made by factories giving
 * 200 or 404. toMock() converts it for mockwebserver and applies added headers after Content-Type,
 * and preview() shortens it for the log.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** Backend stand-in: one answer (JSON, text, a page, an image, a file). */
final class Resp {

    final int code;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Resp(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    static Resp json(Object o) {
        return new Resp(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(String s) {
        return new Resp(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Resp(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Resp bytes(String type, byte[] data) {
        return new Resp(200, type, data);
    }

    static Resp notFound(String what) {
        return new Resp(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
    }

    Resp header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    MockResponse toMock() {
        MockResponse m = new MockResponse().setResponseCode(code).setHeader("Content-Type", type);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            m.setHeader(h.getKey(), h.getValue());
        }
        return m.setBody(new Buffer().write(body));
    }

    String preview() {
        String s = type.startsWith("image/") || type.startsWith("application/octet") ? "<" + body.length + " bytes>"
                : new String(body, StandardCharsets.UTF_8);
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }
}
