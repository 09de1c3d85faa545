/*
 * Background thread that walks the car marker along each queued drive route. Each animateStep
 * takes the head of driveRoutes, places the car marker (or reuses it) at the route's first point,
 * and steps it through the points with a 10 ms pause each. It then drops that route through
 * updateRouteList; when nothing is queued it sleeps one second instead. run repeats steps while
 * the static running flag holds and stops when a sleep is interrupted.
 */
package com.dralelia.android.activity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

class CarAnimThread extends Thread {
	final BaseMapActivity activity;

	CarAnimThread(BaseMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false only when a sleep is interrupted, which ends run; every other path returns
	 * true.
	 */
	public boolean animateStep() {
		// While clearRoutes stays true, the queue is emptied at the start of every step, so
		// nothing gets animated.
		if (activity.clearRoutes) {
			activity.updateRouteList(2, null);
		}
		if (activity.aMap == null || activity.driveRoutes == null 
				|| activity.driveRoutes.size() <= 0) {
			try {
				Thread.sleep(1000);
				return true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}
		if (activity.aMap != null && activity.driveRoutes != null && 
				activity.driveRoutes.size() > 0 && 
				activity.driveRoutes.get(0) != null && 
				activity.driveRoutes.get(0).getLine() != null
				&& activity.driveRoutes.get(0).getLine().getPoints() != null) {
			try {
				if (activity.carMarker == null) {
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.anchor((float)0.5, (float)1.0);
					markerOptions.icon(activity.carIcon);
					markerOptions.position(activity.driveRoutes.get(0).getLine().getPoints()
							.get(0));
					activity.carMarker = activity.aMap.addMarker(markerOptions);
				} else {
					activity.carMarker.setIcon(activity.carIcon);
					activity.carMarker.setPosition(activity.driveRoutes.get(0).getLine().getPoints()
							.get(0));
				}
				// The marker is reset to no rotation each time a route starts.
				activity.carMarker.setRotateAngle((float) 0.0);
				if (!activity.carMarker.isVisible()) {
					activity.carMarker.setVisible(true);
				}
				
				// move the car marker along the route points
				int index = 0;
				// The loop visits each point except the last one; a route with a single point
				// leaves the marker where it was placed.
				while (index < activity.driveRoutes.get(0).getLine().getPoints().size() - 1) {
					LatLng p1 = activity.driveRoutes.get(0).getLine().getPoints().get(index);
					activity.carMarker.setPosition(p1);
					if (!activity.carMarker.isVisible()) {
						activity.carMarker.setVisible(true);
					}
					int delayMs = 10;
					try {
						Thread.sleep(delayMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return false;
					}
					++index;
				}
				if (activity.driveRoutes != null && activity.driveRoutes.size() > 0) {
					activity.updateRouteList(1, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (activity.driveRoutes != null && activity.driveRoutes.size() > 0) {
					activity.updateRouteList(1, null);
				}
			}
		}
		return true;
	}

	@Override
	public void run() {
		while (BaseMapActivity.running) {
			if (!animateStep()) {
				break;
			}
		}
	}
}
