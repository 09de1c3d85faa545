/*
 * Closes the contact dialog and opens the phone dialer with the owner's number.
 */
package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HomeFragment$3$2 implements View.OnClickListener {
    final HomeFragment$3 owner;
    final AlertDialog dialog;

    HomeFragment$3$2(HomeFragment$3 owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // ACTION_DIAL only fills in the number, so the user still has to start the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.owner.phone));
        this.owner.fragment.startActivity(intent);
    }
}
