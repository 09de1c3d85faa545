/*
 * Callback a host implements to learn that OneButtonDialog's confirm button was tapped.
 */
package com.dralelia.android.activity.dialog;

public interface OneButtonListener {
    void onConfirm();
}
