/*
 * Single-method listener called through onComplete when a task is done.
 */
package com.dralelia.android.fragment;

public interface ReadyCallback {
    public void onComplete();
}
