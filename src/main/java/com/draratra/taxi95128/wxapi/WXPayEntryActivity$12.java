/*
 * HTTP callback that writes a styled balance label into busRadioBalance from a user-info response.
 * An empty body, a return code other than 200, or a response that JsonHelper cannot parse as type
 * 1006 leaves the view's text unchanged. Network errors are ignored as well.
 */
package com.draratra.taxi95128.wxapi;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.gsonparse.types.JsonHelper;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.entity.UserInfoBean;

import java.io.IOException;

import okhttp3.Call;

class WXPayEntryActivity$12 extends HttpCallback {
    final WXPayEntryActivity activity;

    WXPayEntryActivity$12(WXPayEntryActivity paramWXPayEntryActivity) {
        activity = paramWXPayEntryActivity;
    }

    @Override
    public void onResponse(Call call, int code, String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        if (ResponseParser.getInstance().getRetCode(response) == 200) {
            Object localObject = JsonHelper.getInstance().parseJson(1006, response);
            if (localObject == null) {
                return;
            }
            UserInfoBean info = (UserInfoBean) localObject;
            // The label is a string resource, a newline, then the bean's balance and givemon
            // amounts. For example, 12.5 and 3 give the resource text followed by a bracketed line
            // holding 12.5 and 3. The span below starts at index 7 and runs to the end, using a
            // color resource and a 10 dp size converted to pixels.
            String str = activity.getString(2131690104) + "\n(余额:" + info.getData().getBalance() + "元、赠送:" + info.getData().getGivemon() + "元)";
            // Style the balance part that follows the label's first characters
            SpannableStringBuilder spannableStringBuilder = activity.buildColorSpan(str, activity.getResources().getColor(2131099752), DensityUtil.dipToPx((float) 10), 7, str.length());
            activity.busRadioBalance.setText(spannableStringBuilder);
        }
    }

    @Override
    public void onError(Call call, IOException e, int requestId) {
    }
}
