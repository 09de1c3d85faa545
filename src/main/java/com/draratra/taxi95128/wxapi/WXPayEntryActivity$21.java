package com.draratra.taxi95128.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Tencent UI listener whose callbacks all do nothing, so every result is ignored.
 */
class WXPayEntryActivity$21 implements IUiListener {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$21(WXPayEntryActivity paramWXPayEntryActivity) {
        activity = paramWXPayEntryActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(UiError paramUiError) {
    }

    @Override
    public void onComplete(Object paramObject) {
    }
}
