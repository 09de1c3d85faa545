/*
 * Stand-in for the AMap SDK's geocoder (there is no geocoding server here). Each answer is built
 * from its query and delivered, with code 1000, to the listener on the main looper:
 * - geocode: the address is placed within 8 km of the centre of the query's city, at a distance
 *   and direction taken from the address text (see PlaceMaker), so one address always lands on
 *   the same point; the province and full address are those of the city.
 * - regeocode: the address of the point is built from the city it lies in (PlaceMaker.cityAt) and
 *   a street and number taken from the point, with three places around it within the query radius.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceMaker;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final String[] NEARBY = {"号", "号院", "公交站"};

    /** Calls back with geocode and reverse geocode answers. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(geocode(query));
        final OnGeocodeSearchListener l = listener;
        PlaceMaker.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(query, regeocode(query));
        final OnGeocodeSearchListener l = listener;
        PlaceMaker.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static List<GeocodeAddress> geocode(GeocodeQuery query) {
        String name = query.getLocationName() == null ? "" : query.getLocationName().trim();
        if (name.isEmpty()) {
            return Collections.emptyList();
        }
        String city = query.getCity() == null ? "" : query.getCity();
        String province = PlaceMaker.provinceName(city);
        String cityName = PlaceMaker.cityName(city);
        String prefix = province + (cityName.equals(province) ? "" : cityName);
        LatLonPoint point = PlaceMaker.offset(PlaceMaker.cityCenter(city),
                8000 * PlaceMaker.fraction(name), 360 * PlaceMaker.fraction(name + "#"));
        String formatAddress = name.startsWith(province) || name.startsWith(cityName) ? name : prefix + name;
        List<GeocodeAddress> list = new ArrayList<>();
        list.add(new GeocodeAddress(formatAddress, name, province, point));
        return list;
    }

    private static RegeocodeAddress regeocode(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String city = PlaceMaker.cityName(PlaceMaker.cityAt(point));
        String province = PlaceMaker.provinceName(city);
        String district = PlaceMaker.areaName(city);
        String street = PlaceMaker.streetAt(point);
        int number = PlaceMaker.numberAt(point);
        String formatAddress = province + (city.equals(province) ? "" : city) + district + street + number + "号";
        float radius = query.getRadius() > 0 ? query.getRadius() : 200;
        List<PoiItem> pois = new ArrayList<>();
        for (int i = 0; i < NEARBY.length; i++) {
            LatLonPoint at = PlaceMaker.offset(point, radius * (i + 1) / (NEARBY.length + 1), 120 * i + 30);
            String title = i == 0 ? street + number + NEARBY[i]
                    : PlaceMaker.streetAt(at) + PlaceMaker.numberAt(at) + NEARBY[i];
            PoiItem item = new PoiItem(at, title, district + street);
            item.setAdName(district);
            pois.add(item);
        }
        return new RegeocodeAddress(formatAddress, province, city, district, street + number + "号", pois);
    }
}
