package com.dralelia.android.activity;

import com.amap.api.maps.model.Polyline;

/**
 * One stretch of road the driver's car is moved along on the map (BaseMapActivity's route list,
 * which CarAnimThread walks point by point).
 */
class DriveRoute {
	/**
	 * Set once at construction; every caller gets the same Polyline object.
	 */
	private final Polyline line;

	DriveRoute(Polyline line) {
		this.line = line;
	}

	public Polyline getLine() {
		return line;
	}
}
