/*
 * Handles clicks in the saved-address popup. Each of the three slot buttons checks its address
 * field. An empty or null value reloads user info, the value "96166" or "null" opens
 * CommonAddressActivity, and any other value reveals the view in the button's tag and records the
 * slot number (1, 2 or 3) on the confirm TextView. The confirm button reads that number back,
 * dismisses the popup and passes the slot's address and coordinate to changeAddr.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.activity.CommonAddressActivity;

 class HomeFragment$14
        implements View.OnClickListener
{
    final HomeFragment fragment;

    HomeFragment$14(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent;
        switch (view.getId())
        {
            default:
                return;
            // This branch reads workAddr and uses slot 2 and activity Type "2".
            case 2131297001:
                // An empty or null workAddr triggers loadUserInfo(true) and a message instead of
                // any address action.
                if ((fragment.workAddr == null) || (fragment.workAddr.equals("")))
                {
                    fragment.loadUserInfo(true);
                    fragment.showMessage(fragment.getActivity().getString(2131690036));
                    return;
                }
                // Any value other than "96166" or "null" counts as usable; the button's tag must
                // be a View, which becomes visible.
                if ((!fragment.workAddr.equals("96166")) && (!fragment.workAddr.equals("null")))
                {
                    ((View)view.getTag()).setVisibility(View.VISIBLE);
                    // The slot number goes on the TextView with id 2131296354 under key
                    // 2131297032, the same view and key the confirm case reads; without a popup
                    // only a message is shown.
                    if (fragment.addrPopup != null)
                    {
                        ((TextView)fragment.addrPopupView.findViewById(2131296354)).setTag(2131297032, Integer.valueOf(2));
                        return;
                    }
                    fragment.showMessage(fragment.getActivity().getString(2131689613));
                    return;
                }
                // For "96166" or "null", the address activity starts with Type "2" and the current
                // city under request code 150.
                intent = new Intent(fragment.getActivity(), CommonAddressActivity.class);
                intent.putExtra("Type", "2");
                intent.putExtra("City", fragment.city);
                fragment.startActivityForResult(intent, 150);
                return;
            // This branch applies the same three-way check to commonAddr, as slot 3 with Type "3".
            case 2131296382:
                if ((fragment.commonAddr == null) || (fragment.commonAddr.equals("")))
                {
                    fragment.loadUserInfo(true);
                    fragment.showMessage(fragment.getActivity().getString(2131690036));
                    return;
                }
                if ((!fragment.commonAddr.equals("96166")) && (!fragment.commonAddr.equals("null")))
                {
                    ((View)view.getTag()).setVisibility(View.VISIBLE);
                    if (fragment.addrPopup != null)
                    {
                        ((TextView)fragment.addrPopupView.findViewById(2131296354)).setTag(2131297032, Integer.valueOf(3));
                        return;
                    }
                    fragment.showMessage(fragment.getActivity().getString(2131689613));
                    return;
                }
                intent = new Intent(fragment.getActivity(), CommonAddressActivity.class);
                intent.putExtra("Type", "3");
                intent.putExtra("City", fragment.city);
                fragment.startActivityForResult(intent, 150);
                return;
            // This branch applies the same three-way check to homeAddr, as slot 1 with Type "1".
            case 2131296521:
                if ((fragment.homeAddr == null) || (fragment.homeAddr.equals("")))
                {
                    fragment.loadUserInfo(true);
                    fragment.showMessage(fragment.getActivity().getString(2131690036));
                    return;
                }
                if ((!fragment.homeAddr.equals("96166")) && (!fragment.homeAddr.equals("null")))
                {
                    ((View)view.getTag()).setVisibility(View.VISIBLE);
                    if (fragment.addrPopup != null)
                    {
                        ((TextView)fragment.addrPopupView.findViewById(2131296354)).setTag(2131297032, Integer.valueOf(1));
                        return;
                    }
                    fragment.showMessage(fragment.getActivity().getString(2131689613));
                    return;
                }
                intent = new Intent(fragment.getActivity(), CommonAddressActivity.class);
                intent.putExtra("Type", "1");
                intent.putExtra("City", fragment.city);
                fragment.startActivityForResult(intent, 150);
                return;
            case 2131296354:
                // Both tags must be set: key 2131297030 holds the View to hide and key 2131297032
                // the slot number; if either is missing, the click does nothing.
                if ((view.getTag(2131297030) != null) && (view.getTag(2131297032) != null))
                {
                    ((View)view.getTag(2131297030)).setVisibility(View.GONE);
                    String addr;
                    String coord;
                    // Example: slot tag 2 selects workAddr and workCoord; slot 0 shows a message
                    // and returns, and an unknown slot passes a null address and coordinate on.
                    switch (Integer.parseInt(view.getTag(2131297032).toString()))
                    {
                        default:
                            addr = null;
                            coord = null;
                            break;
                        case 1:
                            addr = fragment.homeAddr;
                            coord = fragment.homeCoord;
                            break;
                        case 2:
                            addr = fragment.workAddr;
                            coord = fragment.workCoord;
                            break;
                        case 3:
                            addr = fragment.commonAddr;
                            coord = fragment.commonCoord;
                            break;
                        case 0:
                            fragment.showMessage(fragment.getActivity().getString(2131689613));
                            return;
                    }
                    if (fragment.addrPopup != null)
                        fragment.addrPopup.dismiss();
                    long currentTimeMillis = System.currentTimeMillis();
                    // changeAddr receives the current time in milliseconds along with three fixed
                    // flags.
                    fragment.changeAddr(addr, coord, false, true, false, currentTimeMillis);
                }
                return;
            // Hides the View held in this button's plain tag.
            case 2131296353:
                ((View)view.getTag()).setVisibility(View.GONE);
                return;
            // This id falls out of the switch to dismiss the popup, while the default case returns
            // first without dismissing.
            case 2131296499:
        }
        fragment.addrPopup.dismiss();
    }
}
