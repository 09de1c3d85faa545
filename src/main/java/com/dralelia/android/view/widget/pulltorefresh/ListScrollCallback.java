/*
 * Mirrors AbsListView's scroll notifications and adds an onScrollStart hook; the implementer's
 * caller decides when a scroll counts as started.
 */
package com.dralelia.android.view.widget.pulltorefresh;

import android.widget.AbsListView;

public abstract interface ListScrollCallback
{
  public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

  public abstract void onScrollStart();

  public abstract void onScrollStateChanged(AbsListView view, int scrollState);
}
