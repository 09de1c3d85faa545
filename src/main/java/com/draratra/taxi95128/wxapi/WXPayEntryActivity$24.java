/*
 * Runnable that calls queryOrderStatus on the activity each time it runs, for posting to a
 * handler.
 */
package com.draratra.taxi95128.wxapi;

class WXPayEntryActivity$24 implements Runnable {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$24(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.queryOrderStatus();
    }
}
