/*
 * Stand-in for the AMap SDK's POI search (there is no search server here). searchPOIAsyn builds
 * one page of places from the query and delivers it, with code 1000, to the listener on the main
 * looper. The places are named from the keyword (or, with no keyword, from the categories), lie
 * around the centre of the search bound (or of the query's city, see PlaceMaker) at growing
 * distances within the bound's radius, and carry the district name and a street address there.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceMaker;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private static final int ITEMS_PER_PAGE = 10;
    private static final int DEFAULT_RADIUS_M = 3000;
    private static final String[] SUFFIXES = {"", "(东门)", "(西门)", "南广场", "北站", "服务中心",
            "(南门)", "商业街", "二期", "大厦"};

    /** Calls back with the places found. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search for: a keyword, categories separated by "|", and a city. */
    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /** Limits a search to a circle around a point. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        final OnPoiSearchListener l = listener;
        PlaceMaker.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> items = new ArrayList<>();
        String keyword = query.query == null ? "" : query.query.trim();
        String[] categories = query.ctgr == null ? new String[0] : query.ctgr.split("\\|");
        if (keyword.isEmpty() && (categories.length == 0 || categories[0].trim().isEmpty())) {
            return items;
        }
        String city = query.city == null ? "" : query.city;
        LatLonPoint center = bound != null ? bound.center : PlaceMaker.cityCenter(city);
        int radius = bound != null && bound.radiusInMeters > 0 ? bound.radiusInMeters : DEFAULT_RADIUS_M;
        String area = PlaceMaker.areaName(city);
        int count = Math.min(Math.max(0, query.pageSize), ITEMS_PER_PAGE);
        double turn = 360 * PlaceMaker.fraction(keyword + "|" + query.ctgr);
        for (int i = 0; i < count; i++) {
            int n = Math.max(0, query.pageNum) * count + i;
            String base = keyword.isEmpty() ? categories[n % categories.length].trim() : keyword;
            String title = base + SUFFIXES[n % SUFFIXES.length] + (n >= SUFFIXES.length ? String.valueOf(n / SUFFIXES.length + 1) : "");
            double meters = radius * (n + 1) / (double) (n + 2) * (0.3 + 0.7 * PlaceMaker.fraction(title));
            LatLonPoint point = PlaceMaker.offset(center, meters, turn + 137.5 * n);
            String snippet = PlaceMaker.streetAt(point) + PlaceMaker.numberAt(point) + "号";
            PoiItem item = new PoiItem(point, title, snippet);
            item.setAdName(area);
            items.add(item);
        }
        if (bound != null && bound.isDistanceSort) {
            final LatLonPoint from = center;
            Collections.sort(items, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(PlaceMaker.distance(from, a.getLatLonPoint()),
                            PlaceMaker.distance(from, b.getLatLonPoint()));
                }
            });
        }
        return items;
    }
}
