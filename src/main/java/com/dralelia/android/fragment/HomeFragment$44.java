/*
 * Runnable that moves the map and adds a marker, then selects car type 17 and asks the bus
 * fragment to change the page it shows. It stops early only when a fragment is stored for the
 * service id and switching to it fails.
 */
package com.dralelia.android.fragment;

import android.support.v4.app.Fragment;

import com.dralelia.model.entity.CityService;

class HomeFragment$44
  implements Runnable
{
  final HomeFragment fragment;
  final CityService service;

  HomeFragment$44(HomeFragment fragment, CityService service)
  {
    this.fragment = fragment;
    this.service = service;
  }

  @Override
  public void run()
  {
    this.fragment.moveMapAndAddMarker();
    // Stop here when a fragment exists for this service and switching to it fails
    if (this.fragment.fragmentsByType.containsKey(this.service.getId()) && !this.fragment.changeFragment((Fragment)this.fragment.fragmentsByType.get(this.service.getId())))
      return;
    // The value 17 goes to selectedCarType, carType and the car type view, so the three agree.
    this.fragment.selectedCarType = 17;
    this.fragment.carType = 17;
    this.fragment.carTypeView.setCarType(17);
    this.fragment.busFragment.changeShowFragment();
  }
}
