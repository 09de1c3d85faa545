/*
 * Caches one notification row's child views, looked up once in NotificationAdapter.getView and
 * stored as the row's tag so recycled rows skip further lookups.
 */
package com.dralelia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class NotificationViewHolder {
    TextView contentView;
    LinearLayout container;
    TextView detailView;
    View divider;
    ImageView imageView;
    final NotificationAdapter owner;
    TextView timeView;
    TextView titleView;

    NotificationViewHolder(NotificationAdapter owner) {
        this.owner = owner;
    }
}
