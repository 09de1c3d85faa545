/*
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to the app's
 * IWXAPIEventHandler.onResp. errCode 0 is success, -1 an error, -2 cancelled by the user; getType is
 * the type of the request answered (5 a payment, 2 a shared message).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
