/*
 * Reacts to the broadcast registered in initData. When the intent carries locationChange true and
 * the activity has autoFollow on, it reads the latest city and coordinates from MyApplication and
 * passes them to updateLocation, which moves the marker and the camera. A null intent, a missing
 * or false flag, or autoFollow off leaves the map untouched.
 */
package com.dralelia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralelia.android.application.MyApplication;

class LocationReceiver extends BroadcastReceiver {
	final BaseMapActivity activity;

	LocationReceiver(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}
		boolean changed = intent.getBooleanExtra("locationChange", false);
		if(!changed){
			return;
		}
		if(!activity.autoFollow){
			return;
		}
		String city = MyApplication.getInstance().city;
		double latitude = MyApplication.getInstance().latitude;
		double longitude = MyApplication.getInstance().longitude;
		activity.updateLocation(city, latitude, longitude);
	}
}
