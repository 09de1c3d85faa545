package com.taobao.hotfix.http;

import java.util.List;
import java.util.Map;

/**
 * Reads a response header by name, in any case.
 */
public class HeaderUtil {

    /**
     * The first value of the named header, or null when the response has none.
     */
    public static String getHeader(Map<String, List<String>> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        // Scans every entry because HttpURLConnection keeps the server's case in keys and uses a
        // null key for the status line; equalsIgnoreCase(null) is false.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
