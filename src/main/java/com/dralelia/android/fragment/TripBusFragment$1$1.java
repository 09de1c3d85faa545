package com.dralelia.android.fragment;

import android.view.View;

class TripBusFragment$1$1
  implements Runnable
{

  final TripBusFragment$1 callback;

  TripBusFragment$1$1(TripBusFragment$1 callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
	// Runs on the UI thread; shows the list or the empty image depending on whether any orders
	// were parsed.
	callback.fragment.adapter.setOrders(callback.fragment.orderList);
	if(callback.fragment.orderList.size() > 0)
	{
	  callback.fragment.listView.setVisibility(View.VISIBLE);
	  callback.fragment.emptyView.setVisibility(View.GONE);
	} else
	{
	  callback.fragment.listView.setVisibility(View.GONE);
	  callback.fragment.emptyView.setVisibility(View.VISIBLE);
	}
  }
}
