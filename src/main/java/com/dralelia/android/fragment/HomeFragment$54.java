/*
 * Click listener that opens EmergencyHelpActivity with the user id, the current order session id
 * and the latitude and longitude held by MyApplication.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.EmergencyHelpActivity;
import com.dralelia.android.application.MyApplication;

class HomeFragment$54
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$54(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.fragment.getActivity(), EmergencyHelpActivity.class);
    Object extra;
    // A null user id is sent as an empty p_id.
    if (this.fragment.getUserId() == null)
      extra = "";
    else
      extra = this.fragment.getUserId();
    intent.putExtra("p_id", (String)extra);
    // or_id is passed as it stands and may be null.
    intent.putExtra("or_id", this.fragment.orderSessionId);
    // extra is reused as a StringBuilder that joins latitude and longitude with a comma; 31.2 and
    // 121.5 give "31.2,121.5".
    extra = new StringBuilder();
    ((StringBuilder)extra).append(MyApplication.getInstance().latitude);
    ((StringBuilder)extra).append(",");
    ((StringBuilder)extra).append(MyApplication.getInstance().longitude);
    intent.putExtra("lat_lon", ((StringBuilder)extra).toString());
    this.fragment.startActivity(intent);
  }
}
