/*
 * Runs one GET per call over a connection opened with fixed timeouts and the request's headers.
 * execute buffers status, headers and body into an HttpResponse2 and answers null on any
 * exception. download streams a 200 body into savePath/fileName and reports the outcome to the
 * PatchDownloadCallback instead of throwing. Both disconnect in finally, and copy closes the input
 * it drains.
 */
package com.taobao.hotfix.http;

import com.taobao.hotfix.PatchDownloadCallback;
import com.taobao.hotfix.util.LogTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends the patch service's GET requests over HttpURLConnection: execute answers the whole
 * response, download saves the body to the request's file and tells the callback.
 */
public class HttpClient2 {

    private static final String TAG = "HttpClient2";
    /**
     * Milliseconds, so 15 s; open applies it separately to connecting and to each read, so a long
     * but steady body is not cut off by it.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * The response to the request, or null when it could not be sent or read.
     */
    public static HttpResponse2 execute(HttpRequest request, String tag) {
        HttpURLConnection connection = null;
        try {
            connection = open(request);
            HttpResponse2 response = new HttpResponse2();
            response.statusCode = connection.getResponseCode();
            response.headers = connection.getHeaderFields();
            // A status of 400 or above has its body on the error stream, which can be null; then
            // body stays null while statusCode and headers are still set.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                response.body = out.toByteArray();
            }
            LogTool.debug(TAG, tag, "url", request.url, "statusCode", response.statusCode);
            return response;
        } catch (Exception e) {
            LogTool.error(TAG, tag + " request failed", e, "url", request.url);
            // Null stands for bad URLs, timeouts and I/O errors alike; the log line is the only
            // place the cause is kept.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves the body to savePath/fileName; the callback is told the file, or why it failed.
     */
    public static void download(HttpRequest request, PatchDownloadCallback callback, String appkey) {
        // Checked before any network use, so a missing URL, folder or name fails at once through
        // the callback.
        if (request.url == null || request.savePath == null || request.fileName == null) {
            callback.onFailed("no patch url or file name");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = open(request);
            int code = connection.getResponseCode();
            // Any status but 200, other 2xx included, fails with its code, e.g. 404 gives
            // "download status 404".
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed("download status " + code);
                return;
            }
            File dir = new File(request.savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, request.fileName);
            // An existing file of that name is overwritten; the inner finally closes it even when
            // copying throws, before the outer catch reports the failure.
            OutputStream out = new FileOutputStream(file);
            try {
                copy(connection.getInputStream(), out);
            } finally {
                out.close();
            }
            LogTool.info(TAG, "download", "appkey", appkey, "file", file);
            callback.onDownloaded(file);
        } catch (Exception e) {
            LogTool.error(TAG, "download failed", e, "url", request.url);
            callback.onFailed(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("GET");
        // Headers with a null value are skipped; the rest are sent in the order they were added.
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    /**
     * Copies in 4096-byte chunks until end of stream and closes only the input; the caller closes
     * out.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
