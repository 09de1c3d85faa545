/*
 * Caches the time, model, state, start and end views of one trip row for RouteAdapter.
 */
package com.dralelia.android.adapter;

import android.widget.TextView;

class RouteViewHolder {
    final RouteAdapter adapter;
    TextView timeView;
    TextView modelView;
    TextView stateView;
    TextView startView;
    TextView endView;


    RouteViewHolder(RouteAdapter adapter) {
        this.adapter = adapter;
    }
}
