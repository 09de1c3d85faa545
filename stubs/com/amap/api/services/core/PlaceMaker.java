/*
 * Part of the AMap search stand-in (not an SDK class): the arithmetic and naming from which the
 * search stand-ins build their answers, all derived from the query, so one query always gets the
 * same answer and another query another one. A city is placed at the position of the location
 * settings (see AMapLocationClient) when it names their place, and elsewhere 20 to 60 km away in
 * a direction taken from its name; a point lies in the nearest of those cities that were asked
 * about. Answers are delivered on the main looper.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSettings;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlaceMaker {
    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final String[] STREETS = {"人民路", "解放路", "建设路", "中山路", "新华路",
            "和平路", "长江路", "文化路", "胜利路", "青年路", "光明路", "民主路"};
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> PLACED = ConcurrentHashMap.newKeySet();

    private PlaceMaker() {
    }

    public static void deliver(Runnable answer) {
        MAIN.post(answer);
    }

    /** A number from 0 to 1 taken from the text; the same text gives the same number. */
    public static double fraction(String text) {
        int h = (text == null ? "" : text).hashCode() * 0x9E3779B1;
        return (h >>> 1) / (double) Integer.MAX_VALUE;
    }

    /** The point the given distance (metres) away in the given direction (degrees from north). */
    public static LatLonPoint offset(LatLonPoint from, double meters, double bearingDegrees) {
        double d = meters / EARTH_RADIUS_M;
        double bearing = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(from.getLatitude());
        double lng1 = Math.toRadians(from.getLongitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLonPoint(round(Math.toDegrees(lat2)), round(Math.toDegrees(lng2)));
    }

    /** The great-circle distance in metres (haversine). */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** The centre of the named city (see the class comment). */
    public static LatLonPoint cityCenter(String city) {
        LatLonPoint here = new LatLonPoint(LocationSettings.latitude(), LocationSettings.longitude());
        if (LocationSettings.isHere(city)) {
            return here;
        }
        PLACED.add(city.trim());
        return offset(here, 20000 + 40000 * fraction(city), 360 * fraction(city + "/"));
    }

    /** The city a point lies in: the nearest of the settings' city and the cities placed elsewhere. */
    public static String cityAt(LatLonPoint point) {
        String city = LocationSettings.city();
        float nearest = distance(point, cityCenter(city));
        for (String placed : PLACED) {
            float d = distance(point, cityCenter(placed));
            if (!LocationSettings.isHere(placed) && d < nearest) {
                nearest = d;
                city = placed;
            }
        }
        return city;
    }

    /** The district name for places in the named city: the settings' district, or the city. */
    public static String areaName(String city) {
        return LocationSettings.isHere(city) ? LocationSettings.district() : city.trim();
    }

    /** The province for the named city: the settings' province, or the city itself. */
    public static String provinceName(String city) {
        return LocationSettings.isHere(city) ? LocationSettings.province() : city.trim();
    }

    /** The city name for the named city: the settings' city, or the city itself. */
    public static String cityName(String city) {
        return LocationSettings.isHere(city) ? LocationSettings.city() : city.trim();
    }

    /** The street at a point: the same for points within a few hundred metres. */
    public static String streetAt(LatLonPoint point) {
        long cell = (long) Math.floor(point.getLatitude() * 200) * 31 + (long) Math.floor(point.getLongitude() * 200);
        return STREETS[(int) Math.floorMod(cell, (long) STREETS.length)];
    }

    /** The house number at a point along its street. */
    public static int numberAt(LatLonPoint point) {
        long n = (long) Math.floor(point.getLatitude() * 10000) * 7 + (long) Math.floor(point.getLongitude() * 10000) * 13;
        return 1 + (int) Math.floorMod(n, 300L);
    }

    private static double round(double degrees) {
        return Math.round(degrees * 1e6) / 1e6;
    }
}
