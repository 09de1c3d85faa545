package com.taobao.hotfix.http;

/**
 * Told by NetworkStatusHelper when the network status or the apn changes.
 */
public interface NetworkStatusListener {
    /**
     * Called on the notifying thread; an exception thrown here is logged and not passed on.
     */
    void onNetworkStatusChanged(NetworkType status);
}
