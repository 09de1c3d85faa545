package com.dralelia.android.fragment;

class TripCarFragment$2$1
  implements Runnable
{

  final TripCarFragment$2 callback;

  TripCarFragment$2$1(TripCarFragment$2 callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
	// Pushes the current routeList to the adapter on the UI thread.
	callback.fragment.adapter.setRoutes(callback.fragment.routeList);
  }
}
