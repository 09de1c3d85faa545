/*
 * Caches the city name view that CityAdapter reuses across row binds.
 */
package com.dralelia.android.adapter;

import android.widget.TextView;

class CityViewHolder {
    final CityAdapter adapter;

    TextView nameView;

    CityViewHolder(CityAdapter cityAdapter) {
        adapter = cityAdapter;
    }
}
