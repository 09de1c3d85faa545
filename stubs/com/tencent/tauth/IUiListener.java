/*
 * Stand-in for the QQ SDK's IUiListener: the answer to a QQ request. It is the same listener as the
 * short-named b that other callers use, so either can be handed to the stand-in Tencent; an error
 * reaches it as a UiError.
 */
package com.tencent.tauth;

public interface IUiListener extends b {

    void onError(UiError error);

    @Override
    default void onError(d error) {
        onError(error instanceof UiError ? (UiError) error : new UiError(error.a, error.b, error.c));
    }
}
