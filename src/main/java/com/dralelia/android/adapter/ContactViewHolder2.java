/*
 * Caches one contact row's text views and its edit and delete buttons, along with the adapter that
 * created it.
 */
package com.dralelia.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder2 {
    final ContactAdapter2 adapter;

    TextView nameView;
    TextView typeView;
    TextView certificateView;

    ImageView editButton;
    ImageView deleteButton;

    ContactViewHolder2(ContactAdapter2 ca) {
        adapter = ca;
    }
}
