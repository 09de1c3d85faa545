/*
 * Callback for a loaded bitmap and its URL; the bitmap may be null.
 */
package com.dralelia.control.util;

import android.graphics.Bitmap;

public interface ImageLoadListener {

	void onImageLoaded(Bitmap bitmap, String url);
}
