/*
 * Stand-in for the WeChat SDK's PayResp: WeChat's answer to a PayReq (type 5), naming the prepay
 * order it answers. The stand-in WeChat builds it from the intent it sends back to the app.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
