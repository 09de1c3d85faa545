/*
 * Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat through IWXAPI.sendReq,
 * with the app's transaction id; getType tells which kind it is.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
