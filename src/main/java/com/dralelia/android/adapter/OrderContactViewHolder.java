package com.dralelia.android.adapter;

import android.widget.TextView;

/**
 * Caches the name, type and price views of one order contact row for OrderContactAdapter.
 */
public class OrderContactViewHolder {
    final OrderContactAdapter adapter;
    TextView nameView;
    TextView priceView;
    TextView typeView;

    public OrderContactViewHolder(OrderContactAdapter contactAdapter) {
        this.adapter = contactAdapter;
    }
}
