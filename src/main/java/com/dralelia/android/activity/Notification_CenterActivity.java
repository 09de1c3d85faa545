/*
 * Shows a fixed remote page in a WebView with its own title bar. initViews binds the views, and
 * initWebView turns on JavaScript, file access and zoom, reports loading progress to progressBar
 * and copies the page title into titleText before loading the page. Both the back image and the
 * hardware back key step back through the WebView history, and only when there is none left does
 * the screen close or fall to the default key handling. onPause and onResume report the screen to
 * the Umeng analytics agent.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class Notification_CenterActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    /**
     * 加载网页进度的进度条
     */
    ProgressBar progressBar;
    private WebView webView;

    TextView titleText;

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.btn_back);
        progressBar = (ProgressBar) this.findViewById(R.id.web_view_bar);
        // The maximum of 100 matches the 0–100 range WebChromeClient reports, so newProgress is
        // used directly.
        progressBar.setMax(100);
        webView = (WebView) this.findViewById(R.id.notification_web);
        titleText = (TextView) this.findViewById(R.id.web_title);
        backButton.setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100; no code here makes it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }
        });
        webView.loadUrl("https://api.taxi.example/xxx/index.php/service_s/Index/custom_service/id/");
        webView.setWebViewClient(new NotificationCenterWebViewClient(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.aty_notification_center);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when the WebView has history to go back to; otherwise the
        // default handling runs. The null check covers a key arriving before initViews has bound
        // webView.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            // 返回上一页面
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume below so the analytics agent sees when this screen
		// stops and starts.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
