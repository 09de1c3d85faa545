/*
 * Handles an item click in the service list: it checks the RadioButton whose view id equals the
 * clicked position, scrolls the tab strip and hides the list.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

 class HomeFragment$11
        implements AdapterView.OnItemClickListener
{
    final HomeFragment fragment;

    HomeFragment$11(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((RadioButton)fragment.serviceRadioGroup.findViewById(position)).setChecked(true);
        // The offset is (position - 1) times mapZoom: position 3 with a width of 120 scrolls to x
        // = 240.
        fragment.mainScrollView.smoothScrollTo((int)((position - 1) * fragment.mapZoom), 0);
        fragment.hideAllserVice();
    }
}
