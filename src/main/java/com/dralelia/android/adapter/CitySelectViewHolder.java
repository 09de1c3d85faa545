/*
 * Caches the city name, section letter and divider views of one city row, so CitySelectAdapter can
 * rebind a recycled row without new lookups.
 */
package com.dralelia.android.adapter;

import android.view.View;
import android.widget.TextView;

class CitySelectViewHolder {
    TextView nameView;
    TextView letterView;
    View dividerView;
    final CitySelectAdapter adapter;

    CitySelectViewHolder(CitySelectAdapter citySelectAdapter) {
        this.adapter = citySelectAdapter;
    }
}
