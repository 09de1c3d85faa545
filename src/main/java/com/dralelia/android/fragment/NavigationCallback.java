/*
 * Listener for a navigation run's start, four-string result, stop, error and finish.
 */
package com.dralelia.android.fragment;

public interface NavigationCallback {
    void onStart();
    void onResult(String first, String second, String third, String fourth);
    void onStop();
    void onError();
    void onFinish();
}
