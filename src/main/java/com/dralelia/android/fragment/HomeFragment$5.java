/*
 * Touch listener that returns true for every touch, so each event on its view counts as handled.
 */
package com.dralelia.android.fragment;

import android.view.MotionEvent;
import android.view.View;

class HomeFragment$5
  implements View.OnTouchListener
{
  final HomeFragment fragment;

  HomeFragment$5(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
