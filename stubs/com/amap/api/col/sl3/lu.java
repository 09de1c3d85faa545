/*
 * Stand-in for an AMap SDK internal: the uploader of report lines (there is no report server
 * here). b(line, app) writes each line, with the app it came from, to the android log.
 */
package com.amap.api.col.sl3;

import android.util.Log;

class lu {

    void b(String line, String app) {
        Log.i("amap-report", app + ": " + line);
    }
}
