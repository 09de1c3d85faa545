/*
 * Closes the contact dialog and opens ChatActivity, passing the owner's phone number in the
 * "phone" extra.
 */
package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.ChatActivity;

class HomeFragment$3$3 implements View.OnClickListener {
    final HomeFragment$3 owner;
    final AlertDialog dialog;

    HomeFragment$3$3(HomeFragment$3 owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.owner.fragment.getActivity(), ChatActivity.class);
        intent.putExtra("phone", this.owner.phone);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.fragment.startActivity(intent);
    }
}
