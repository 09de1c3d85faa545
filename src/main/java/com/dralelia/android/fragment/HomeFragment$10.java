/*
 * Handles the reply to a form post. A return code of 200 clears pending message 33 on the UI
 * handler. Any other code, or a network failure, raises the fragment's retryCount and may schedule
 * a resend two seconds later. Resends reuse the same FormBody.Builder through one of three small
 * Runnables, so each retry posts identical fields.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

class HomeFragment$10 extends HttpCallback
{
    final HomeFragment fragment;
    final FormBody.Builder formBuilder;

    HomeFragment$10(HomeFragment fragment, FormBody.Builder formBuilder)
    {
        super();
        this.fragment = fragment;
        this.formBuilder = formBuilder;
    }

    @Override
    public  void onResponse(Call call, int id, String response)
    {
        // An empty or null response returns at once, without touching retryCount or message 33.
        if (TextUtils.isEmpty(response))
            return;
        if (response == null)
        {
            fragment.retryCount++;
            // resend the form after two seconds
            if (fragment.retryCount == 0)
                fragment.uiHandler.postDelayed(new HomeFragment$10$2(this), 2000L);
            return;
        }
        if (ResponseParser.getInstance().getRetCode(response) == 200)
        {
            try
            {
                fragment.uiHandler.removeMessages(33);
            }
            catch (Exception e)
            {
            }
            return;
        }
        fragment.retryCount++;
        // A resend is queued only when the incremented retryCount equals zero; the count lives on
        // the fragment, so every callback of this kind shares it.
        if (fragment.retryCount == 0)
        {
            fragment.uiHandler.postDelayed(new HomeFragment$10$3(this), 2000L);
        }
    }

    @Override
    public void onFailure(Call call, IOException e, int id)
    {
        // A failure follows the same counting rule as a non-200 response.
        fragment.retryCount++;
        if (fragment.retryCount == 0)
            fragment.uiHandler.postDelayed(new HomeFragment$10$1(this), 2000L);
    }
}
