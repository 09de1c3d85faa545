/*
 * Shifts a coordinate pair by fixed offsets plus a small polar correction and returns it as
 * {latitude, longitude}.
 */
package com.dralelia.control.util;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class CoordinateTransform {
    public static double PI = Math.PI;
    // 长半轴
    public static double SEMI_MAJOR_AXIS = 6378245.0;
    // 偏心率平方
    public static double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    public static double[] transform(double wgLat, double wgLon) {

        double dLat = wgLat-0.0060;
        double dLon = wgLon-0.0065;
        // Works in polar form: z is the distance from the shifted origin and theta its angle, each
        // nudged by a tiny sine or cosine term before converting back.
        double z = sqrt(dLon * dLon + dLat * dLat) - 0.00002 * sin(dLat * PI);
        double theta = atan2(dLat, dLon) - 0.000003 * cos(dLon * PI);
        dLon = z * cos(theta);
        dLat = z * sin(theta);
        double[] mgPos = new double[] { dLat, dLon };
        return mgPos;
    }


}
