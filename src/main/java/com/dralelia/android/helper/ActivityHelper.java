package com.dralelia.android.helper;

import com.dralelia.control.util2.HttpCallback;

import okhttp3.RequestBody;

/**
 * What the screens send their form requests through; the reply reaches the callback.
 */
public interface ActivityHelper {

    void post(String url, RequestBody body, HttpCallback callback);

    /**
     * AppHelper implements this as a plain post.
     */
    void request(String url, RequestBody body, HttpCallback callback);
}
