/*
 * Stand-in for Pgyer's PgyCrashManager (a crash-report service, so a plain stand-in): register
 * records that crash reporting was asked for; no report is collected or sent.
 */
package com.pgyersdk.crash;

public class PgyCrashManager {

    private static boolean registered;

    private PgyCrashManager() {
    }

    public static void register() {
        registered = true;
    }
}
