package com.dralelia.android.view.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter contract for views; unlike getView, getDropDownView takes no position.
 */
public interface ViewAdapter {
    int getCount();
    View getView(int paramInt, View paramView, ViewGroup paramViewGroup);
    View getDropDownView(View paramView, ViewGroup paramViewGroup);
    void registerDataSetObserver(DataSetObserver paramDataSetObserver);
    void unregisterDataSetObserver(DataSetObserver paramDataSetObserver);
}
