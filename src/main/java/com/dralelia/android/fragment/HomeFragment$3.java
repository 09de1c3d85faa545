/*
 * Click listener that opens a full-width contact dialog for the phone number it holds. It inflates
 * a layout and wires three of its views to the nested listeners: quit dismisses, tv_wx dials the
 * number and tv_pyq opens chat with it.
 */
package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralelia.android.R;

class HomeFragment$3 implements View.OnClickListener {
    final HomeFragment fragment;
    final String phone;

    HomeFragment$3(HomeFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(this.fragment.getActivity()).create();
        // The dialog is shown before its window content is set, so the inflated view replaces the
        // default dialog layout.
        dialog.show();
        View view = LayoutInflater.from(this.fragment.getActivity()).inflate(2131492988, null);
        View tv_wx = view.findViewById(R.id.tv_wx);
        View tv_pyq = view.findViewById(R.id.tv_pyq);
        view.findViewById(R.id.tv_quit).setOnClickListener(new HomeFragment$3$1(this, dialog));
        tv_wx.setOnClickListener(new HomeFragment$3$2(this, dialog));
        tv_pyq.setOnClickListener(new HomeFragment$3$3(this, dialog));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: the dialog spans the screen width and is only
        // as tall as its content.
        lp.width = -1;
        lp.height = -2;
        window.setAttributes(lp);
        window.setContentView(view);
    }
}
