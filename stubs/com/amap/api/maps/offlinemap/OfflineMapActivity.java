/*
 * Stand-in for the AMap SDK's offline map screen (there are no offline map data here): a plain
 * activity whose screen is an empty frame. showScr puts that screen back, as the pages of
 * com.amap.api.a.b ask when they close.
 */
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class OfflineMapActivity extends Activity {
    private FrameLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScr();
    }

    public void showScr() {
        if (screen == null) {
            screen = new FrameLayout(this);
        }
        setContentView(screen);
    }
}
