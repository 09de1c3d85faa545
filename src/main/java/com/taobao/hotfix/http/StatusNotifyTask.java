package com.taobao.hotfix.http;

import com.taobao.hotfix.util.LogTool;

/**
 * Tells every registered listener the current network status; NetworkStatusHelper runs it on its
 * notifying thread.
 */
class StatusNotifyTask implements Runnable {

    @Override
    public void run() {
        for (NetworkStatusListener listener : NetworkStatusHelper.listeners) {
            // Caught per listener, so one that throws does not stop the rest being told; each
            // reads the status at its own call.
            try {
                listener.onNetworkStatusChanged(NetworkStatusHelper.networkStatus);
            } catch (Exception e) {
                LogTool.error("NetworkStatusHelper", "notify listener failed", e);
            }
        }
    }
}
