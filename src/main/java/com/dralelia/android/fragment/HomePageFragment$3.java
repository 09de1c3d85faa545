/*
 * Forwards a non-empty HTTP reply to the fragment's onSpecialRequestSet; an empty reply is dropped
 * and a failure is only logged with the exception message.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;

import com.dralelia.control.util2.HttpCallback;

class HomePageFragment$3 extends HttpCallback {
    final HomePageFragment fragment;

    HomePageFragment$3(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Call call, int id, String response) {
        if(!TextUtils.isEmpty(response)) {
            this.fragment.onSpecialRequestSet(response);
        }

    }

    @Override
    public void onFailure(Call call, IOException e, int id) {
        // Nothing is shown to the user on failure.
        Log.e("HomePageFragment", "onFailure: " + e.getMessage());
    }
}
