/*
 * Draws a ripple of expanding, fading circles. Two parallel string lists hold each circle's alpha
 * and radius. onDraw draws all the circles and, while animating, lowers each alpha and raises each
 * radius by one per frame, starts a new circle at regular steps and drops the oldest once there
 * are ten. startAnimation and stopAnimation only toggle whether the values advance, since onDraw
 * always schedules the next frame.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画View
 *
 */
public class WhewView extends View {

    private Paint paint;//画笔
    private int maxRadius = 255;//圆最大半径
    private boolean animating = false;//表示动画开始和结束
    private List<String> alphas = new ArrayList<String>();//透明度集合（一组动画的圆形的透明度）
    private List<String> radii = new ArrayList<String>();//集合的半径

    public WhewView(Context context) {
        super(context);
        initCircles();
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircles();
    }

    public WhewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCircles();
    }

    // 设置画笔、透明度、半径
    private void initCircles() {
        paint = new Paint(); 			   			 // 实例画笔
        paint.setColor(0x59CCF5); 		 // 设置画笔颜色
        alphas.add("255"); 				    		 // 每次增加一个圆(透明度设置255)
        radii.add("0"); 					   			 // 每次增加一个圆（圆半径设置0）
    }

    // 开始动画
    public void startAnimation() {
        animating = true;
    }
    // 结束动画
    public void stopAnimation() {
       animating = false;
    }
    // 是否正在动画
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        this.setBackgroundColor(Color.TRANSPARENT); // 设置后台为透明色
        for(int i=0; i<alphas.size(); i++) {
            int alpha = Integer.parseInt(alphas.get(i));  // 取得透明度集合里的透明度  255开始
            int radius = Integer.parseInt(radii.get(i));  // 取得半径集合里的半径
            paint.setAlpha(alpha); 							  	// 设置画笔透明度
            // Circles are drawn 50 px larger than their stored radius and centered in the view.
            c.drawCircle(getWidth()/2, getHeight()/2, radius+50, paint);
            if(animating) { // 动画进行时计算透明度与半径
                // A circle stops changing once its alpha reaches 0 or its radius reaches 255;
                // starting at 255 and 0, both limits are hit after 255 frames.
                if(alpha > 0 && radius < maxRadius) {
                    alphas.set(i, ""+(alpha-1)); 			    // alpha---
                    radii.set(i, ""+(radius+1)); 			        // radii++
                }
            }
        }
        if(animating) {
            // A new circle starts when the newest one reaches radius 51 (255 / 5), i.e. every 51
            // animated frames.
            if( Integer.parseInt(radii.get(radii.size()-1)) == maxRadius/5) {		// 添加圆
                alphas.add("255"); 						// alpha=255
                radii.add("0");								// radii=0
            }
            //一组动画中最多显示的圆形个数(也就是集合的长度)
            if(radii.size()==10) {
                // 去除圆
                radii.remove(0);
                // At ten circles the oldest entry is dropped from both lists together, so their
                // indices stay paired.
                alphas.remove(0);
            }
        }
        // Requests another frame every time, even when stopped, so drawing never pauses; only the
        // updates do.
        invalidate();
    }

}
