/*
 * Pull-down header for a list. Its inner layout starts at zero height; the caller grows it with
 * setVisibleHeight as the user drags and reads it back with getVisibleHeight. setState with 0, 1
 * or 2 switches between an arrow with a normal hint, the arrow flipped with a ready hint, and a
 * progress bar with a loading hint. The rotations keep their end angle, so the arrow stays flipped
 * until it is turned back.
 */
package com.dralelia.android.view.widget.pulltorefresh;

import android.view.View;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralelia.android.R;

public class RefreshHeader extends LinearLayout
{
  private ImageView arrowView;
  private LinearLayout headerView;
  private boolean isRefreshing;
  private ProgressBar progressBar;
  private Animation rotateDownAnimation;
  private final int rotateDuration = 180;
  private Animation rotateUpAnimation;
  private int state = 0;
  private TextView stateText;

  public RefreshHeader(Context context)
  {
    super(context);
    initView(context);
  }

  private void initView(Context context)
  {
    // Height 0 keeps the header hidden until setVisibleHeight is called.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
    this.headerView = ((LinearLayout)LayoutInflater.from(context).inflate(R.layout.listview_header, null));
    addView(this.headerView, layoutParams);
    // 80 is Gravity.BOTTOM, so the content stays at the bottom edge and appears from there as the
    // height grows.
    setGravity(80);
    this.arrowView = ((ImageView)findViewById(R.id.listheaderImg));
    this.stateText = ((TextView)findViewById(R.id.text));
    this.progressBar = ((ProgressBar)findViewById(R.id.listheader2));
    this.rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
    this.rotateUpAnimation.setDuration(180L);
    this.rotateUpAnimation.setFillAfter(true);
    this.rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
    this.rotateDownAnimation.setDuration(180L);
    this.rotateDownAnimation.setFillAfter(true);
  }

  public int getVisibleHeight()
  {
    // Returns the layout-params height that setVisibleHeight writes, which is 0 before the first
    // call.
    return this.headerView.getLayoutParams().height;
  }

  // state: 0 normal, 1 ready, 2 loading
  public void setState(int state)
  {
    if ((state == this.state) && (this.isRefreshing == true))
    {
      this.isRefreshing = true;
      return;
    }
    // Loading clears the arrow's kept rotation before hiding it, so the arrow reappears unrotated
    // later.
    if (state == 2)
    {
      this.arrowView.clearAnimation();
      this.arrowView.setVisibility(View.INVISIBLE);
      this.progressBar.setVisibility(View.VISIBLE);
    }else
    {
      this.arrowView.setVisibility(View.VISIBLE);
      this.progressBar.setVisibility(View.INVISIBLE);
    }
    switch (state){
      case 0:
        // From ready, the arrow turns back from -180 to 0 degrees; from loading, it only drops any
        // leftover animation.
        if(this.state == 1)
          this.arrowView.startAnimation(this.rotateDownAnimation);
        if(this.state ==2)
          this.arrowView.clearAnimation();
        this.stateText.setText(R.string.xlistview_header_hint_normal);
        break;
      case 1:
        // The flip from 0 to -180 degrees runs once, on entering ready, not on every repeated
        // call.
        if(this.state!=1){
          this.arrowView.clearAnimation();
          this.arrowView.startAnimation(this.rotateUpAnimation);
          this.stateText.setText(R.string.xlistview_header_hint_ready);
        }
        break;
      case 2:
        this.stateText.setText(R.string.xlistview_header_hint_loading);
        break;
    }
    this.state = state;
  }

  public void setVisibleHeight(int height)
  {
    // Negative heights clamp to 0, so dragging past the top gives -30 → 0 rather than an error.
    int i = height;
    if (height < 0)
      i = 0;
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.headerView.getLayoutParams();
    layoutParams.height = i;
    this.headerView.setLayoutParams(layoutParams);
  }
}
