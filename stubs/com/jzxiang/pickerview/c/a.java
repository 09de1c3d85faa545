/*
 * Replacement for the jzxiang picker's date-set listener under the short name its callers use
 * (com.jzxiang.pickerview.c.a): told the time picked in a TimePickerDialog, in milliseconds.
 */
package com.jzxiang.pickerview.c;

import com.jzxiang.pickerview.TimePickerDialog;

public interface a {

    void a(TimePickerDialog timePickerDialog, long millseconds);
}
