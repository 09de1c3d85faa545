/*
 * Applies a driver-position reply. onSuccess casts the result to String and hands it to
 * handleSuccess. Flag "1" parses the driver's lat and lon, updates orderType and picks the marker
 * by type and trip start. Type 1 always uses the waiting icon; the car types use the car icon and,
 * once started, fare and time fields. Flag "-1" stops position polling and resets map and order
 * views. Any parse error is swallowed.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.dralelia.control.util.CoordinateTransform;
import com.dralelia.model.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$32 extends AjaxCallBack {
    final HomeFragment fragment;

    HomeFragment$32(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleSuccess(String result) {
        super.onSuccess(result);
        if (result != null) {
            try {
                String flag = ResponseParser.getInstance().getFlag(result);
                if (flag.equals("1")) {
                    LatLng latLng;
                    List<LatLng> latLngs = new ArrayList<>();
                    String lat;
                    String lon;
                    String data = ResponseParser.getInstance().getValue(result, "data");
                    lat = ResponseParser.getInstance().getValue(data, "lat");
                    lon = ResponseParser.getInstance().getValue(data, "lon");
                    String type = ResponseParser.getInstance().getValue(data, "type");
                    String yytime = ResponseParser.getInstance().getValue(data, "yytime");
                    // A missing or non-numeric lat or lon throws here, and the catch below drops
                    // the whole reply.
                    latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    latLngs.add(latLng);
                    // An absent type keeps orderType unchanged and puts "111" only in the local
                    // copy, so the type-1 branch below is skipped.
                    if (type == null || type.equals("")) {
                        type = "111";
                    } else {
                        HomeFragment homeFragment;
                        if (type.equals(String.valueOf(2)) || type.equals(String.valueOf(3)) || type.equals(String.valueOf(4)) || this.fragment.isServiceType(type)) {
                            homeFragment = this.fragment;
                        } else {
                            homeFragment = this.fragment;
                        }
                        // A non-numeric type throws here and abandons the reply before any marker
                        // is drawn.
                        homeFragment.orderType = Integer.parseInt(type);
                    }
                    // applyOrderType sees the new orderType before the marker is drawn.
                    this.fragment.applyOrderType(this.fragment.orderType, false);
                    String start = ResponseParser.getInstance().getValue(data, "start");
                    String startTime;
                    String orderPrice;
                    String uncouponPrice;
                    String payPrice;
                    String mile;
                    // Type 1: start empty or "0" draws a marker with the last flag false, and a
                    // positive start such as "3" draws it with true; a negative start draws
                    // nothing.
                    if (type.equals(String.valueOf(1))) {
                        this.fragment.sendOrderState = 341;
                        if (start == null || start.equals("") || start.equals("0")) {
                            this.fragment.showDriverMarker(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), this.fragment.waitIcon, 0, false, "0", "0", "0", "0", "0", false, yytime);
                        } else if (Integer.parseInt(start) > 0) {
                            this.fragment.showDriverMarker(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), this.fragment.waitIcon, 0, false, "0", "0", "0", "0", "0", true, yytime);
                        }
                    } else if (type.equals(String.valueOf(2)) || type.equals(String.valueOf(3)) || type.equals(String.valueOf(4)) || this.fragment.isServiceType(type) || type.equals(String.valueOf(7))) {
                        if (start == null || !start.equals("1")) {
                            if (start == null || start.equals("0")) {
                                this.fragment.sendOrderState = 341;
                                this.fragment.showDriverMarker(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), this.fragment.carIcon, Integer.parseInt(type), false, "0", "0", "0", "0", "0", false, yytime);
                            }
                        } else {
                            // The reply fields are passed to showDriverMarker in the order money,
                            // nmoney, tmoney, length, otime.
                            orderPrice = ResponseParser.getInstance().getValue(data, "money");
                            uncouponPrice = ResponseParser.getInstance().getValue(data, "length");
                            startTime = ResponseParser.getInstance().getValue(data, "otime");
                            payPrice = ResponseParser.getInstance().getValue(data, "nmoney");
                            mile = ResponseParser.getInstance().getValue(data, "tmoney");
                            this.fragment.sendOrderState = 342;
                            HomeFragment homeFragment = this.fragment;
                            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                            BitmapDescriptor icon = this.fragment.carIcon;
                            int parseInt = Integer.parseInt(type);
                            homeFragment.showDriverMarker(latLng, icon, parseInt, true, orderPrice, payPrice, mile, uncouponPrice, startTime, false, yytime);
                        }
                    }
                    // Markers get the raw lat and lon, while the camera target goes through
                    // CoordinateTransform, and it moves only while followDriver is set.
                    if (!(lat == null || lon == null || !this.fragment.followDriver)) {
                        double[] loc = CoordinateTransform.transform(Double.parseDouble(lat), Double.parseDouble(lon));
                        this.fragment.moveCamera(new LatLng(loc[0], loc[1]));
                    }
                } else if (flag.equals("-1")) {
                    // Removing driverPositionTask and setting stopCarUpdates halts polling before
                    // the views are reset and the server's error is shown.
                    this.fragment.handler.removeCallbacks(this.fragment.driverPositionTask);
                    this.fragment.stopCarUpdates = true;
                    this.fragment.getCarInfo(0);
                    this.fragment.resetMap();
                    String show = ResponseParser.getInstance().getError(result);
                    this.fragment.showMessage(show);
                    this.fragment.resetOrderView();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    /**
     * The client must deliver a String; this cast sits outside the try in handleSuccess, so a
     * ClassCastException would escape.
     */
    @Override
    public void onSuccess(Object t) {
        handleSuccess((String) t);
    }
}
