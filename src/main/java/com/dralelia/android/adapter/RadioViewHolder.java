/*
 * Holds the single radio button of a KimsSecuritiesAdapter row, stored as the row view's tag.
 */
package com.dralelia.android.adapter;

import android.widget.RadioButton;

public class RadioViewHolder {
    final KimsSecuritiesAdapter owner;
    RadioButton radioButton;

    public RadioViewHolder(KimsSecuritiesAdapter owner) {
        this.owner = owner;
    }
}
