/*
 * Replacement for the jzxiang picker's Type: which wheels the time picker shows: year, month and day,
 * or day, hour and minute.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY,
    DAY_HOUR_MIN
}
