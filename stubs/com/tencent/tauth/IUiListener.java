/*
 * Stand-in for the QQ SDK's IUiListener: the answer to a QQ request: done, failed with a UiError,
 * or cancelled.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
