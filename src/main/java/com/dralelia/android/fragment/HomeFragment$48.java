/*
 * Click listener that closes rideDialog, and for type 0 first clears the saved order record in the
 * "orRecord" preferences.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class HomeFragment$48
  implements View.OnClickListener
{
  final HomeFragment fragment;
  final int type;

  HomeFragment$48(HomeFragment fragment, int type)
  {
    this.fragment = fragment;
    this.type = type;
  }

  @Override
  public void onClick(View view)
  {
    if (this.type == 0)
    {
      // Clear the stored order record
      SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
      // Putting a null string removes the key, so a later getString with a null default returns
      // null and the $47 and $6 listeners treat the record as absent.
      editor.putString("orderReRecord", null);
      editor.putBoolean("orderIsGetOn", false);
      editor.putString("orRecordPar", null);
      // commit writes synchronously, so the cleared values are stored before the dialog is closed.
      editor.commit();
    }
    this.fragment.rideDialog.dismiss();
  }
}
