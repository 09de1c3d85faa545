/*
 * Stand-in for the AMap SDK's location options: keeps the mode the app asks for. The stand-in
 * client reports the same configured position in every mode.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** The location modes that the app asks for. */
    public enum AMapLocationMode {
        /**
         * Only this mode exists here; AMap also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }
}
