/*
 * Caches one schedule row's four text views so a recycled row is rebound without lookups; owner
 * holds the creating dialog.
 */
package com.dralelia.android.activity.dialog;

import android.widget.TextView;

class BusScheduleViewHolder {
    final BusScheduleDialog owner;
    TextView timeView;
    TextView descView;
    TextView priceView;
    TextView seatsView;

    BusScheduleViewHolder(BusScheduleDialog owner) {
        super();
        this.owner = owner;
    }
}
