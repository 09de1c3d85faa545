/*
 * Returns a new LatLng shifted by fixed offsets and a small polar correction, leaving the input
 * untouched.
 */
package com.dralelia.control.util;

import com.amap.api.maps.model.LatLng;

public class MapCoordinateUtil {
	public static LatLng correctCoordinate(LatLng ll) {
		double lat = ll.latitude;
		double lon = ll.longitude;

		double x = lon - 0.0065;
		double y = lat - 0.0060;
		// The sine and cosine arguments scale the shifted values by π·3000/180 before the small
		// correction terms.
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * (3.14159265358979324 * 3000.0 / 180.0));
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * (3.14159265358979324 * 3000.0 / 180.0));
		double gg_lng = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);

		LatLng gg = new LatLng(gg_lat, gg_lng);
		return gg;
	}
}
