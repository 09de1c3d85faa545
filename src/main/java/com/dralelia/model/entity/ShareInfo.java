package com.dralelia.model.entity;

/**
 * A page to share: title, address and an optional description.
 */
public class ShareInfo {
    private String title;
    private String url;
    /**
     * There is no setter, so it stays null here, and toString ignores it.
     */
    private String defaultDescription;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // the text of an SMS share: the title and the address
    @Override
    public String toString() {
        // Title "Ride" with url "u" gives "Ride u". A null title drops out together with its
        // space, and a null url prints as "null".
        return (title == null ? "" : title + " ") + url;
    }
}
