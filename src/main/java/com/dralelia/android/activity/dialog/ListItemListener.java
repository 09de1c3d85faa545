/*
 * Receives the position and text of the row picked in ListDialog.
 */
package com.dralelia.android.activity.dialog;

public interface ListItemListener {
    void onItemSelected(int index, String name);
}
