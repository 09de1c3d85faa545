/*
 * Click handler for the fragment's confirmDialog that dismisses the dialog, then calls the
 * listener's onError for action 2 or onStart for action 3; other actions only close the dialog.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$7 implements View.OnClickListener {
    final HomePageFragment fragment;
    final int action;
    final NavigationCallback listener;

    HomePageFragment$7(HomePageFragment fragment, int action, NavigationCallback listener) {
        this.fragment = fragment;
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first, so the dialog closes before any listener call runs.
        this.fragment.confirmDialog.dismiss();
        if(this.action == 1) {
            ;
        } else if(this.action == 2) {
            this.listener.onError();
        } else if(this.action == 3) {
            this.listener.onStart();
        } else if(this.action == 4) {
            ;
        }

    }
}
