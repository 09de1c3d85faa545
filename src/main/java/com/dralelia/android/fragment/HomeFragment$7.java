package com.dralelia.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;

class HomeFragment$7
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$7(HomeFragment paramHomeFragment)
  {
    this.fragment = paramHomeFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    // localDrawable1 marks the selected tip button and localDrawable2 the rest. The two colours
    // follow the same split.
    Resources localResources = this.fragment.getActivity().getResources();
    Drawable localDrawable1 = localResources.getDrawable(2131231293);
    Drawable localDrawable2 = localResources.getDrawable(2131231292);
    Intent localIntent;
    int i = paramView.getId();
    switch (i)
    {
    // Unknown ids return before addTip, so only the five tip cases below fall through to it.
    default:
      return;
    case 2131297519:
      // Each tip case sets pendingTip, which is passed to addTip after the switch. The
      // values are "0", "5", "10", "15" and "20".
      this.fragment.pendingTip = "15";
      this.fragment.tip0Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip5Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip10Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip15Button.setBackgroundDrawable(localDrawable1);
      this.fragment.tip20Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      // The cases make different buttons unclickable: none for "0", only tip0 for "5", and up to
      // four buttons for "20". Nothing here sets them clickable again, so later selections keep
      // these buttons locked.
      this.fragment.tip0Button.setClickable(false);
      this.fragment.tip5Button.setClickable(false);
      this.fragment.tip10Button.setClickable(false);
      // break, not return, so addTip runs with the new tip.
      break;
    case 2131297518:
      this.fragment.pendingTip = "10";
      this.fragment.tip0Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip5Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip10Button.setBackgroundDrawable(localDrawable1);
      this.fragment.tip15Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip20Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip0Button.setClickable(false);
      this.fragment.tip5Button.setClickable(false);
      break;
    case 2131297517:
      this.fragment.pendingTip = "5";
      this.fragment.tip0Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip5Button.setBackgroundDrawable(localDrawable1);
      this.fragment.tip10Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip15Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip20Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip0Button.setClickable(false);
      break;
    case 2131297516:
      this.fragment.pendingTip = "0";
      this.fragment.tip0Button.setBackgroundDrawable(localDrawable1);
      this.fragment.tip5Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip10Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip15Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip20Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      break;
    case 2131297520:
      this.fragment.pendingTip = "20";
      this.fragment.tip0Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip5Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip10Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip15Button.setBackgroundDrawable(localDrawable2);
      this.fragment.tip20Button.setBackgroundDrawable(localDrawable1);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip0Button.setClickable(false);
      this.fragment.tip5Button.setClickable(false);
      this.fragment.tip10Button.setClickable(false);
      this.fragment.tip15Button.setClickable(false);
      break;
    // The activity must implement PoiActionListener, or this cast throws ClassCastException.
    case 2131297242:
      ((PoiActionListener)this.fragment.getActivity()).openMenu();
      return;
    case 2131296841:
      this.fragment.confirmCancelOrder();
      return;
    case 2131297550:
    case 2131296839:
      // Open the destination search or the start address search
      if (i == 2131297550)
      {
        localIntent = new Intent(this.fragment.getActivity(), SearchAddressEnd.class);
        localIntent.putExtra("City", this.fragment.cityName);
        localIntent.putExtra("Type", "" + this.fragment.carType);
      }
      else
      {
        localIntent = new Intent(this.fragment.getActivity(), SearchAddressActivity.class);
        localIntent.putExtra("City", this.fragment.cityName);
      }
      localIntent.putExtra("tvHomeAddr", this.fragment.homeAddr);
      localIntent.putExtra("tvWorkAddr", this.fragment.workAddr);
      localIntent.putExtra("tvCommonAddr", this.fragment.commonAddr);
      localIntent.putExtra("coordinateHome", this.fragment.homeCoord);
      localIntent.putExtra("coordinateWork", this.fragment.workCoord);
      localIntent.putExtra("coordinateComm", this.fragment.commonCoord);
      // Request code 120 must match the branch that reads the chosen address in the fragment's
      // onActivityResult.
      this.fragment.startActivityForResult(localIntent, 120);
      return;
    }
    this.fragment.addTip(this.fragment.pendingTip);
  }
}
