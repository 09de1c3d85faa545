package com.taobao.hotfix.business;

/**
 * The patch service's answer to an update check: valid only when it names a patch to download;
 * resultCode is the service's code (0 when it answered a patch, -102 when its signature failed).
 */
public class PatchInfo {
    public boolean valid;
    public int resultCode;
    public boolean timestampUpdated;
    public long fileSize;
    public String fileToken;
    public String fileUrl;
    public int patchVersion;
    public String fileHmac;

    /**
     * Only valid is set here; the other fields keep 0, false or null until filled.
     */
    public PatchInfo(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // fileToken and fileHmac are left out.
        return "valid=" + valid + " resultCode=" + resultCode + " patchVersion=" + patchVersion + " fileSize=" + fileSize
                + " fileUrl=" + fileUrl;
    }
}
