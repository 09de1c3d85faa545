/*
 * Runnable that, when run, calls the fragment's onCameraChangeFinish with null in place of a real
 * camera position.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.CameraPosition;

class HomeFragment$43
  implements Runnable
{
  final HomeFragment fragment;

  HomeFragment$43(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    this.fragment.onCameraChangeFinish((CameraPosition)null);
  }
}
