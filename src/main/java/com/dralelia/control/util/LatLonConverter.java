/*
 * Copies the latitude and longitude of an AMap services LatLonPoint into a maps LatLng.
 */
package com.dralelia.control.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class LatLonConverter {
	public static LatLng toLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
