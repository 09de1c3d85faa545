package com.dralelia.model.entity;

/**
 * A banner or advert: image address and the page it links to.
 */
public class NavigationImgBean {
    /**
     * Both fields stay null until set; nothing fills in a default.
     */
    private String img;
    private String link;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
