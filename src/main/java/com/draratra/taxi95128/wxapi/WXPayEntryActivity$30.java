/*
 * Listens for checked changes on a RadioGroup; its switch has only a default case, so every
 * selected id returns with no effect.
 */
package com.draratra.taxi95128.wxapi;

import android.widget.RadioGroup;

class WXPayEntryActivity$30 implements RadioGroup.OnCheckedChangeListener {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$30(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(final RadioGroup group, final int n) {
        switch (n) {
            default:
                return;
        }
    }
}
