/*
 * Stand-in for the AMap SDK's ride route result: named by the route listener that the app
 * implements. The app asks only for drive routes, so the stand-in RouteSearch never makes one.
 */
package com.amap.api.services.route;

public final class RideRouteResult {

    private RideRouteResult() {
    }
}
