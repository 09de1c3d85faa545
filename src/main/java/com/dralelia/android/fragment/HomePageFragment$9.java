/*
 * Click handler that dismisses dialogAlert and then calls onComplete, only when a listener was
 * given.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$9 implements View.OnClickListener {
    final HomePageFragment fragment;
    final ReadyCallback listener;

    HomePageFragment$9(HomePageFragment fragment, ReadyCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dialogAlert.dismiss();
        // A null listener just closes the dialog.
        if(this.listener != null) {
            this.listener.onComplete();
        }

    }
}
