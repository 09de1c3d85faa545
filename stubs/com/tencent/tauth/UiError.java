/*
 * Stand-in for the QQ SDK's UiError: why a QQ request failed (code, message, detail), the same
 * thing as the short-named d that other callers use.
 */
package com.tencent.tauth;

public class UiError extends d {

    public UiError(int code, String message, String detail) {
        super(code, message, detail);
    }
}
