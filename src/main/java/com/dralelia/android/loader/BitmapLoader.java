package com.dralelia.android.loader;

import android.graphics.drawable.Drawable;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Fetches an image ahead of its display, so xUtils' image cache holds it when a view binds it.
 */
public class BitmapLoader {

    public void load(String url) {
        if (url == null || url.equals("")) {
            return;
        }
        // Results are discarded; only the cache fill matters. A failed fetch is not reported, and
        // the later bind fetches the image itself.
        x.image().loadDrawable(url, null, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
