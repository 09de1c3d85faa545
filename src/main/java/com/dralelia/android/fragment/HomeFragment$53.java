/*
 * Click listener that passes every click on its view to the fragment's shareOrder.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$53
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$53(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.shareOrder();
  }
}
