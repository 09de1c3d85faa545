/*
 * Scroller that runs every scroll for one set duration, 1500 ms unless setDuration changes it.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
	
	//滑动时间
	private int duration = 1500;

	public FixedDurationScroller(Context context) {
		super(context);
	}
	
	public void setDuration(int milliSeconds){
		duration = milliSeconds;
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is ignored; the stored one is used instead.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
