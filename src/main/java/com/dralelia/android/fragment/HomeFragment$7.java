/*
 * Click listener for the tip buttons and several other home-screen controls. A tip click repaints
 * all five tip buttons, stores the amount in pendingTip and then sends it with addTip. Other ids
 * open the host activity's menu or ask to confirm an order cancellation. Two address ids open
 * either the destination search or the start search for a result; both searches receive the saved
 * home, work and common addresses and their coordinates.
 */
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

  HomeFragment$7(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // selectedDrawable marks the selected tip button and normalDrawable the rest. The two colours
    // follow the same split.
    Resources resources = this.fragment.getActivity().getResources();
    // Both drawables are loaded before the switch, so every tip case can give the same two
    // instances to all five buttons.
    Drawable selectedDrawable = resources.getDrawable(2131231293);
    Drawable normalDrawable = resources.getDrawable(2131231292);
    Intent intent;
    // The non-tip cases (menu, cancel confirmation and address search) return, so addTip never
    // runs for them.
    int viewId = view.getId();
    switch (viewId)
    {
    // Unknown ids return before addTip, so only the five tip cases below fall through to it.
    default:
      return;
    case 2131297519:
      // Each tip case sets pendingTip, which is passed to addTip after the switch. The
      // values are "0", "5", "10", "15" and "20".
      this.fragment.pendingTip = "15";
      // Each tip case repaints every button, so the earlier selection is cleared without being
      // tracked.
      this.fragment.tip0Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip5Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip10Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip15Button.setBackgroundDrawable(selectedDrawable);
      this.fragment.tip20Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      // The cases make different buttons unclickable: none for "0", only tip0 for "5", and up to
      // four buttons for "20". Nothing here sets them clickable again, so later selections keep
      // these buttons locked.
      this.fragment.tip0Button.setClickable(false);
      // After 15, tip0, tip5 and tip10 stop taking clicks, so only the 15 and 20 buttons still
      // respond.
      this.fragment.tip5Button.setClickable(false);
      this.fragment.tip10Button.setClickable(false);
      // break, not return, so addTip runs with the new tip.
      break;
    case 2131297518:
      // After 10, tip0 and tip5 stop taking clicks, so a later choice of 0 or 5 cannot be made
      // from those buttons.
      this.fragment.pendingTip = "10";
      this.fragment.tip0Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip5Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip10Button.setBackgroundDrawable(selectedDrawable);
      this.fragment.tip15Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip20Button.setBackgroundDrawable(normalDrawable);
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
      this.fragment.tip0Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip5Button.setBackgroundDrawable(selectedDrawable);
      this.fragment.tip10Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip15Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip20Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip0Button.setClickable(false);
      break;
    case 2131297516:
      // The 0 case changes no clickable flag; it only repaints the buttons and sets the tip.
      this.fragment.pendingTip = "0";
      this.fragment.tip0Button.setBackgroundDrawable(selectedDrawable);
      this.fragment.tip5Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip10Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip15Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip20Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      break;
    case 2131297520:
      this.fragment.pendingTip = "20";
      this.fragment.tip0Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip5Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip10Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip15Button.setBackgroundDrawable(normalDrawable);
      this.fragment.tip20Button.setBackgroundDrawable(selectedDrawable);
      this.fragment.tip0Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip5Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip10Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip15Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099750));
      this.fragment.tip20Button.setTextColor(this.fragment.getActivity().getResources().getColor(2131099770));
      // After 20, only tip20 still responds to clicks.
      this.fragment.tip0Button.setClickable(false);
      this.fragment.tip5Button.setClickable(false);
      this.fragment.tip10Button.setClickable(false);
      this.fragment.tip15Button.setClickable(false);
      break;
    case 2131297242:
      ((PoiActionListener)this.fragment.getActivity()).openMenu();
      return;
    case 2131296841:
      // Cancellation is left to the fragment's confirmCancelOrder, and the return keeps the tip
      // state unchanged.
      this.fragment.confirmCancelOrder();
      return;
    case 2131297550:
    // Two ids share this case and are told apart by the inner test below.
    case 2131296839:
      // Open the destination search or the start address search
      if (viewId == 2131297550)
      {
        intent = new Intent(this.fragment.getActivity(), SearchAddressEnd.class);
        intent.putExtra("City", this.fragment.cityName);
        // Only the destination search gets the car type, as text; a carType of 17 gives "17". The
        // start search gets the city alone.
        intent.putExtra("Type", "" + this.fragment.carType);
      }
      else
      {
        intent = new Intent(this.fragment.getActivity(), SearchAddressActivity.class);
        intent.putExtra("City", this.fragment.cityName);
      }
      // Both searches get the same six extras, read from the fragment at click time: the home,
      // work and common addresses and their coordinates.
      intent.putExtra("tvHomeAddr", this.fragment.homeAddr);
      intent.putExtra("tvWorkAddr", this.fragment.workAddr);
      intent.putExtra("tvCommonAddr", this.fragment.commonAddr);
      intent.putExtra("coordinateHome", this.fragment.homeCoord);
      intent.putExtra("coordinateWork", this.fragment.workCoord);
      intent.putExtra("coordinateComm", this.fragment.commonCoord);
      // Both search screens return to the fragment with request code 120.
      this.fragment.startActivityForResult(intent, 120);
      return;
    }
    // addTip receives the value just stored, for example "15" after the 15 button.
    this.fragment.addTip(this.fragment.pendingTip);
  }
}
