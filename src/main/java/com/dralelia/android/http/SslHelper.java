package com.dralelia.android.http;

import com.dralelia.control.util2.SslContextHelper;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Makes the https connections opened from here on use the app's TLS context.
 */
public class SslHelper {

    /**
     * Sets the process-wide default for HttpsURLConnection. If createSslContext returns null, the
     * platform default stays.
     */
    public static void setupSsl() {
        SSLContext sslContext = SslContextHelper.createSslContext(null);
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
    }
}
