/*
 * Turns a list of AMap search results into a few labelled markers. addMarkers first thins the
 * working list pois: for each result in the untouched copy filteredPois, other results under 80 m
 * away are removed from pois. It then adds between one and three markers from what remains,
 * skipping any title that contains 停车场. createMarkerOptions and the title and snippet helpers
 * index into pois after that thinning, and removeMarkers takes the added markers off the map.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dralelia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class PoiMarkerManager {
    private AMap aMap;

    private PoiItem selectedPoi;

    /**
     * pois is thinned in place by addMarkers; filteredPois keeps the constructor's full list and
     * drives addMarkers' outer loop.
     */
    private List<PoiItem> pois;
    private List<PoiItem> filteredPois;
    /**
     * Markers added to the map, in the order they were added; indexOfMarker returns positions in
     * this list.
     */
    private ArrayList<Marker> markers;

    final MapPoiAroundFragment fragment;

    /**
     * Both lists are separate copies of _pois, so the removals in addMarkers never change the
     * caller's list.
     */
    public PoiMarkerManager(MapPoiAroundFragment fragment, AMap aMap, List _pois) {
        this.fragment = fragment;
        this.markers = new ArrayList<Marker>();
        this.pois = new ArrayList<PoiItem>();
        this.filteredPois = new ArrayList<PoiItem>();
        this.aMap = aMap;
        this.pois.addAll(_pois);
        this.filteredPois.addAll(_pois);
        this.selectedPoi = null;
    }

    /**
     * Builds options for pois[i], so i must be valid for pois as thinned by addMarkers.
     */
    private MarkerOptions createMarkerOptions(int i) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(pois.get(i).getLatLonPoint().getLatitude(), pois.get(i).getLatLonPoint().getLongitude()));
        String title = this.getPoiTitle(i);
        // markerSideFlag lives on the fragment, so the alternation continues across calls: one
        // call uses point_false with anchor x 0.05, the next uses point_true with anchor x 0.95.
        View markerView;
        // 交替使用左右两种标注样式
        if (fragment.markerSideFlag) {
            fragment.markerSideFlag = false;
            markerView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.point_false, null);
            TextView poiTextView = (TextView) markerView.findViewById(R.id.point_false);
            poiTextView.setText(title);
            // Anchor x 0.05 puts the map point near the view's left edge, so the label extends to
            // the right of the point; the else branch mirrors this with 0.95.
            markerOptions.anchor(0.05f, 0.5f);
        } else {
            fragment.markerSideFlag = true;
            markerView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.point_true, null);
            TextView poiTextView = (TextView) markerView.findViewById(R.id.point_false);
            poiTextView.setText(title);
            markerOptions.anchor(0.95f, 0.5f);
        }
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
        markerOptions.title(getPoiTitle(i));
        markerOptions.snippet(getPoiSnippet(i));
        return markerOptions;
    }

    /**
     * Linear search using equals; returns -1 when the marker is not in markers.
     */
    public int indexOfMarker(Marker marker) {
        int len = this.markers.size();
        for (int i = 0; i < len; i++)
            if (this.markers.get(i).equals(marker))
                return i;
        return -1;
    }

    /**
     * 返回第index的poi的标题。
     *
     * @param index 第几个poi。
     * @return poi的标题。
     */
    protected String getPoiTitle(int index) {
        return pois.get(index).getTitle();
    }

    /**
     * Synchronized like removeMarkers, so adding and removing on the same manager do not
     * interleave.
     */
    public synchronized void addMarkers() {
        List<LatLng> poiLatLngs = new ArrayList<LatLng>();
        for (int index = 0; index < filteredPois.size(); index++) {
            PoiItem poi = filteredPois.get(index);
            if (poi != null) {
                double lat = poi.getLatLonPoint().getLatitude();
                double lon = poi.getLatLonPoint().getLongitude();
                String poiName = poi.getTitle();
                if (!poiName.contains("停车场")) {
                    // Skips a result whose exact coordinates were already recorded as removed, so
                    // a dropped neighbour does not in turn remove others.
                    boolean isRepeat = false;
                    for (LatLng latLng : poiLatLngs) {
                        if (latLng.latitude == lat && latLng.longitude == lon) {
                            isRepeat = true;
                            break;
                        }
                    }
                    // 剔除与该点距离过近的其他poi
                    if (!isRepeat) {
                        LatLng latLng = new LatLng(lat, lon);
                        // j walks pois, which shrinks as entries are removed; the bound keeps j
                        // inside both lists.
                        for (int j = 0; j < filteredPois.size() && pois.size() - 1 >= j; j++) {
                            PoiItem p = pois.get(j);
                            double pLat = p.getLatLonPoint().getLatitude();
                            double pLon = p.getLatLonPoint().getLongitude();
                            String pName = p.getTitle();
                            if (pName.contains("停车场")) {
                                continue;
                            }
                            LatLng p_latLng = new LatLng(pLat, pLon);
                            // Straight-line distance in meters, truncated to int: 79.9 becomes 79
                            // and counts as close, while 80.2 becomes 80 and does not.
                            int distance = (int) AMapUtils.calculateLineDistance(latLng, p_latLng);
                            // The entry being processed (same coordinates and title) is kept, and
                            // every other non-parking result under 80 m is dropped. Example: if A
                            // and B are 50 m apart, processing A removes B from pois and records
                            // B's point, so when the outer loop reaches B in filteredPois it is
                            // treated as a repeat.
                            if (distance < 80 && !(lat == pLat && lon == pLon
                                    && poiName.equals(pName))) {// 判断是否小于指定距离
                                poiLatLngs.add(p_latLng);
                                pois.remove(j);
                                // Step back, because remove shifted the next entry into index j.
                                j--;
                            }
                        }
                    }
                }
            }
        }
        Random random = new Random(4);
        // Math.random() is in [0, 1), so this yields 1, 2 or 3 markers.
        int showMarkerCount = (int) (Math.random() * 3 + 1);
        showMarkerCount = showMarkerCount == 0 ? 1 : showMarkerCount;

        int marker_index = 0;

        // Only results with a non-empty title that does not contain 停车场 count; the loop stops once
        // showMarkerCount markers have been added.
        for (int i = 0; i < pois.size(); i++) {
            PoiItem poi = pois.get(i);
            if (poi != null && !TextUtils.isEmpty(poi.getTitle())
                    && !poi.getTitle().contains("停车场")) {

                if (marker_index >= showMarkerCount)
                    break;

                marker_index++;
                Marker marker = aMap.addMarker(createMarkerOptions(i));
                // The PoiItem is attached so it can be read back from the marker with getObject.
                marker.setObject(poi);
                markers.add(marker);
            }
        }
    }

    public void moveCamera(LatLng latLng) {
        // Animates the camera to zoom 16, centred on the given point.
        this.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * 返回第index的poi的信息内容。
     *
     * @param index 第几个poi。
     * @return poi的信息内容。
     */
    protected String getPoiSnippet(int index) {
        return pois.get(index).getSnippet();
    }

    /**
     * Removes each marker from the map; the markers list itself keeps its entries.
     */
    synchronized public void removeMarkers() {
        if (markers != null && markers.size() > 0) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
    }

}
