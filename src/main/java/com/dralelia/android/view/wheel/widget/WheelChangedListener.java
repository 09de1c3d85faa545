package com.dralelia.android.view.wheel.widget;

/**
 * Told when a wheel's current item changes.
 */
public interface WheelChangedListener {

    /**
     * oldValue and newValue are item indexes; WheelView calls this only when they differ.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
