/*
 * Stand-in for the AMap SDK's district query: the name to look for, the level it is at and
 * whether the boundary is wanted (the stand-in has no boundaries).
 */
package com.amap.api.services.district;

public class DistrictSearchQuery {
    public static final String KEYWORDS_PROVINCE = "province";
    public static final String KEYWORDS_CITY = "city";

    private String keywords;
    private String keywordsLevel;
    private boolean showBoundary;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywordsLevel(String keywordsLevel) {
        // The stub's search never reads the level, unlike the SDK, which uses it to narrow the
        // match.
        this.keywordsLevel = keywordsLevel;
    }

    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
    }
}
