package com.taobao.hotfix.http;

import java.util.List;
import java.util.Map;

/**
 * What the patch service answered: the status code, the headers as sent and the body.
 */
public class HttpResponse2 {
    public int statusCode;
    /**
     * One list per header name, since a header may be sent more than once.
     */
    public Map<String, List<String>> headers;
    public byte[] body;
}
