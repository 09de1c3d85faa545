/*
 * Stand-in for the QQ SDK's UI listener under the short name some callers use
 * (com.tencent.tauth.b): the answer to a QQ request: done, failed with a d, or cancelled.
 * IUiListener, the full name, is one of these.
 */
package com.tencent.tauth;

public interface b {

    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
