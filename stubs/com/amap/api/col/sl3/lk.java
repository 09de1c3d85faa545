/*
 * Stand-in for an AMap SDK internal: the owner of a reporting callback (ll), holding the context
 * the reports are made in; b() gives that context.
 */
package com.amap.api.col.sl3;

import android.content.Context;

class lk {
    private final Context context;

    lk(Context context) {
        this.context = context;
    }

    Context b() {
        return context;
    }
}
