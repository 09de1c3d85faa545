package com.taobao.hotfix.http;

/**
 * The network NetworkStatusHelper last saw: NONE before the first check (or an unknown mobile
 * generation), NO without a connection, a mobile generation, or WIFI.
 */
public enum NetworkType {
    NONE, NO, G2, G3, G4, WIFI;

    public boolean isMobile() {
        // WIFI, NO and NONE all count as not mobile.
        return this == G2 || this == G3 || this == G4;
    }
}
