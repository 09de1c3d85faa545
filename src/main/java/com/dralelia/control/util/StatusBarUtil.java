/*
 * Colors an activity's status bar: from API 19 the bar is made translucent, then a
 * SystemBarTintManager paints the given color behind it.
 */
package com.dralelia.control.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= 19) {
            setWindowFlag(activity, true, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(statusColor);
    }


    /**
     * Sets or clears the bits on the window's layout params, e.g. on=false clears them with &=
     * ~bits; setAttributes writes the params back so the change takes effect.
     */
    public static void setWindowFlag(Activity activity, boolean on, int bits) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
