/*
 * Replacement for the WeChat sample's Util: bmpToByteArray(bitmap, recycle) is the bitmap as PNG
 * bytes (for a shared message's thumbnail); with recycle true the bitmap is recycled afterwards.
 */
package net.sourceforge.simcpux;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    private Util() {
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
