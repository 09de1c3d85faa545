package com.dralelia.android.view.widget.pulltorefresh;

/**
 * Hooks a list calls to ask for a refresh or for more rows.
 */
public abstract interface XListViewListener
{
  public abstract void onLoadMore();

  public abstract void onRefresh();
}
