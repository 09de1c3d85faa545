/*
 * Stand-in for Alibaba cloud push's CloudPushService: registers the device for pushes and binds tags
 * to a target (DEVICE_TARGET: this device) and an account to the device. PushServiceFactory gives
 * the stand-in service.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    int DEVICE_TARGET = 1;

    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);

    void listTags(int target, CommonCallback callback);
}
