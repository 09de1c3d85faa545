/*
 * Replacement for the jzxiang picker's WheelViewAdapter: the items a WheelView shows, by index.
 */
package com.jzxiang.pickerview.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
