/*
 * Runnable that moves the map to the point parsed from coords, with index 0 as latitude and index
 * 1 as longitude; text that is not a number throws NumberFormatException.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;

class HomeFragment$8
  implements Runnable
{
  final HomeFragment fragment;
  final String[] coords;

  HomeFragment$8(HomeFragment fragment, String[] coords)
  {
    this.fragment = fragment;
    this.coords = coords;
  }

  @Override
  public void run()
  {
    this.fragment.moveToLocation(new LatLng(Double.parseDouble(this.coords[0]), Double.parseDouble(this.coords[1])));
  }
}
