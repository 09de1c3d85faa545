/*
 * Turns the end of one patch download into a status for the status callback: success is logged
 * with the patch version and file and reported as the download-OK code, while failure is logged
 * and reported with the download-fail code.
 */
package com.taobao.hotfix;

import com.taobao.hotfix.aidl.IPatchStatusCallback;
import com.taobao.hotfix.business.PatchInfo;
import com.taobao.hotfix.util.HotFixUtils;
import com.taobao.hotfix.util.LogTool;
import com.taobao.hotfix.util.PatchStatusCode;

import java.io.File;

/**
 * Told by HttpClient2 how a patch download ended; passes it on to the status callback.
 */
public class PatchDownloadCallback {
    final PatchInfo patchInfo;
    final IPatchStatusCallback callback;

    public PatchDownloadCallback(PatchInfo patchInfo, IPatchStatusCallback callback) {
        this.patchInfo = patchInfo;
        this.callback = callback;
    }

    public void onDownloaded(File file) {
        LogTool.info("PatchDownloadCallback", "patch downloaded", "patchVersion", patchInfo.patchVersion, "file", file);
        HotFixUtils.notifyPatchStatus(callback, PatchStatusCode.CODE_SUCCESS_DOWNLOADOK, PatchStatusCode.INFO_SUCCESS_DOWNLOADOK);
    }

    /**
     * The reason becomes the status message unchanged, such as "download status 404" or an
     * exception's text.
     */
    public void onFailed(String reason) {
        LogTool.errorNoThrowable("PatchDownloadCallback", "patch download failed", "reason", reason);
        HotFixUtils.notifyPatchStatus(callback, PatchStatusCode.CODE_ERROR_DOWNLOADFAIL, reason);
    }
}
