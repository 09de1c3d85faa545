/*
 * Checks HTTPS host names by handing each one to the platform's default verifier and returning its
 * answer unchanged.
 */
package com.dralelia.android.rest;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {

    /**
     * Captured once at class load, so a later default-verifier change is not picked up.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        boolean verified = PLATFORM_VERIFIER.verify(hostname, session);
        // Only approvals are logged; a rejected host returns false silently.
        if (verified) {
            Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        }
        return verified;
    }
}
