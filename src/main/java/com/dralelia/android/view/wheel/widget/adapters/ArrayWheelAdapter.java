package com.dralelia.android.view.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a wheel, taken from an array; each is shown as its text.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    /**
     * The context is not kept. The array itself is kept, not copied, so later changes to it show
     * in the wheel.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null items give an empty string instead of throwing.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }
}
