/*
 * Chrome client that passes page load progress to the web view's listener and shows page titles in
 * its title view.
 */
package com.dralelia.android.customControls;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
	final ProgressWebView progressWebView;
	
	public ProgressChromeClient (ProgressWebView wv) {
		super();
		this.progressWebView = wv;
		
	}
	
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}
	
	// 获取加载进度
	public void onProgressChanged(WebView view, int newProgress) {
		
		// Needs setCallBack to have run on the web view; a null listener throws here.
		progressWebView.callBack.onIndexChanged(newProgress);
		super.onProgressChanged(view, newProgress);
	}
	
	// 获取Web页中的标题
	public void onReceivedTitle(WebView view, String title) {
		
		// Needs setTitleViews to have run first.
		progressWebView.titleView.setText(title);
		super.onReceivedTitle(view, title);
	}
}
