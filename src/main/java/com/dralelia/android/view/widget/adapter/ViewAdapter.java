/*
 * Contract for a widget's adapter: it reports an item count, builds a view per position that may
 * reuse a recycled view, and registers observers of data changes.
 */
package com.dralelia.android.view.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ViewAdapter {
    int getCount();
    View getView(int position, View convertView, ViewGroup parent);
    /**
     * Unlike getView, no position is passed here.
     */
    View getDropDownView(View convertView, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
