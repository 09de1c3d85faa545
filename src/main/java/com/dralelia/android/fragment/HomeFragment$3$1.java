/*
 * Click listener that only dismisses the dialog passed in; HomeFragment$3 attaches it to the quit
 * view.
 */
package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.view.View;

class HomeFragment$3$1 implements View.OnClickListener {
    final HomeFragment$3 owner;
    final AlertDialog dialog;

    HomeFragment$3$1(HomeFragment$3 owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
