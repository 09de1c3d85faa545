/*
 * HTTP callback for paying a bus order from the balance. It always hides the loading indicator.
 * When a non-empty response has return code 200, it opens BusCarPaySucceedActivity with payType
 * "balance" and busOrderBean, finishes this page, and also finishes BusCarActivity.instance when
 * one is set. Whatever the return code, a response that parses as type 1007 has its message shown.
 */
package com.draratra.taxi95128.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.dralelia.android.activity.BusCarActivity;
import com.dralelia.android.activity.BusCarPaySucceedActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.gsonparse.types.JsonHelper;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.entity.BalancePayResponeBean;

import java.io.IOException;

import okhttp3.Call;

class WXPayEntryActivity$2 extends HttpCallback {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$2(WXPayEntryActivity paramWXPayEntryActivity) {
        activity = paramWXPayEntryActivity;
    }

    @Override
    public void onResponse(Call call, int code, String response) {
        activity.dismissLoading();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // Parsing happens before the return-code check, so the message is shown after both success
        // and failure.
        Object localObject = JsonHelper.getInstance().parseJson(1007, response);
        if (ResponseParser.getInstance().getRetCode(response) == 200) {
            Intent intent = new Intent(activity.getContext(), BusCarPaySucceedActivity.class);
            intent.putExtra("payType", "balance");
            intent.putExtra("busCarParaMsg", activity.busOrderBean);
            activity.startActivity(intent);
            activity.finishPage();
            if (BusCarActivity.instance != null)
                MyApplication.getInstance().finishActivity(BusCarActivity.instance);
        }
        if (localObject != null) {
            BalancePayResponeBean balancePayResponeBean = (BalancePayResponeBean) localObject;
            String msg = balancePayResponeBean.getMsg();
            // A null message becomes an empty string before it reaches showMessage.
            if (balancePayResponeBean.getMsg() == null)
                msg = "";
            activity.showMessage(msg);
        }
    }

    @Override
    public void onError(Call call, IOException e, int requestId) {
        activity.dismissLoading();
    }
}
