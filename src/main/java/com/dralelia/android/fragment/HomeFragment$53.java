package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$53
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$53(HomeFragment paramHomeFragment)
  {
    this.fragment = paramHomeFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    // Every click shares the current order.
    this.fragment.shareOrder();
  }
}
