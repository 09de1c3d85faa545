/*
 * Callback contract for POI list events: opening a menu, receiving loaded names, and updating,
 * selecting or removing an indexed item.
 */
package com.dralelia.android.fragment;

public interface PoiActionListener {
    public void openMenu();

    public void onNamesLoaded(String[] str);

    public void onItemUpdated(int index, String address);

    public void onIndexChanged(int index);

    public void onIndexRemoved(int index);

}
