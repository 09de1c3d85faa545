/*
 * Base activity for screens that turn addresses into coordinates or back with the AMap
 * GeocodeSearch service. initData loads the address prefix array and creates one GeocodeSearch
 * with this activity as listener. Results with status 1000 go to the abstract onAddressResolved or
 * onAddressReverseResolved, with the province passed as the city. Any other status shows a network
 * message.
 */
package com.dralelia.android.activity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dralelia.android.R;
import com.dralelia.android.rest.geocode.GeocodeSearchListener;

import java.util.List;

public abstract class GeocodeBaseActivity extends BaseActivity implements GeocodeSearchListener {

    /**
     * Created once by initGeocodeSearch; the null check keeps a second initData call from building
     * another instance.
     */
    private GeocodeSearch geocodeSearch;
    protected String[] addressPrefixes;

    private void initGeocodeSearch() {
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
    }

    /**
     * Removes only the first prefix, in array order, that the address starts with; e.g. prefixes
     * {"A", "AB"} and address "ABC" give "BC". replaceFirst reads the prefix as a regular
     * expression, and the address must be non-null.
     */
    protected String stripPrefix(String address) {
        if (addressPrefixes == null)
            addressPrefixes = getResources().getStringArray(R.array.address_prefixes);
        for (String prefix : addressPrefixes) {
            if (address.startsWith(prefix)) {
                address = address.replaceFirst(prefix, "");
                break;
            }
        }
        return address;
    }

    protected abstract void onAddressResolved(String city, String formatAddress, String building, double latitude, double longitude);

    protected boolean hasPrefix(String prefix, String address) {
        return address.startsWith(prefix);
    }

    /**
     * Prepends city unless formatAddress already starts with it: city "X" with "XRoad 1" stays
     * "XRoad 1", while "Road 1" becomes "XRoad 1".
     */
    protected String joinAddress(String city, String formatAddress) {
        if (hasPrefix(city, formatAddress)) {
            return formatAddress;
        } else {
            return city + formatAddress;
        }
    }

    /**
     * Subclasses overriding initData must call super, or no GeocodeSearch exists to deliver
     * results.
     */
    @Override
    protected void initData() {
        addressPrefixes = getResources().getStringArray(R.array.address_prefixes);
        initGeocodeSearch();
    }

    protected abstract void onAddressReverseResolved(String city, String formatAddress, String building, double latitude, double longitude);


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        if (i == 1000) {
            List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
            // Only the first match is used; an empty or null list reports nothing and shows no
            // message.
            if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
                GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
                String formatAddress = geocodeAddress.getFormatAddress();
                String building = geocodeAddress.getBuilding();
                String city = geocodeAddress.getProvince();
                LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                onAddressResolved(city, formatAddress, building, latLonPoint.getLatitude(),
                        latLonPoint.getLongitude());
            }
        } else {
            showMessage(getString(R.string.please_check_network_connection1));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i == 1000) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            RegeocodeQuery regeocodeQuery = regeocodeResult.getRegeocodeQuery();
            String formatAddress = regeocodeAddress.getFormatAddress();
            String building = regeocodeAddress.getBuilding();
            String city = regeocodeAddress.getProvince();

            // The coordinates come from the point that was queried, not from the returned address.
            LatLonPoint latLonPoint = regeocodeQuery.getPoint();
            onAddressReverseResolved(city, formatAddress, building, latLonPoint.getLatitude(), latLonPoint.getLongitude());
        } else {
            showMessage(getString(R.string.please_check_network_connection1));
        }
    }
}
