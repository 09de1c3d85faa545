/*
 * Callback TwoButtonDialog invokes, before dismissing, when its message view is tapped.
 */
package com.dralelia.android.activity.dialog;

public interface TwoButtonListener {
    void onOk();
}
