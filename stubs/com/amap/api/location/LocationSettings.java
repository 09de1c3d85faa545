/*
 * Part of the stand-in for the AMap location SDK (not an SDK class): reads the position that the
 * stand-in reports from Java system properties, each time it is asked, so a test or the start
 * command can set or move it. The property names and defaults are listed at the top of
 * AMapLocationClient.java. The search stand-ins use the same settings for the city around which
 * they build their answers.
 */
package com.amap.api.location;

public final class LocationSettings {

    private LocationSettings() {
    }

    public static double latitude() {
        return number("amap.location.latitude", 29.608088);
    }

    public static double longitude() {
        return number("amap.location.longitude", 106.500746);
    }

    public static String province() {
        return System.getProperty("amap.location.province", "重庆市");
    }

    public static String city() {
        return System.getProperty("amap.location.city", "重庆市");
    }

    public static String cityCode() {
        return System.getProperty("amap.location.citycode", "023");
    }

    public static String adCode() {
        return System.getProperty("amap.location.adcode", "500112");
    }

    public static String district() {
        return System.getProperty("amap.location.district", "渝北区");
    }

    /** The time between two fixes in milliseconds; 0 or less means one fix only. */
    public static long interval() {
        return (long) number("amap.location.interval", 2000);
    }

    /** The address when none is set: province, city (when it differs) and district. */
    public static String address() {
        String address = System.getProperty("amap.location.address");
        if (address != null) {
            return address;
        }
        String province = province();
        String city = city();
        return province + (city.equals(province) ? "" : city) + district();
    }

    /**
     * True when the name given (a city, province or district name, a city code or an adcode)
     * names the place of these settings. Names are compared with and without their last
     * character, so "重庆" matches "重庆市".
     */
    public static boolean isHere(String name) {
        if (name == null || name.trim().isEmpty()) {
            return true;
        }
        String n = name.trim();
        return sameName(n, city()) || sameName(n, province()) || sameName(n, district())
                || n.equals(cityCode()) || n.equals(adCode());
    }

    static boolean sameName(String a, String b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) {
            return false;
        }
        return a.equals(b) || (b.length() > 1 && a.equals(b.substring(0, b.length() - 1)))
                || (a.length() > 1 && b.equals(a.substring(0, a.length() - 1)));
    }

    private static double number(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
