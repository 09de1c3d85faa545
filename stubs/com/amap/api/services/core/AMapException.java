/*
 * Stand-in for the AMap SDK's search exception and result codes: CODE_AMAP_SUCCESS (1000) is the
 * code the search stand-ins report with each answer they build; an exception carries the code of
 * the answer it stands for.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
