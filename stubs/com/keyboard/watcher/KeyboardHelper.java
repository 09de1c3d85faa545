/*
 * Small replacement for the keyboard watcher's KeyboardHelper: watches an activity's window for the
 * soft keyboard. On each layout of the window it compares the window's visible frame with the
 * window's height; when more than a quarter of it is covered the keyboard counts as shown, with the
 * covered part as its height. The listener hears each change (shown or hidden), not every layout.
 */
package com.keyboard.watcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHelper {

    private final View root;
    private KeyboardListener listener;
    private boolean visible;
    private int keyboardHeight;

    public KeyboardHelper(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check();
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private void check() {
        int height = root.getRootView().getHeight();
        if (height <= 0) {
            return;
        }
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int covered = height - frame.bottom;
        boolean shown = covered > height / 4;
        if (shown == visible) {
            return;
        }
        visible = shown;
        if (shown) {
            keyboardHeight = covered;
        }
        if (listener != null) {
            listener.onKeyboardChanged(shown, keyboardHeight);
        }
    }
}
