/*
 * getInstance creates one shared helper lazily. Each getOptions or buildOptions call builds fresh
 * options, whose params builder adds the app's TLS socket factory to every request made with them.
 */
package com.dralelia.android.helper;

import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.SslContextHelper;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;

import javax.net.ssl.SSLContext;

/**
 * Image options for xUtils' image loader: an https image is fetched with the app's TLS context.
 */
public class ImageOptionsHelper {
    private static ImageOptionsHelper instance;

    public static synchronized ImageOptionsHelper getInstance() {
        if (instance == null) {
            instance = new ImageOptionsHelper();
        }
        return instance;
    }

    public ImageOptions buildOptions(String url) {
        return new ImageOptions.Builder()
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    @Override
                    public RequestParams buildParams(RequestParams params, ImageOptions options) {
                        // A new TLS context is made for each request; when none can be made, the
                        // request keeps its default factory.
                        SSLContext sslContext = SslContextHelper.createSslContext(MyApplication.getInstance());
                        if (sslContext != null) {
                            params.setSslSocketFactory(sslContext.getSocketFactory());
                        }
                        return params;
                    }
                }).build();
    }

    public ImageOptions getOptions(String url) {
        return buildOptions(url);
    }
}
