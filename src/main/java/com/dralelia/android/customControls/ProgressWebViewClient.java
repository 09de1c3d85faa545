/*
 * Turns WebView navigation events into a step count for a ProgressWebView. onPageStarted clears
 * pageFinished, and each history update during that load raises webView.progress and reports it
 * through callBack.onIndexChanged. A navigation that starts after a finished load first resets the
 * count to 0, so a link followed by two history updates reports 0, then 1, then 2.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProgressWebViewClient extends WebViewClient {

    final ProgressWebView webView;
    /**
     * Starts true, so the very first navigation resets the counter.
     */
    boolean pageFinished = true;

    public ProgressWebViewClient(ProgressWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (!pageFinished) {
            webView.progress++;
            webView.callBack.onIndexChanged(webView.progress);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CookieManager.getInstance().getCookie(url);
        super.onPageFinished(view, url);
        pageFinished = true;

        try {
            // Calls the page's isNeedRightButton function once loading ends; any exception from
            // loadUrl is dropped.
            view.loadUrl("javascript:isNeedRightButton()");
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageFinished = false;

    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Load errors are ignored.
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Any SSL error cancels the request instead of proceeding with it.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in. Returning true stops the
            // WebView from loading the tel: URL and skips the counter reset below.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url));
            webView.context.startActivity(intent);
            return true;
        }

        if (webView.context != null) {
            ((Activity) webView.context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (webView.rightButtonText != null) {
                        webView.rightButtonText.setVisibility(View.GONE);
                        webView.rightButtonText.setTag(null);
                    }
                }
            });
        }
        if (pageFinished) {
            webView.progress = 0;
            webView.callBack.onIndexChanged(webView.progress);
        }
        // false lets the WebView load the URL itself.
        return false;
    }
}
