package com.dralelia.android.fragment;

class HomeFragment$51
  implements Runnable
{
  final HomeFragment fragment;

  HomeFragment$51(HomeFragment paramHomeFragment)
  {
    this.fragment = paramHomeFragment;
  }

  /**
   * Does nothing when run.
   */
  @Override
  public void run()
  {
  }
}
