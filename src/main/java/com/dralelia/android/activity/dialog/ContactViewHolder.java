/*
 * Caches the image, text and layout views of one contact row. It also keeps the
 * ContactPickerDialog passed in, stored in a field named adapter.
 */
package com.dralelia.android.activity.dialog;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ContactViewHolder {
    final ContactPickerDialog adapter;
    ImageView avatarView;
    TextView nameView;
    TextView phoneView;

    TextView addressView;

    TextView priceView;

    TextView timeView;

    RelativeLayout rootLayout;

    ContactViewHolder(ContactPickerDialog adapter) {
        this.adapter = adapter;
    }
}
