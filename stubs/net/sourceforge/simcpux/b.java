/*
 * Replacement for the WeChat sample helper under the short name its callers use
 * (net.sourceforge.simcpux.b): a(bitmap, recycle) is the bitmap as PNG bytes (for a shared message's
 * thumbnail); with recycle true the bitmap is recycled afterwards.
 */
package net.sourceforge.simcpux;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class b {

    private b() {
    }

    public static byte[] a(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
