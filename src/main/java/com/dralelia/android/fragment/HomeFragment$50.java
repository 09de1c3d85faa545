/*
 * HTTP callback that reads status and msg from a non-empty reply and always shows msg as a long
 * toast. When status is "1" it also restarts the countdown on timerText. Network failures and
 * empty replies produce nothing.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;
import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class HomeFragment$50 extends HttpCallback
{
  final HomeFragment fragment;

  HomeFragment$50(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onFailure(Call call, IOException e, int requestId)
  {
  }

  @Override
  public void onResponse(Call call, int code, String response)
  {
    if (TextUtils.isEmpty(response))
      return;
    String str = ResponseParser.getInstance().getValue(response, "status");
    // response is reused to hold msg, so the raw body is gone after this line.
    response = ResponseParser.getInstance().getValue(response, "msg");
    // A null timerText skips the timer restart, but the toast below still shows.
    if ((str != null) && (str.equals("1")) && (this.fragment.timerText != null))
    {
      this.fragment.timerText.setText("0");
      this.fragment.timerText.setTag("1");
      // Sets the text to "0" and tags it "1", then posts timerRunnable to run after 1000 ms.
      this.fragment.uiHandler.postDelayed(this.fragment.timerRunnable, 1000L);
    }
    ToastUtil.showToast(this.fragment.getActivity(), response, Toast.LENGTH_LONG);
  }
}
