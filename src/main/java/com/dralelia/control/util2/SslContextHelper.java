/*
 * Builds a new TLS SSLContext on each call and keeps the latest one in a static field; returns
 * null after printing the stack trace if creation or init fails.
 */
package com.dralelia.control.util2;

import android.content.Context;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class SslContextHelper {
	private static SSLContext sslContext;

	public static SSLContext createSslContext(Context context) {
		try {
			sslContext = SSLContext.getInstance("TLS");
			// null trust managers: use the platform's default certificate validation
			sslContext.init(null, null, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sslContext;
	}
}
