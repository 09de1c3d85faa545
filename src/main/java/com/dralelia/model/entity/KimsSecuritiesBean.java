/*
 * Holds one selectable entry with kimsId, kimsContent, kimsMount and an isChecked flag. setChecked
 * lets a list track which entries are selected, while the string values are set and read through
 * plain accessors.
 */
package com.dralelia.model.entity;

public class KimsSecuritiesBean {

    private String kimsId;
    private String kimsContent;
    private String kimsMount;

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public String getKimsContent() {
        return kimsContent;
    }

    public String getKimsId() {
        return kimsId;
    }

    public String getKimsMount() {
        return kimsMount;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setKimsContent(String kimsContent) {
        this.kimsContent = kimsContent;
    }

    public void setKimsId(String kimsId) {
        this.kimsId = kimsId;
    }

    public void setKimsMount(String kimsMount) {
        this.kimsMount = kimsMount;
    }
}
