/*
 * Stand-in for the WeChat SDK's WXMediaMessage: a message to share: its object (e.g. a web page), a
 * title, a description and a thumbnail image's bytes.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries: a web page, for this app. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
