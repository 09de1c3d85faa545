/*
 * Footer under a list for loading more rows. It inflates one layout and exposes the footer's
 * bottom margin, so a list can stretch it while dragging, and its height, which hideFooter sets to
 * zero and showFooter restores to wrap-content. setState with 0, 1 or 2 swaps the hint text for a
 * loading indicator.
 */
package com.dralelia.android.view.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelia.android.R;

public  class LoadMoreFooter extends LinearLayout
{
  /**
   * Last state applied by setState. It starts at 0, so a first setState(0) is ignored and the
   * layout's own initial text stays.
   */
  private int state = 0;
  private final int rotateDuration = 180;
  private View footerView;
  private TextView footText;
  private View loadingView;
  private Animation rotateDownAnimation;
  private Animation rotateUpAnimation;

  public LoadMoreFooter(Context context)
  {
    super(context);
    initView(context);
  }

  private void initView(Context context)
  {
    this.footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; later methods cast these params to
    // LinearLayout.LayoutParams, so they must stay that type.
    this.footerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    addView(this.footerView);
    this.loadingView = this.footerView.findViewById(R.id.listfooter2);
    this.footText = ((TextView)this.footerView.findViewById(R.id.listfooter_text));
    this.rotateUpAnimation = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
    this.rotateUpAnimation.setDuration(180L);
    this.rotateUpAnimation.setFillAfter(true);
    this.rotateDownAnimation = new RotateAnimation(180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
    this.rotateDownAnimation.setDuration(180L);
    this.rotateDownAnimation.setFillAfter(true);
  }

  public int getBottomMargin()
  {
    return ((LinearLayout.LayoutParams)this.footerView.getLayoutParams()).bottomMargin;
  }

  public void hideFooter()
  {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.footerView.getLayoutParams();
    layoutParams.height = 0;
    this.footerView.setLayoutParams(layoutParams);
  }

  public void setBottomMargin(int bottomMargin)
  {
    // Negative values are ignored rather than clamped, so setBottomMargin(-5) after a margin of 40
    // leaves 40.
    if (bottomMargin < 0)
      return;
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.footerView.getLayoutParams();
    layoutParams.bottomMargin = bottomMargin;
    this.footerView.setLayoutParams(layoutParams);
  }

  public void setFootText(String text)
  {
    this.footText.setText(text);
  }

  // state: 0 normal, 1 ready, 2 loading
  public void setState(int state)
  {
    // Repeating the current state is a no-op, so calls made on every drag step don't rewrite the
    // text.
    if (state == this.state)
      return;

    if (state == 2)
    {
      // The hidden view is INVISIBLE, so it still takes space and the footer height
      // stays the same.
      this.loadingView.setVisibility(View.VISIBLE);
      this.footText.setVisibility(View.INVISIBLE);
    }else
    {
      this.footText.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.INVISIBLE);
    }
    // State 2 only changes visibility and keeps the previous text. Values other than 0, 1 and 2
    // show the text and are still stored.
    switch (state){
      case 0:
        this.footText.setText(R.string.xlistview_footer_hint_normal);
        break;
      case 1:
        if(this.state != 1)
          this.footText.setText(R.string.xlistview_footer_hint_ready);
        break;
    }
    this.state = state;
  }

  public void showFooter()
  {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.footerView.getLayoutParams();
    layoutParams.height = -2;
    this.footerView.setLayoutParams(layoutParams);
  }
}
