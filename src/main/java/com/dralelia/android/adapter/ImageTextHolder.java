/*
 * Caches the title, subtitle and icon views of one row, along with the PositionAdapter that
 * created it.
 */
package com.dralelia.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
    TextView subtitleView;
    final PositionAdapter adapter;
    TextView titleView;
    ImageView iconView;

    ImageTextHolder(PositionAdapter positionAdapter) {
        this.adapter = positionAdapter;
    }
}
