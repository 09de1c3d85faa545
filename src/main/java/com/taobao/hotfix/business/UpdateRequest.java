package com.taobao.hotfix.business;

/**
 * What an update check sends: the app's key and version, its channel, the patch version it holds,
 * the device info, and the secret the request and the answer are signed with.
 */
public class UpdateRequest {
    public String appKey;
    public String appVersion;
    public String channel;
    public String version;
    public String info;
    /**
     * Signs both the request and the answer; no field is checked or defaulted here.
     */
    public String secret;
}
