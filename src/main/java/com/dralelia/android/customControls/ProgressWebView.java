/*
 * WebView that keeps references to surrounding title-bar views and a listener, which its
 * package-private fields expose to ProgressChromeClient. initWebClients installs
 * ProgressWebViewClient and ProgressChromeClient, each given this view. setTitleViews and
 * setCallBack must run before a page loads so progress and title updates have targets.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralelia.android.fragment.PoiActionListener;

public class ProgressWebView extends WebView {
	TextView titleView;
	TextView rightButtonText;
	private ImageButton backButton;
	PoiActionListener callBack;
	Context context;
	
	private boolean loading = false;
	int progress = 0;
	private String titleKey = "title";
	private TextView secondaryTextView;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Must be called after construction, since the constructor does not install the clients.
	 */
	public void initWebClients(){
		setWebViewClient(new ProgressWebViewClient(this));
		setWebChromeClient(new ProgressChromeClient(this));
	}
	
	public void setTitleViews(TextView title, TextView subtitle){
		titleView = title;
		secondaryTextView = subtitle;
	}
	
	public void setProgressBar(ProgressBar nprogressBar){
	}
	
	@Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
	public void setTvBtnRight(TextView  canel){
		this.rightButtonText = canel;
	}
	
	public void setBackVisibility(ImageButton button){
		backButton = button;
	}
	
/**
 * The cast throws ClassCastException unless the activity implements PoiActionListener.
 */
public void setCallBack(Activity cb) {
		
		callBack = (PoiActionListener)cb;
		
	}
	
}
