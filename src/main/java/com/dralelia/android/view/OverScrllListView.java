/*
 * ListView whose vertical overscroll limit is replaced by a fixed 100 dp, letting the list be
 * pulled past its ends.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

/**
 * 实现回弹效果Listview
 */
public class OverScrllListView extends ListView {


    private int overScrollDistance;


    public OverScrllListView(Context context, AttributeSet attrs) {

        super(context, attrs);
       final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
         // E.g. at density 3 the limit is 300 px.
         overScrollDistance = (int) (100 * metrics.density);
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {


        // Only the vertical limit is overridden; the horizontal one passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, overScrollDistance, isTouchEvent);
    }


}
