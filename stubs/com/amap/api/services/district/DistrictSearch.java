/*
 * Stand-in for the AMap SDK's district search (there is no search server here).
 * searchDistrictAnsy answers with the queried district, on the main looper, with code 1000. When
 * the name is the province, city or district of the location settings (see AMapLocationClient),
 * the answer holds that place with the levels under it down to the settings' district, adcodes
 * taken from the settings' adcode (province: its first two digits and 0000, city: its first four
 * and 00) and the settings' position as centre.
 * Any other name is answered as a city of that name with nothing under it, its centre where
 * PlaceMaker puts that city and a city's adcode taken from the name, in another province than
 * the settings'.
 */
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.location.LocationSettings;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceMaker;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {

    /** Calls back with the districts found. */
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        String name = query == null || query.getKeywords() == null ? "" : query.getKeywords().trim();
        final DistrictResult result = new DistrictResult(search(name),
                new AMapException("success", AMapException.CODE_AMAP_SUCCESS));
        final OnDistrictSearchListener l = listener;
        PlaceMaker.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onDistrictSearched(result);
                }
            }
        });
    }

    private static ArrayList<DistrictItem> search(String name) {
        ArrayList<DistrictItem> found = new ArrayList<>();
        if (name.isEmpty()) {
            return found;
        }
        String adcode = LocationSettings.adCode();
        String provinceCode = adcode.length() >= 2 ? adcode.substring(0, 2) + "0000" : adcode;
        String cityCode = adcode.length() >= 4 ? adcode.substring(0, 4) + "00" : adcode;
        LatLonPoint here = new LatLonPoint(LocationSettings.latitude(), LocationSettings.longitude());
        DistrictItem district = new DistrictItem(LocationSettings.district(), adcode, here, null);
        List<DistrictItem> districts = new ArrayList<>();
        districts.add(district);
        DistrictItem city = new DistrictItem(LocationSettings.city(), cityCode, here, districts);
        List<DistrictItem> cities = new ArrayList<>();
        cities.add(city);
        DistrictItem province = new DistrictItem(LocationSettings.province(), provinceCode, here, cities);
        if (LocationSettings.isHere(name)) {
            if (matches(name, LocationSettings.province())) {
                found.add(province);
            } else if (matches(name, LocationSettings.city())) {
                found.add(city);
            } else {
                found.add(district);
            }
        } else {
            found.add(new DistrictItem(name, cityAdcode(name, provinceCode), PlaceMaker.cityCenter(name), null));
        }
        return found;
    }

    /** A city's adcode (ending 0100) for a place elsewhere, taken from its name. */
    private static String cityAdcode(String name, String hereProvinceCode) {
        int province = 11 + (int) (54 * PlaceMaker.fraction(name));
        if (hereProvinceCode.startsWith(String.valueOf(province))) {
            province++;
        }
        return province + "0100";
    }

    private static boolean matches(String name, String place) {
        return name.equals(place) || place.startsWith(name) || name.startsWith(place);
    }
}
