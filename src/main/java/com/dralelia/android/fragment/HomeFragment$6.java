/*
 * Double-click-guarded listener that routes a click by view id across four views. One resets the
 * fragment to its home state. One shows the address popup when canShowAddrPopup allows it. Two
 * replay the stored order record through handleOrderRecord, in mode "0" or "1". A view whose id
 * matches none of the four does nothing.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.dralelia.control.util2.DoubleClickListener;

class HomeFragment$6 extends DoubleClickListener
{
  final HomeFragment fragment;

  HomeFragment$6(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  protected void handleClick(View view)
  {
    int viewId = view.getId();
    SharedPreferences orderPrefs;
    String str;
    // The tests are nested, so each id that fails one test moves on to the next.
    if (viewId != 2131296537)
    {
      if (viewId != 2131296661)
      {
        if (viewId != 2131296772)
        {
          if (viewId == 2131296803)
          {
            // While cancelTripText shows this label, the button dials the number from a string
            // resource instead of using the order record, and the dial intent gets
            // FLAG_ACTIVITY_NEW_TASK.
            if (this.fragment.cancelTripText.getText().equals("投诉"))
            {
              Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(this.fragment.getString(2131689637)));
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              this.fragment.startActivity(intent);
              return;
            }
            orderPrefs = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
            // A non-empty view tag, or failing that the stored record, only decides whether to go
            // on; an empty or null result shows the resource toast and stops.
            if ((view.getTag() != null) && (!view.getTag().toString().equals("")))
              str = view.getTag().toString().trim();
            else
              str = orderPrefs.getString("orderReRecord", null);
            if ((str == null) || (str.equals("")))
            {
              this.fragment.showToast(this.fragment.getActivity().getString(2131690009));
              return;
            }
            // The record handed on is always read again from preferences, never taken from the
            // tag, so the tag only serves the presence check above.
            str = orderPrefs.getString("orderReRecord", null);
            this.fragment.handleOrderRecord(str, "0");
            // The car tabs are restyled after the record is handled in mode "0".
            this.fragment.updateCarTabStyles();
          }
        }
        else
        {
          orderPrefs = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
          if ((view.getTag() != null) && (!view.getTag().toString().equals("")))
            view.getTag().toString().trim();
          else
            orderPrefs.getString("orderReRecord", null);
          // Only the stored order record is used here
          str = orderPrefs.getString("orderReRecord", null);
          if ((str == null) || (str.equals("")))
          {
            this.fragment.showToast(this.fragment.getActivity().getString(2131690009));
            return;
          }
          this.fragment.handleOrderRecord(str, "1");
        }
      }
      else
      {
        // When canShowAddrPopup returns false, the click is dropped.
        if (!this.fragment.canShowAddrPopup())
          return;
        this.fragment.showAddrPopup();
      }
    }
    else
    {
      this.fragment.resetToHomeState();
    }
  }
}
