package com.dralelia.model.entity;

/**
 * A route with its distance from the current position, to find the nearest one.
 */
public class RouteBeanDistance {
    /**
     * Stays 0 until set, which would make the route look nearest; set it before comparing.
     */
    private float distance;
    private RouteDataBean routeBean;

    public float getDistance() {
        return distance;
    }

    public RouteDataBean getRouteBean() {
        return routeBean;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setRouteBean(RouteDataBean routeBean) {
        this.routeBean = routeBean;
    }
}
