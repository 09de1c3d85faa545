/*
 * Builds a URL query string from a string map, percent-encoding each key and value in the given
 * charset.
 */
package com.taobao.hotfix.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RequestParamsEncoder {

    public static String nullToEmpty(final String val) {
        return val == null ? "" : val;
    }

    /**
     * Entries come out in the map's iteration order. Entries with a null key are skipped, and a
     * null value becomes "". The trailing "&" is removed. An unsupported charset is logged, and
     * whatever was built before the failure is returned.
     */
    public static String encodeParams(Map<String, String> params, String charset) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        final StringBuilder query = new StringBuilder(64);

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                query.append(URLEncoder.encode(entry.getKey(), charset));
                query.append("=");
                // URLEncoder turns a space into "+", which is rewritten to "%20" only in values.
                // For example, {"a b": "c d"} gives "a+b=c%20d".
                query.append(URLEncoder.encode(nullToEmpty(entry.getValue()), charset).replace("+",
                        "%20"));
                query.append("&");
            }

            query.deleteCharAt(query.length() - 1);
        } catch (UnsupportedEncodingException e) {
            Log.e("Request", "format params failed", e);
        }
        return query.toString();
    }
}
