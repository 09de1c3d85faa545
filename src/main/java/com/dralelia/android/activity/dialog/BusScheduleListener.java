/*
 * Callbacks a BusScheduleDialog host implements to receive row picks and day-change requests.
 */
package com.dralelia.android.activity.dialog;

import com.dralelia.model.entity.BusScheduleBean;

public interface BusScheduleListener {
    void onBusSelected(String date, BusScheduleBean.DataBean bean);

    void onPreviousDay();

    void onNextDay();
}
