/*
 * Converts dp and sp values to whole pixels for the app's display.
 */
package com.dralelia.control.util;

import android.content.Context;

import com.dralelia.android.application.MyApplication;

/**
 * Description: 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
public class DensityUtil {

	/**
	 * Captured once at class load; if it was null then, dipToPx returns 0.
	 */
	private static Context appContext = MyApplication.getInstance();

	public static int dipToPx(float dpValue) {
	
		if(appContext != null){
			float scale = appContext.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncation rounds to nearest, e.g. 3dp at density 1.5 gives 4.5 +
			// 0.5, so 5 px.
			return (int) (dpValue * scale + 0.5f);
		}else{
			return 0;
		}
	}

	// sp 转 px
	public static int spToPx(float speValue) {
		float scale = appContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (speValue * scale + 0.5f);
	}
}
