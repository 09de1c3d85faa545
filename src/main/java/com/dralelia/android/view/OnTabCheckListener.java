package com.dralelia.android.view;

import android.widget.RadioGroup;

/**
 * Callback fired after the tab strip handles a check. checkedId is the button index.
 */
public interface OnTabCheckListener {

	/**
	 * 
	 * Method: onTabChecked
	 * Description: 当切换Tab时触发的回调
	 *
	 * @param group RadioGroup
	 * @param checkedId Tab Index
	 * @param itemWidth item Width
	 */
	void onTabChecked(RadioGroup group, int checkedId, float itemWidth);
}
