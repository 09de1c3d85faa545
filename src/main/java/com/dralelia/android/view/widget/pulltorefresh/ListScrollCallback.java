package com.dralelia.android.view.widget.pulltorefresh;

import android.widget.AbsListView;

/**
 * Scroll hooks; onScrollStart comes separately from the AbsListView scroll-state callbacks.
 */
public abstract interface ListScrollCallback
{
  public abstract void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3);

  public abstract void onScrollStart();

  public abstract void onScrollStateChanged(AbsListView paramAbsListView, int paramInt);
}
