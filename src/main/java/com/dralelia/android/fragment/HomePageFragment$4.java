/*
 * Receives an afinal request result, casts it to String and hands any non-empty reply to the
 * fragment's onSpecialRequestSet.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

class HomePageFragment$4 extends AjaxCallBack<Object> {
    final HomePageFragment fragment;

    HomePageFragment$4(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        this.handleResponse((String)result);
    }

    @Override
    public void onFailure(Throwable error, int errorCode, String message) {
        super.onFailure(error, errorCode, message);
    }

    public void handleResponse(String response) {
        // The base onSuccess runs first, before the empty check, so it also sees null and empty
        // replies.
        super.onSuccess(response);
        if(response != null && !response.equals("")) {
            this.fragment.onSpecialRequestSet(response);
        }

    }
}
