/*
 * Holds the image text and URLs for one private-car type: st plus small and large picture URLs,
 * each with plain accessors.
 */
package com.dralelia.model.entity;

/***
 * 专车界面类型选择图片
 *
 */
public class ImageCarTypeBean {

    /**
     * 专车用车类型说明映图
     */
    private String st;

    /**
     * 小图
     */
    private String mpic_url;

    /**
     * 大图
     */
    private String apic_url;

    public String getApic_url() {
        return apic_url;
    }

    public String getMpic_url() {
        return mpic_url;
    }

    public String getSt() {
        return st;
    }

    public void setApic_url(String apic_url) {
        this.apic_url = apic_url;
    }

    public void setMpic_url(String mpic_url) {
        this.mpic_url = mpic_url;
    }

    public void setSt(String st) {
        this.st = st;
    }

    @Override
    public String toString() {
        // Returns several lines: a fixed Chinese heading followed by st, then each URL on its own
        // line.
        return "专车类型图片:"+
                "st:" + st +"\n" +
                "mpic_url:" + mpic_url +"\n"+
                "apic_url:" + apic_url;
    }
}
