/*
 * Fills one HttpRequest through chained setters; build returns that same object, so setting after
 * build changes the request already handed out.
 */
package com.taobao.hotfix.http;

/**
 * Builds an HttpRequest.
 */
public class RequestBuilder {
    private final HttpRequest request = new HttpRequest();

    public RequestBuilder setUrl(String url) {
        request.url = url;
        return this;
    }

    public RequestBuilder setSavePath(String savePath) {
        request.savePath = savePath;
        return this;
    }

    public RequestBuilder setFileName(String fileName) {
        request.fileName = fileName;
        return this;
    }

    public HttpRequest build() {
        return request;
    }
}
