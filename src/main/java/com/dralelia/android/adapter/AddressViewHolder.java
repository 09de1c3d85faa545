/*
 * Holds the row layout and address text view that AddressAdapter finds once per inflated row,
 * along with the adapter that created it.
 */
package com.dralelia.android.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class AddressViewHolder {
    final AddressAdapter adapter;
    TextView addressView;
    RelativeLayout layout;

    public AddressViewHolder(AddressAdapter addressAdapter) {
        this.adapter = addressAdapter;
    }
}
