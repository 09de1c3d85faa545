/*
 * Stand-in for the AMap SDK's location client (there is no positioning device here). Once
 * started, it reports a position to the listener the app registers, on the main looper: the first
 * fix at once, then one every interval until stopLocation or onDestroy. Each fix is read afresh
 * from these Java system properties (defaults in brackets), so changing one moves the user:
 *
 *   amap.location.latitude   latitude in degrees   [29.608088]
 *   amap.location.longitude  longitude in degrees  [106.500746]
 *   amap.location.province   province name         [重庆市]
 *   amap.location.city       city name             [重庆市]
 *   amap.location.citycode   city (phone) code     [023]
 *   amap.location.adcode     district adcode       [500112]
 *   amap.location.district   district name         [渝北区]
 *   amap.location.address    address text          [province, city when it differs, district]
 *   amap.location.interval   ms between fixes, 0 or less for one fix only  [2000]
 *
 * The search stand-ins (com.amap.api.services.*) build their answers around the same place.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(fix());
            }
            long interval = LocationSettings.interval();
            if (started && interval > 0) {
                handler.postDelayed(this, interval);
            } else {
                started = false;
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is kept but never read, and fixes follow LocationSettings.interval(); AMap
     * reports at the interval set on the option.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation fix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(LocationSettings.latitude());
        location.setLongitude(LocationSettings.longitude());
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setProvince(LocationSettings.province());
        location.setCity(LocationSettings.city());
        location.setCityCode(LocationSettings.cityCode());
        location.setAdCode(LocationSettings.adCode());
        location.setDistrict(LocationSettings.district());
        location.setAddress(LocationSettings.address());
        location.setErrorCode(0);
        return location;
    }
}
