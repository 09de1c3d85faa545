/*
 * Stand-in for the QQ SDK's UiError: why a QQ request failed: errorCode is the error code,
 * errorMessage the message, errorDetail the detail.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetail = detail;
    }
}
