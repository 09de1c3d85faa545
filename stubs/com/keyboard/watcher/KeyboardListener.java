/*
 * Small replacement for the keyboard watcher's KeyboardListener: told when the soft keyboard shows
 * or hides, with its height in pixels (on hiding, the height it had when shown).
 */
package com.keyboard.watcher;

public interface KeyboardListener {

    void onKeyboardChanged(boolean visible, int height);
}
