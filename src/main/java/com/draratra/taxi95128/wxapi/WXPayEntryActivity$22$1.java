/*
 * Runnable that asks the parent's activity to query the order status when run.
 */
package com.draratra.taxi95128.wxapi;

class WXPayEntryActivity$22$1 implements Runnable {
    final WXPayEntryActivity$22 parent;

    WXPayEntryActivity$22$1(WXPayEntryActivity$22 param22) {
        parent = param22;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this Runnable.
        this.parent.activity.queryOrderStatus();
    }
}
