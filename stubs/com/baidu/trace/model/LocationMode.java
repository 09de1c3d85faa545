/*
 * Stand-in for Baidu trace's LocationMode: how a tracked device finds its position. The stand-in
 * client keeps the mode it is given.
 */
package com.baidu.trace.model;

public enum LocationMode {
    /**
     * Only High_Accuracy here; the SDK also has Battery_Saving and Device_Sensors.
     */
    High_Accuracy
}
