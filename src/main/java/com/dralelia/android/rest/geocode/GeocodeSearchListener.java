/*
 * Adds no methods, only a package-local name for the AMap geocode callback.
 */
package com.dralelia.android.rest.geocode;

import com.amap.api.services.geocoder.GeocodeSearch;

public interface GeocodeSearchListener extends GeocodeSearch.OnGeocodeSearchListener {
}
