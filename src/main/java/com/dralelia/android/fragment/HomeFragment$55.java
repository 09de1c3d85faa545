/*
 * HTTP callback for the share-link request. It hides the loading view and parses the JSON reply.
 * With status 1 it fills a ShareInfo with title and url and shows the share dialog with a fixed
 * layout; any other status shows a failure toast. Network failures produce nothing.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.ShareInfo;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class HomeFragment$55 extends HttpCallback
{
  final HomeFragment fragment;

  HomeFragment$55(HomeFragment fragment)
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
    // An empty reply returns before dismissLoading, so the loading view stays as it is.
    if (TextUtils.isEmpty(response))
      return;
    try
    {
      this.fragment.dismissLoading();
      JSONObject json = new JSONObject(response);
      // getInt throws JSONException when status is missing or not a number, and the catch below
      // only prints the stack trace.
      if (json.getInt("status") != 1)
      {
        Toast.makeText(this.fragment.getActivity(), "获取网址失败", Toast.LENGTH_SHORT).show();
      }
      else
      {
        ShareInfo shareInfo = new ShareInfo();
        // A missing title or url also throws here, so the dialog is not shown in that case.
        shareInfo.setTitle(json.getString("title"));
        shareInfo.setUrl(json.getString("url"));
        this.fragment.shareDialog.setShareInfo(shareInfo);
        this.fragment.shareDialog.showWithLayout(2131492924);
      }
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
