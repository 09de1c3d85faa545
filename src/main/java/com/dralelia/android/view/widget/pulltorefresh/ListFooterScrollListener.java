/*
 * A list scroll listener that is also given the footer view it works on.
 */
package com.dralelia.android.view.widget.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

public abstract interface ListFooterScrollListener extends AbsListView.OnScrollListener
{
  public abstract void setFooterView(View view);
}
