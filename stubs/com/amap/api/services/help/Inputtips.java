/*
 * Stand-in for the AMap SDK's input tips (there is no search server here). requestInputtips
 * builds the tips for the typed keyword in the city, each a place named from the keyword with the
 * district name of that city and a position a few kilometres around its centre, taken from the
 * name (see PlaceMaker), and delivers them to the listener on the main looper with code 0, the
 * success code its callers check. An empty keyword gets no tips.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceMaker;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final String[] SUFFIXES = {"", "站", "广场", "(东门)", "路口", "大厦"};

    /** Calls back with the tips for a keyword. */
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null) {
            throw new AMapException("no keyword", -1);
        }
        final List<Tip> tips = new ArrayList<>();
        String word = keyword.trim();
        if (!word.isEmpty()) {
            String district = PlaceMaker.areaName(city == null ? "" : city);
            LatLonPoint center = PlaceMaker.cityCenter(city == null ? "" : city);
            for (String suffix : SUFFIXES) {
                String name = word + suffix;
                tips.add(new Tip(name, district, PlaceMaker.offset(center,
                        500 + 4500 * PlaceMaker.fraction(name), 360 * PlaceMaker.fraction(name + "/"))));
            }
        }
        PlaceMaker.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, 0);
                }
            }
        });
    }
}
