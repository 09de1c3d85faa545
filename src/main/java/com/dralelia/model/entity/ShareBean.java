package com.dralelia.model.entity;

/**
 * Share content sent by a web page through the JavaScript bridge, parsed by Gson.
 * platformType: "22" a WeChat chat, "24" a QQ friend, "0" the share panel over the save-image page.
 */
public class ShareBean {
    private String title;
    private String text;
    private String url;
    private String image;
    /**
     * Compare it as text with the codes listed above, not as a number.
     */
    private String platformType;
    /**
     * Address for a QR image; Gson sets it only when the page sends one.
     */
    private String faceShareQRURLString;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getFaceShareQRURLString() {
        return faceShareQRURLString;
    }
}
