/*
 * Pick-up screen that fills in a default start point when none is set. It runs an asynchronous
 * AMap POI keyword search in the app's current city. The first result that has coordinates becomes
 * the start text, and its latitude and longitude are stored as the field's tag. The same text and
 * tag are copied to homeFragment.sendSbFragment's destination. Taps on either field open
 * homeFragment's searches with the pair 1,100.
 */
package com.dralelia.android.fragment;

import com.dralelia.android.R;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dralelia.android.application.MyApplication;

import java.util.ArrayList;

public class PickSbUpFragment extends TopMenuBaseFragment implements PoiSearch.OnPoiSearchListener {

    public TextView tvShiftLocation;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    

    @Override
    public int setContentId() {
        return R.layout.fragment_pick_sb_up;
    }

    @Override
    public View initView(View view) {
        tvShiftLocation = (TextView) view.findViewById(R.id.tvShiftLocation);

        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openStartSearch(1,100);
            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openEndSearch(1,100);
            }
        });
        searchPoiPosition();
        return view;
    }

    public void searchPoiPosition(){
        // Returns early when the start field already has non-blank text, so an address that was
        // already chosen is not replaced by a search result.
        if(tvStartAddress != null && tvStartAddress.getText()!=null && tvStartAddress.getText().toString().trim()!=null && !tvStartAddress.getText().toString().trim().equals("") && !tvStartAddress.equals(getString(R.string.str_location))){
            return;
        }

        // The keyword comes from a string resource, the type is empty, and the search is limited
        // to MyApplication's current city.
        query = new PoiSearch.Query(getString(2131689799), "", MyApplication.getInstance().city);
        //keyWord表示搜索字符串，
        //第二个参数表示POI搜索类型，二者选填其一，
        //cityCode表示POI搜索区域

        poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        // The call returns at once. The results arrive later in onPoiSearched through the listener
        // set above.
        poiSearch.searchPOIAsyn();

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 with a non-null result is handled. Any other outcome leaves both
        // fields as they are.
        if (i == 1000) {
            if (poiResult != null) {
                ArrayList<PoiItem> items = poiResult.getPois();
                for (PoiItem item : items) {
                    LatLonPoint latLonPoint = item.getLatLonPoint();
                    if(latLonPoint == null){
                        continue;
                    }
                    double longitude = latLonPoint.getLongitude();
                    double latitude = latLonPoint.getLatitude();
                    String title = item.getTitle();
                    String adName = item.getAdName();
                    String snippet = item.getSnippet();

                    // The district name is added in front when it is missing. For example, adName
                    // "X区" and title "Y路" give "X区Y路", while a title already containing "X区" stays
                    // as it is.
                    if(!snippet.contains(adName)){
                        snippet = adName+snippet;
                    }
                    if(!title.contains(adName)){
                        title = adName+title;
                    }

                    // The start field is checked again because the user may have filled it while
                    // the search ran. A filled field is never overwritten.
                    if(!(tvStartAddress != null && tvStartAddress.getText()!=null && tvStartAddress.getText().toString().trim()!=null && !tvStartAddress.getText().toString().trim().equals(""))){
                        tvStartAddress.setText(title);
                        // The tag is a two-element string array with latitude first, then
                        // longitude. The destination tag on sendSbFragment uses the same order.
                        tvStartAddress.setTag(new String[]{String.valueOf(latitude), String.valueOf(longitude)});
                        homeFragment.sendSbFragment.setTvDestinationAddressFirst(title);
                        homeFragment.sendSbFragment.tvDestinationAddress.setTag(new String[]{String.valueOf(latitude), String.valueOf(longitude)});
                    }

                    // Stops at the first POI that has coordinates, whether or not the fields were
                    // filled. POIs without coordinates are skipped.
                    return;
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
