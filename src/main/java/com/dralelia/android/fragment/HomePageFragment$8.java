/*
 * Click handler for confirmDialog that dismisses it and then turns the stored action into one
 * listener call: 1 starts, 2 stops, 3 finishes, and 5 passes the four stored texts to onResult.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$8 implements View.OnClickListener {
    final HomePageFragment fragment;
    final int action;
    final String firstText;
    final String fourthText;
    final NavigationCallback listener;
    final String secondText;
    final String thirdText;

    /**
     * The listener comes before the texts in the parameters, and the texts must be given first to
     * fourth in the order onResult receives them.
     */
    HomePageFragment$8(HomePageFragment fragment, int action, NavigationCallback listener, String firstText, String secondText, String thirdText, String fourthText) {
        this.fragment = fragment;
        this.action = action;
        this.listener = listener;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    public void onClick(View view) {
        this.fragment.confirmDialog.dismiss();
        // Action 4 or any unlisted value gets no listener call.
        if(this.action == 1) {
            this.listener.onStart();
        } else if(this.action == 2) {
            this.listener.onStop();
        } else if(this.action == 3) {
            this.listener.onFinish();
        } else if(this.action == 5) {
            this.listener.onResult(this.firstText, this.secondText, this.thirdText, this.fourthText);
        }

    }
}
