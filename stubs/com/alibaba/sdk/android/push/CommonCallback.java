/*
 * Stand-in for Alibaba cloud push's CommonCallback: the answer to a push-service call, a response on
 * success or an error code and message on failure.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
