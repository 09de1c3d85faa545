package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.view.View;

class HomeFragment$48
  implements View.OnClickListener
{
  final HomeFragment fragment;
  final int type;

  HomeFragment$48(HomeFragment paramHomeFragment, int paramInt)
  {
    this.fragment = paramHomeFragment;
    this.type = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    // Type 0 clears the stored order record, so later reads of orderReRecord return null. commit
    // writes synchronously before the dialog closes.
    if (this.type == 0)
    {
      // Clear the stored order record
      SharedPreferences.Editor localEditor = this.fragment.getActivity().getSharedPreferences("orRecord", 0).edit();
      localEditor.putString("orderReRecord", null);
      localEditor.putBoolean("orderIsGetOn", false);
      localEditor.putString("orRecordPar", null);
      localEditor.commit();
    }
    // Every type closes the dialog, whether or not the record was cleared.
    this.fragment.rideDialog.dismiss();
  }
}
