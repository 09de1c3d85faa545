/*
 * Ties moreView to a toggle: checking the button hides moreView with GONE, so it takes no layout
 * space, and unchecking shows it again.
 */
package com.draratra.taxi95128.wxapi;

import android.view.View;
import android.widget.CompoundButton;

class WXPayEntryActivity$27 implements CompoundButton.OnCheckedChangeListener {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$27(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        if (b) {
            this.activity.moreView.setVisibility(View.GONE);
            return;
        }
        this.activity.moreView.setVisibility(View.VISIBLE);
    }
}
