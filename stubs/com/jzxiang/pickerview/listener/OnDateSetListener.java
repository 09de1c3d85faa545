/*
 * Replacement for the jzxiang picker's OnDateSetListener: told the time picked in a
 * TimePickerDialog, in milliseconds.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
