/*
 * WebViewClient that loads each link the page navigates to into the same WebView and returns true
 * to mark the URL as handled.
 */
package com.dralelia.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NotificationCenterWebViewClient extends WebViewClient {
    final Notification_CenterActivity activity;

    NotificationCenterWebViewClient(Notification_CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        webView.loadUrl(str);
        return true;
    }
}
