/*
 * Stand-in for the WeChat SDK's WXWebpageObject: a web page (its URL) to be shared in a
 * WXMediaMessage.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
