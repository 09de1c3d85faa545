/*
 * Click listener for a ride dialog button that first closes rideDialog and then acts on the type
 * given at construction. Type 0 replays the stored order record, type 1 opens
 * TriprecorderActivity, and any other type does nothing more.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.TriprecorderActivity;

class HomeFragment$47
  implements View.OnClickListener
{
  final HomeFragment fragment;
  final int type;

  HomeFragment$47(HomeFragment fragment, int type)
  {
    this.fragment = fragment;
    this.type = type;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.rideDialog.dismiss();
    if (this.type == 0)
    {
      // The record is read from the private "orRecord" preferences under "orderReRecord"; if none
      // is stored, the click only closes the dialog.
      String str = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null);
      if (str == null)
        return;
      // Mode "1" is passed here, the same mode the $6 listener uses for one of its record buttons.
      this.fragment.handleOrderRecord(str, "1");
      return;
    }
    if (this.type == 1)
    {
      Intent intent = new Intent(this.fragment.getActivity(), TriprecorderActivity.class);
      this.fragment.startActivity(intent);
      return;
    }
    int i = this.type;
  }
}
