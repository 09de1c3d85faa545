/*
 * Stand-in for the AMap SDK's BitmapDescriptor: the image of a marker, kept as the drawable
 * resource id it came from or as the bitmap drawn from a view. The stand-in map draws nothing
 * with it; it only keeps it on the marker.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Frees the bitmap drawn from a view; a resource image holds no bitmap. */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public String toString() {
        return resourceId != 0 ? "resource 0x" + Integer.toHexString(resourceId) : "view bitmap";
    }
}
