/*
 * Stand-in for the QQ SDK's UI error under the short name some callers use (com.tencent.tauth.d):
 * a is the error code, b the message, c the detail. UiError, the full name, is one of these.
 */
package com.tencent.tauth;

public class d {

    public int a;
    public String b;
    public String c;

    public d(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
