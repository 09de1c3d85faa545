/*
 * Runnable whose run method does nothing when it is called.
 */
package com.dralelia.android.fragment;

class HomeFragment$51
  implements Runnable
{
  final HomeFragment fragment;

  HomeFragment$51(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
  }
}
