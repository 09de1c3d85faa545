/*
 * Handles the reply to a share-link request: a JSON body with status 1 supplies a title and url,
 * which go into a new SharePopup kept in shareDialog and shown at once; any other status shows a
 * failure toast.
 */
package com.draratra.taxi95128.wxapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.dralelia.android.view.SharePopup;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.ShareInfo;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class WXPayEntryActivity$26 extends HttpCallback {
    final WXPayEntryActivity activity;
    
    WXPayEntryActivity$26(final WXPayEntryActivity activity) {
        this.activity = activity;
    }
    
    /**
     * A failed request does nothing, so no popup or message appears.
     */
    @Override
    public void onFailure(final Call call, final IOException ex, final int n) {
    }
    
    @Override
    public void onSuccess(final Call call, final int n, final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(s);
            // A missing status, title or url key throws JSONException, which is caught below and
            // only printed.
            if (jsonObject.getInt("status") != 1) {
                Toast.makeText(this.activity, "获取网址失败", Toast.LENGTH_SHORT).show();
                return;
            }
            final ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(jsonObject.getString("title"));
            shareInfo.setUrl(jsonObject.getString("url"));
            // Each success replaces shareDialog with a new popup.
            this.activity.shareDialog = new SharePopup(null, -1, -2, true, null, this.activity);
            this.activity.shareDialog.setShareInfo(shareInfo);
            this.activity.shareDialog.showWithLayout(2131492933);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
