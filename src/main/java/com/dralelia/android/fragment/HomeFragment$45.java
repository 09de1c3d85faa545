/*
 * Click listener that calls the fragment's clickLocationBtn when the clicked view has the one
 * checked id; any other view's click does nothing.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$45
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$45(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == 2131296776)
    {
      this.fragment.clickLocationBtn();
      return;
    }
  }
}
