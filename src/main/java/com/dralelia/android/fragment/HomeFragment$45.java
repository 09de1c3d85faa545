package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$45
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$45(HomeFragment paramHomeFragment)
  {
    this.fragment = paramHomeFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    // Only this view id triggers the location button; clicks from any other view are ignored.
    if (paramView.getId() == 2131296776)
    {
      this.fragment.clickLocationBtn();
      return;
    }
  }
}
