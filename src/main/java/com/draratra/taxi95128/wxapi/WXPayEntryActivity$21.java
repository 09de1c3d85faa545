/*
 * IUiListener from com.tencent.tauth tied to WXPayEntryActivity. Its complete, error and cancel
 * callbacks are all empty, so every result is ignored.
 */
package com.draratra.taxi95128.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class WXPayEntryActivity$21 implements IUiListener {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$21(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onComplete(Object response) {
    }
}
