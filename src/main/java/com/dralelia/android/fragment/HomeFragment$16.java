/*
 * Push SDK callback for bindAccount that only logs the result under the tag "LoginActivity";
 * neither success nor failure changes the fragment.
 */
package com.dralelia.android.fragment;

import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;

 class HomeFragment$16
        implements CommonCallback
{
    final HomeFragment fragment;

    HomeFragment$16(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFailed(String errorCode, String errorMessage)
    {
        Log.e("LoginActivity", "onFailed: bindAccount " + errorCode);
    }

    @Override
    public void onSuccess(String response)
    {
        Log.e("LoginActivity", "onSuccess: bindAccount " + response);
    }
}
