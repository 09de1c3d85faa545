/*
 * Replacement for the jzxiang picker's NumericWheelAdapter: the whole numbers from min to max (both
 * shown) for a WheelView, each written with a format (e.g. "%02d") and followed by a unit (e.g. "时").
 */
package com.jzxiang.pickerview.adapters;

import android.content.Context;

import java.util.Locale;

public class NumericWheelAdapter implements WheelViewAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private final String unit;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String unit) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        String text = format != null ? String.format(Locale.getDefault(), format, value) : Integer.toString(value);
        return unit != null ? text + unit : text;
    }
}
