/*
 * WebViewClient that loads each link the page navigates to into the same WebView and returns true
 * to mark the URL as handled.
 */
package com.dralelia.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralelia.android.activity.web.WebActivity;

class IntegralMallWebViewClient extends WebViewClient {
    final WebActivity activity;

    IntegralMallWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        webView.loadUrl(str);
        return true;
    }
}
