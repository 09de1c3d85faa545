package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.EmergencyHelpActivity;
import com.dralelia.android.application.MyApplication;

class HomeFragment$54
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$54(HomeFragment paramHomeFragment)
  {
    this.fragment = paramHomeFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.fragment.getActivity(), EmergencyHelpActivity.class);
    Object localObject;
    // A null user id is sent as an empty string. The order id is passed as it is and may be null.
    if (this.fragment.getUserId() == null)
      localObject = "";
    else
      localObject = this.fragment.getUserId();
    localIntent.putExtra("p_id", (String)localObject);
    localIntent.putExtra("or_id", this.fragment.orderSessionId);
    // Position is sent as "latitude,longitude", for example "30.5,114.3".
    localObject = new StringBuilder();
    ((StringBuilder)localObject).append(MyApplication.getInstance().latitude);
    ((StringBuilder)localObject).append(",");
    ((StringBuilder)localObject).append(MyApplication.getInstance().longitude);
    localIntent.putExtra("lat_lon", ((StringBuilder)localObject).toString());
    this.fragment.startActivity(localIntent);
  }
}
