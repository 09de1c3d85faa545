/*
 * Supplies the Tencent UI listener that SharePopup uses for QQ sharing.
 */
package com.dralelia.android.view;

/**
 * 产生ui 监听
 */

public interface UiListenerProvider {

    com.tencent.tauth.IUiListener getUiListener();
}
