package com.dralelia.android.helper;

import android.content.Context;

import com.dralelia.control.util2.HttpCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts form requests over okhttp 3. The call runs off the main thread; HttpCallback hands the
 * reply or the failure back to the main thread.
 */
public class AppHelper implements ActivityHelper {
    /**
     * One client for every helper instance, so connections and threads are shared rather than made
     * per screen.
     */
    private static OkHttpClient client;
    protected Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    /**
     * Created lazily under the class lock, so two threads cannot each build one.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    @Override
    public void post(String url, RequestBody body, HttpCallback callback) {
        // url() throws on a malformed URL, and a POST without a body fails. Both happen on the
        // caller's thread, before anything is enqueued.
        Request request = new Request.Builder().url(url).post(body).build();
        getClient().newCall(request).enqueue(callback);
    }

    @Override
    public void request(String url, RequestBody body, HttpCallback callback) {
        post(url, body, callback);
    }
}
