package com.dralelia.android.fragment;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

class HomePageFragment$6 extends Handler {
    final HomePageFragment fragment;

    HomePageFragment$6(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1 hides the search box bubble after resetting it to wrap_content (-2), so it
        // takes no space until it is shown again.
        if(message.what == 1) {
            this.fragment.layoutSearchBox.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            this.fragment.layoutSearchBox.setVisibility(View.GONE);
            this.fragment.layoutSearchBox.requestLayout();
        }

    }
}
