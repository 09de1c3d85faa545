/*
 * Turns an advertisement reply into the activity's adBean and then refreshes the drawer menu with
 * it. The reply's data field is parsed as a JSON array; only its first object's img and link are
 * kept. The menu fragment is updated even when parsing fails.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.NavigationImgBean;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MainActivity$10$1 extends HttpCallback {
    final MainActivity$10 drawerListener;

    MainActivity$10$1(MainActivity$10 drawerListener) {
        this.drawerListener = drawerListener;
    }

    @Override
    public void onSuccess(Call call, int responseCode, String response)
    {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        String data = ResponseParser.getInstance().getData(response);
        try {
            // Only element 0 is read. An empty array or a missing img or link key throws
            // JSONException, which is caught, and adBean keeps its earlier value.
            JSONObject jso = (JSONObject) new JSONArray(data).get(0);
            if (jso != null) {
                this.drawerListener.activity.adBean = new NavigationImgBean();
                this.drawerListener.activity.adBean.setImg(jso.getString("img"));
                this.drawerListener.activity.adBean.setLink(jso.getString("link"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing succeeded, so the menu is always re-filled from whatever
        // adBean and adTitle now hold.
        if (this.drawerListener.activity.menuFragment != null) {
            this.drawerListener.activity.menuFragment.setUserInfo();
            this.drawerListener.activity.menuFragment.setAdInfo(this.drawerListener.activity.adBean, this.drawerListener.activity.adTitle);
        }
    }

    @Override
    public void onFailure(Call call, IOException e, int responseCode) {
    }

}
