package com.dralelia.android.fragment;

import android.view.MotionEvent;
import android.view.View;

class HomeFragment$5
  implements View.OnTouchListener
{
  final HomeFragment fragment;

  HomeFragment$5(HomeFragment paramHomeFragment)
  {
    this.fragment = paramHomeFragment;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Returning true consumes every touch, so touches never reach views below this one.
    return true;
  }
}
