/*
 * Reacts to a tab being checked in the service strip. It reads the CityService stored as the tab's
 * tag, switches to the fragment registered for that id, and maps the id onto HomeFragment's
 * carTypeId and serviceType. The new type then goes to the countdown view and the car-marker
 * helper. After that, markers, car info and any attached pick-up or area fragments are refreshed.
 */
package com.dralelia.android.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.android.map.CarMarkerHelper;
import com.dralelia.android.view.OnTabCheckListener;
import com.dralelia.model.entity.CityService;

class HomeFragment$1  implements OnTabCheckListener
{
    final HomeFragment fragment;

    HomeFragment$1(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onTabChecked(RadioGroup group, int index, float tabWidth)
    {
        // Each child RadioButton of the group must carry a CityService as its tag; a tag of
        // another type fails the cast, and a null id fails at the log line below.
        CityService service = (CityService)((RadioButton)group.getChildAt(index)).getTag();
        Log.e("HomeFragment", "onCheckedChanged: " + index);
        Log.e("HomeFragment", "onCheckedChanged:cityid " + service.getId());
        // Ids without a registered fragment skip the switch and go on; when one is registered and
        // changeFragment returns false, the handler stops here and leaves every type field as it
        // was.
        if (fragment.fragmentsByType.containsKey(service.getId()))
            if (!fragment.changeFragment((Fragment)fragment.fragmentsByType.get(service.getId())))
                return;
        // tabWidth is kept in mapZoom; the service-list item-click listener multiplies it by the
        // position to scroll the strip.
        fragment.mapZoom = tabWidth;
        // This runs before the branches below overwrite carTypeId, so it sees the previous type:
        // moving from type 17 to any other id resets the map and moves the marker.
        if ((fragment.carTypeId == 17) && (!service.getId().equals(String.valueOf(17))))
            fragment.resetMapAndMoveMarker();
        if (fragment.countdownView != null)
        {
            fragment.countdownView.setTime(0);
            // The status is read and reset only when countdownView exists.
            if (fragment.countdownView.getStatue() == 2)
                fragment.countdownView.setStatue(0);
        }
        // Example: id "3" sets carTypeId and serviceType to 5, and id "5" sets both to 7; ids
        // absent from this chain leave both fields unchanged.
        if (service.getId().equals("1"))
        {
            if (fragment.countdownView != null)
                fragment.countdownView.setCarType(1);
            fragment.carTypeId = 1;
            fragment.serviceType = 1;
        }
        else if (service.getId().equals("2"))
        {
            if (fragment.countdownView != null)
                fragment.countdownView.setCarType(2);
            fragment.carTypeId = 2;
            fragment.serviceType = 2;
        }
        else if (service.getId().equals("3"))
        {
            if (fragment.countdownView != null)
                fragment.countdownView.setCarType(5);
            fragment.carTypeId = 5;
            fragment.serviceType = 5;
        }
        else if (service.getId().equals("5"))
        {
            if (fragment.countdownView != null)
                fragment.countdownView.setCarType(7);
            fragment.carTypeId = 7;
            fragment.serviceType = 7;
        }
        else if ((service.getId().equals("6")) || (service.getId().equals("7")))
        {
            // Ids "6" and "7" share carTypeId 1 but get distinct service types, 100 and 101, which
            // also go to the countdown view.
            fragment.carTypeId = 1;
            int serviceType;
            if (service.getId().equals("6"))
            {
                serviceType = 100;
            }
            else
            {
                serviceType = 101;
            }
            fragment.serviceType = serviceType;
            if (fragment.countdownView != null)
                fragment.countdownView.setCarType(serviceType);
        }
        else if (service.getId().equals("4"))
        {
            // Id "4" changes only serviceType, so carTypeId, and the marker type set below, keep
            // whatever the previous tab left.
            fragment.serviceType = 6;
        }
        else if (service.getId().equals("3"))
        {
            fragment.serviceType = 5;
        }
        else if (service.getId().equals(String.valueOf(17)))
        {
            fragment.serviceType = 17;
            fragment.carTypeId = 17;
            if (fragment.countdownView != null)
                fragment.countdownView.setCarType(17);
            // busFragment is called without a null check, so it must exist whenever a tab with id
            // 17 is offered.
            fragment.busFragment.changeShowFragment();
        }
        // The marker helper is built lazily on the first tab change, with a refresh interval of
        // 7000, and reused afterwards.
        if (fragment.carMarkerHelper == null)
        {
            fragment.carMarkerHelper = new CarMarkerHelper(fragment.aMap, fragment.getContext());
            fragment.carMarkerHelper.setRefreshInterval(7000);
        }
        // This must follow the branch chain so the helper and the refreshes below use the type
        // just chosen.
        fragment.carMarkerHelper.setCarType(fragment.carTypeId);
        fragment.refreshMarkers();
        fragment.getCarInfo(1);
        // Pick-up and area fragments are refreshed only while added, so a detached fragment is
        // never asked to search.
        if (fragment.pickUpFragment != null && fragment.pickUpFragment.isAdded())
            fragment.pickUpFragment.searchPoiPosition();
        if (fragment.areaCarFragment != null && fragment.areaCarFragment.isAdded())
            fragment.areaCarFragment.exeGetAreaInfo();
    }
}
