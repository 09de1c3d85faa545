package com.dralelia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of a BusOrderAdapter row: the texts, the status icon and the two backgrounds.
 */
class BusOrderViewHolder {
    /**
     * The adapter that made this holder. Every view field stays null until the row's views are
     * filled in.
     */
    final BusOrderAdapter adapter;
    TextView orderIdView;
    TextView statusView;
    TextView createdView;
    TextView passengersView;
    TextView ticketCountView;
    TextView dateView;
    TextView startView;
    TextView endView;
    ImageView statusIcon;
    View topBackground;
    View bottomBackground;

    BusOrderViewHolder(BusOrderAdapter adapter) {
        this.adapter = adapter;
    }
}
