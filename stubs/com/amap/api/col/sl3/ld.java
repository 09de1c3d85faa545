/*
 * Stand-in for an AMap SDK internal: a(context) gives the text that names the app a report comes
 * from (its package name, or "" with no context).
 */
package com.amap.api.col.sl3;

import android.content.Context;

final class ld {

    private ld() {
    }

    static String a(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
