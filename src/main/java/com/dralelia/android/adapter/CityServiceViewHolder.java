/*
 * Caches the icon and title views of one service tile, along with the CityServiceAdapter that
 * created it.
 */
package com.dralelia.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CityServiceViewHolder {
    ImageView iconView;
    final CityServiceAdapter adapter;
    TextView nameView;

    CityServiceViewHolder(CityServiceAdapter cityServiceAdapter) {
        this.adapter = cityServiceAdapter;
    }
}
