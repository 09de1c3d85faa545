/*
 * Passes a chosen car type back with trip distance and time.
 */
package com.dralelia.android.customControls;

import com.dralelia.model.entity.CarType;

public interface CarInfoCallback {
	
	void chooseCarInfo(CarType carType, float distance, long time);
	
}
