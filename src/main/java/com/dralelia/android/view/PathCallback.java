/*
 * Callback that hands over a selected path as a string.
 */
package com.dralelia.android.view;

public interface PathCallback {

    public void onPathSelected(String path);
}
