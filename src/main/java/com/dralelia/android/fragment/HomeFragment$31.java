/*
 * Click listener that calls hideAllserVice on its fragment, whatever view was clicked.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$31 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$31(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.hideAllserVice();
    }
}
