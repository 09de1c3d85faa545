/*
 * Reads a drawable resource's intrinsic width and height and stores width divided by height,
 * rounded half-up to 10 decimals, for getRatio.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageRatio {

	private int width;

	private int height;

	private double ratio;

	public double getRatio() {
		return ratio;
	}

	private void loadDrawableSize(int id, Context context) {
		Drawable drawable = context.getResources().getDrawable(id);

		width = drawable.getIntrinsicWidth();
		height = drawable.getIntrinsicHeight();

		// e.g. 300 by 200 gives 1.5.
		ratio = ArithmeticUtil.divide2(width, height);
	}

	public void load(int id, Context context) {
		loadDrawableSize(id, context);
	}
}
