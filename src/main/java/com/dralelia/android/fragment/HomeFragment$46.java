/*
 * Click listener that opens EstimateActivity for a result, passing an empty estimateResult and the
 * fragment's estimateCarType as text.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.EstimateActivity;

class HomeFragment$46
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$46(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.fragment.getActivity(), EstimateActivity.class);
    intent.putExtra("estimateResult", "");
    intent.putExtra("typeCar", String.valueOf(this.fragment.estimateCarType));
    // The answer comes back to the fragment's onActivityResult with request code 219.
    this.fragment.startActivityForResult(intent, 219);
  }
}
