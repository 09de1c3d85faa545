/*
 * Singleton that runs AMap POI searches and feeds the results into a PositionAdapter. getInstance
 * keeps the context of its first call but swaps in the adapter passed each time. searchNearby and
 * searchInCity store a new query and loadMore flag and start an asynchronous search. onPoiSearched
 * turns the returned items into PositionBean rows, prefixing the district name, and tells the
 * adapter to append or replace by loadMore. Because query and loadMore are shared fields, results
 * arriving after a newer search call are handled with the newer flag.
 */
package com.dralelia.android.activity;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchHelper implements PoiSearch.OnPoiSearchListener {

    /**
     * Static, so it holds the first context passed for as long as the class stays loaded.
     */
    private static PoiSearchHelper instance;
    private Context context;
    private PoiSearch search;
    private PositionAdapter callback;
    private PoiSearch.Query query;
    private boolean loadMore = false;

    private PoiSearchHelper(Context context) {
        this.context = context;
    }

    /**
     * The context argument matters only on the first call; later calls just replace the callback.
     */
    public static PoiSearchHelper getInstance(Context context,PositionAdapter callback){
        if (instance == null){
            instance = new PoiSearchHelper(context);
        }
        instance.setCallback(callback);
        return instance;
    }

    private void setCallback(PositionAdapter callback) {
        this.callback = callback;
    }

    public void searchNearby(LatLonPoint point, String keyword, boolean loadMore) {
        this.loadMore = loadMore;
        // Requests 20 items per page; loadMore asks for the page after the previous query and tells
        // the adapter to append, otherwise page 0 is requested and the list is replaced.
        int pageNum = (loadMore && query != null) ? query.getPageNum() + 1 : 0;
        query = new PoiSearch.Query("", "商务住宅|学校|地铁|公交站|景区", keyword);
        query.setPageSize(20);
        query.setPageNum(pageNum);

        // A null point or keyword skips the search, but query has already been replaced, so the
        // next loadMore continues from this page number.
        if (point != null && keyword != null) {
            search = new PoiSearch(context, query);
            search.setOnPoiSearchListener(this);
            // Limits results to a 3000-metre radius around point, sorted by distance.
            search.setBound(new PoiSearch.SearchBound(point, 3000, true));
            search.searchPOIAsyn();
        }
    }

    public void searchInCity(String keyword, String cityName, boolean loadMore) {
        this.loadMore = loadMore;
        // Keyword search with no category filter; page size and number keep the query defaults,
        // and loadMore only decides whether results append or replace.
        query = new PoiSearch.Query(keyword, "", "合川");
        search = new PoiSearch(context, query);
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Any other status code, or a null result, leaves the adapter untouched.
        if (i == 1000) {
            if (poiResult != null) {
                List<PoiItem> poiItems = poiResult.getPois();
                ArrayList<PositionBean> data = new ArrayList<>();

                for (PoiItem poiItem : poiItems) {
                    LatLonPoint point = poiItem.getLatLonPoint();
                    // Items without coordinates are skipped.
                    if (point == null)
                        continue;

                    double longitude = point.getLongitude();
                    double latitude = point.getLatitude();
                    String name = poiItem.getTitle();
                    String adname = poiItem.getAdName();
                    String address = poiItem.getSnippet();

                    // Prefixes the district name unless it is already present: district "D" and
                    // snippet "Road 5" give "DRoad 5"; the title gets the same treatment.
                    if (!address.contains(adname))
                        address = adname + address;
                    if (!name.contains(adname))
                        name = adname + name;

                    PositionBean positionBean = new PositionBean(latitude, longitude, name,
                            address, 0);
                    data.add(positionBean);
                }

                // Uses the loadMore value of the most recent search call, then refreshes the list.
                callback.updatePositions(data, loadMore);
                callback.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
