package com.taobao.hotfix.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One GET of the patch service or of a patch file, as RequestBuilder builds it: the URL, the
 * headers added to it and, for a download, where the file is saved.
 */
public class HttpRequest {
    public String url;
    public String savePath;
    public String fileName;
    /**
     * Insertion-ordered, so headers go out in the order added; adding a name again replaces its
     * value.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
