/*
 * Stand-in for the AMap SDK's geocode result: the matches found for a geocode query.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public final class GeocodeResult {
    private final List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
