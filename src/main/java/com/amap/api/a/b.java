/*
 * Base for screens hosted by an OfflineMapActivity: subclasses build a RelativeLayout in b() and
 * set up views in a(View), and d() asks the activity to show its screen.
 */
package com.amap.api.a;

import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

public abstract class b {
	protected OfflineMapActivity a = null;

	public abstract RelativeLayout b();

	public abstract void a();

	public abstract void c();

	public final void a(OfflineMapActivity activity) {
		this.a = activity;
	}

	/**
	 * Requires a(OfflineMapActivity) to have been called first, since field a starts null.
	 */
	public final void d() {
		a.showScr();
	}
	
	public abstract void a(View rootView);
}
