/*
 * Click listener that flips canUpdateLocation and uses that one value both for the map's traffic
 * layer and for locateButton's selected state.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$52
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$52(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // Toggle the traffic layer and the button state
    this.fragment.canUpdateLocation = !this.fragment.canUpdateLocation;
    // For example, false becomes true, traffic turns on and the button shows as selected.
    this.fragment.aMap.setTrafficEnabled(this.fragment.canUpdateLocation);
    this.fragment.locateButton.setSelected(this.fragment.canUpdateLocation);
  }
}
