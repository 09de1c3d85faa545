package com.taobao.hotfix.aidl;

/**
 * Told each status of a patch (PatchStatusCode): the patch type, the code, its message and the
 * code shown before it.
 */
public interface IPatchStatusCallback {
    /**
     * The method name is lowercase onload; implementations must match it exactly.
     */
    void onload(int type, int code, String msg, int frontCode);
}
