/*
 * Caches the name, type and price views of one contact row for ContactAdapter.
 */
package com.dralelia.android.adapter;

import android.widget.TextView;

public class ContactViewHolder {
    final ContactAdapter adapter;
    TextView nameView;
    TextView priceView;
    TextView typeView;

    public ContactViewHolder(ContactAdapter contactAdapter) {
        this.adapter = contactAdapter;
    }
}
