/*
 * Holds a proxy and its login, and builds the HTTP Basic authorization value for it.
 */
package com.taobao.hotfix.http;

import android.util.Base64;

import java.net.Proxy;

public class ProxyCredentials {
    public String username;
    public String password;
    public Proxy  proxy;

    public String getAuthorizationHeader() {
        StringBuilder sb = new StringBuilder(32);
        sb.append(username);
        sb.append(":");
        sb.append(password);
        String basicStr = sb.toString();

        // Encodes with the platform default charset, and Base64.DEFAULT ends the output with a
        // newline that stays in the returned value.
        String encoded = Base64.encodeToString(basicStr.getBytes(), Base64.DEFAULT);
        StringBuilder builder = new StringBuilder(64);
        builder.append("Basic ");
        builder.append(encoded);
        return builder.toString();
    }
}
