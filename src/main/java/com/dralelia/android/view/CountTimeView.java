/*
 * Draws a dark pill with a spinning wheel bitmap near its left side and, depending on the integer
 * statue, shows pulsing dots, a minute count with a caption, a centred label with a car icon, or a
 * full-width message. One endless rotation animator drives every redraw: on each frame it
 * recomputes statue from carType and minute, then invalidates. startSlideIn and startSlideOut
 * change only bounds and offsetX, between full width and a centred circle of the view's height,
 * and rely on that redraw. Geometry is built once in onSizeChanged, so onDraw and the slide
 * methods need the view to have been sized first.
 */
package com.dralelia.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.dralelia.android.R;
import com.dralelia.control.util.DensityUtil;

public class CountTimeView extends View {
    /**
     * bounds is the pill; roundBounds is the same object, so message labels follow the slide
     * animations too.
     */
    private RectF bounds, roundBounds;
    private Rect carRect, textBounds, rotateRect;

    private Bitmap wheelBitmap, carBitmap;

    private int viewWidth, viewHeight;

    private int cornerRadius;
    private Paint paint;
    private int centerX;
    /**
     * Wheel angle in degrees, from 0 to 360, written by the rotation animator.
     */
    float rotation;
    private ValueAnimator rotationAnim;
    private AnimatorSet dotAnimSet;
    private int dotSize;
    private int leftDotRadius;
    private int centerDotRadius;
    private int rightDotRadius;

    /**
     * Current pill width; 0 until the view has been sized.
     */
    public int getRectWidth() {
        if (bounds != null)
            return (int) bounds.width();
        return 0;
    }

    /**
     * Horizontal shift for the wheel and dots, equal to the pill's left inset during slides.
     */
    float offsetX = 0;

    public CountTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        rotateRect = new Rect();
        carRect = new Rect();
        textBounds = new Rect();
        initPaint();
    }

    private void drawDots(Canvas canvas) {
        canvas.save();
        // Translating before rotating makes the pivot (centerX, mid-height) move with the slide
        // offset.
        canvas.translate(offsetX, 0);
        canvas.rotate(rotation, centerX, getHeight() / 2);
        canvas.drawBitmap(wheelBitmap, null, rotateRect, paint);
        canvas.restore();


        canvas.save();
        canvas.translate(offsetX, 0);
        paint.setColor(Color.WHITE);

        if (statue != 2) {
            // Dots sit a quarter of the wheel width either side of centerX: a 40 px wheel with
            // centerX 41 gives x values 31, 41 and 51.
            int x1 = centerX - wheelBitmap.getWidth() / 4;// 位于左
            int x2 = centerX;// 位于中
            int x3 = centerX + wheelBitmap.getWidth() / 4;// 位于右
            canvas.drawCircle(x1, getHeight() / 2, leftDotRadius, paint);
            canvas.drawCircle(x2, getHeight() / 2, centerDotRadius, paint);
            canvas.drawCircle(x3, getHeight() / 2, rightDotRadius, paint);
        } else {
            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtil.dipToPx(9));
            paint.setTextAlign(Align.CENTER);
            canvas.drawText("\u5206\u949f", centerX, (float) (getHeight() * 0.7), paint);

            // Metrics are read while the size is still 9dp, so the minute baseline is the
            // caption's baseline plus the caption's negative top: height 40 and top -10 give 28 -
            // 10 = 18, which puts the 12dp minute above the caption.
            FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = (int) ((float) (getHeight() * 0.7) + fontMetrics.top);

            paint.setTextSize(DensityUtil.dipToPx(12));
            canvas.drawText(minute, centerX, baseline, paint);
        }

        canvas.restore();

        // The centred label and car icon are drawn outside the translation, so they do not slide.
        if (statue == 0 || statue == 2) {
            paint.setTextSize(DensityUtil.dipToPx(18));
            paint.setTextAlign(Align.CENTER);
            String str = "\u70b9\u51fb\u7528\u8f66";

            paint.getTextBounds(str, 0, str.length(), textBounds);

            // Adding half the text-bounds height to the midline roughly centres the text
            // vertically.
            canvas.drawText(str, viewWidth / 2, viewHeight / 2 + textBounds.height() / 2, paint);

            // Integer math multiplies before dividing, so width 342 gives 302; the car icon is
            // centred on this x.
            iconX = getWidth() * 302 / 342;
            carRect.left = iconX - carBitmap.getWidth() / 2;
            carRect.top = getHeight() / 2 - carBitmap.getHeight() / 2;
            carRect.right = carRect.left + carBitmap.getWidth();
            carRect.bottom = carRect.top + carBitmap.getHeight();

            canvas.drawBitmap(carBitmap, null, carRect, paint);
        } else if (statue == 4) {
            drawLabel(canvas, "附近暂无车辆，尝试联系用车", 12);
        } else if (statue == 5) {
            drawLabel(canvas, "建南汽车站", 18);

        }
    }

    /**
     * Paints a fresh dark pill over roundBounds, hiding the wheel and dots drawn before it, then
     * centres white text at the given dp size.
     */
    private void drawLabel(Canvas canvas, String str, int size) {
        paint.setColor(Color.parseColor("#333333"));
        canvas.drawRoundRect(roundBounds, cornerRadius, cornerRadius, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(DensityUtil.dipToPx(size));
        paint.setTextAlign(Align.CENTER);
        paint.getTextBounds(str, 0, str.length(), textBounds);
        canvas.drawText(str, getWidth() / 2, getHeight() / 2 + textBounds.height() / 2, paint);
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.parseColor("#333333"));
        paint.setStyle(Style.FILL);
        // dotSize is the full dot radius in px; the dot animators scale it by a ratio between 0
        // and 1.
        dotSize = DensityUtil.dipToPx(3);

        leftDotRadius = dotSize;
        centerDotRadius = dotSize / 2;
        rightDotRadius = 0 * dotSize;

        wheelBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.wheel);
        carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.count_car);


        // Animators start here, before attachment; onAttachedToWindow restarts them only after a
        // detach has cancelled them.
        startRotation();
    }

    /**
     * 开始划入动画
     */
    public void startSlideIn() {
        // Starts at width/2 - height/2, where the pill is a circle of the view's height, and grows
        // to full width: width 342 and height 40 run from 151 to 0, so the first bounds span 151
        // to 191.
        ValueAnimator anim1 = ValueAnimator.ofFloat((float) (getWidth() / 2 - getHeight() / 2), 0);
        anim1.setDuration(150);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Same priority as the per-frame rules: carType 0x11 first, then minute "0", then
                // "-1", then any other value.
                if (carType == 0x11) {
                    statue = 5;
                } else if (minute.equals("0")) {
                    statue = 0;
                } else if (minute.equals("-1")) {
                    statue = 4;
                } else {
                    statue = 2;
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // statue 3 during the slide hides the label and car; the per-frame rules leave 3
                // and 1 unchanged unless carType is 0x11.
                statue = 3;
            }
        });
        anim1.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener does not invalidate; the rotation animator's next frame redraws
                // with the new bounds.
                float value = (Float) animation.getAnimatedValue();
                bounds.left = value;
                bounds.right = getWidth() - value;
                offsetX = value;

            }
        });
        anim1.start();
    }

    /**
     * 开始划出动画
     */
    public void startSlideOut() {
        ValueAnimator anim1 = ValueAnimator.ofFloat(0, (float) (getWidth() / 2 - getHeight() / 2));
        anim1.setDuration(150);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                bounds.left = value;
                bounds.right = getWidth() - value;
                offsetX = value;

            }
        });
        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // statue 1 stays until it is set again, since the per-frame rules only replace it
                // when carType is 0x11.
                statue = 1;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                statue = 3;
            }
        });
        anim1.start();
    }

    /**
     * 汽车滚动
     */
    public void startRotation() {
        // One full turn every 6 seconds, repeated without end.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 360);
        anim.setDuration(6000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                // Checked in order on each frame: a carType other than 0x11 moves statue 5 back to
                // 0, then minute picks the mode. Example: statue 0 with setTime(5) makes minute
                // "5", so the next frame sets 2; setTime(-1) then sets 4, and setTime(0) returns
                // it to 0.
                if (carType != 0x11 && statue == 5) {
                    statue = 0;
                }
                if (carType == 0x11) {
                    statue = 5;
                } else {
                    if ((statue == 0 || statue == 2) && minute.equals("-1")) {
                        statue = 4;
                    } else if ((statue == 0 || statue == 4) && (!minute.equals("0") && !minute.equals("-1"))) {
                        statue = 2;
                    } else if (statue == 2 || statue == 4) {
                        if (minute.equals("0")) {
                            statue = 0;
                        }
                    }
                }
                invalidate();
            }
        });
        // Cancelling the previous animators keeps repeated calls from stacking running animations.
        if (rotationAnim != null) {
            rotationAnim.cancel();
        }
        anim.start();
        rotationAnim = anim;


        // ObjectAnimator resolves each property name to its setter below, such as
        // setLeftDotRadius, and runs a ratio 0 to 1 to 0.
        ObjectAnimator dot1 = ObjectAnimator.ofFloat(this, "LeftDotRadius", 0, 1, 0);
        dot1.setRepeatCount(Animation.INFINITE);

        ObjectAnimator dot2 = ObjectAnimator.ofFloat(this, "CenterDotRadius", 0, 1, 0);
        dot2.setRepeatCount(Animation.INFINITE);
        dot2.setStartDelay(200);

        ObjectAnimator dot3 = ObjectAnimator.ofFloat(this, "RightDotRadius", 0, 1, 0);
        dot3.setRepeatCount(Animation.INFINITE);
        dot3.setStartDelay(400);

        AnimatorSet dotSet = new AnimatorSet();
        dotSet.playTogether(dot1, dot2, dot3);
        // The set's 2000 ms duration applies to all three animators; the 200 and 400 ms start
        // delays stagger the dots.
        dotSet.setDuration(2000);
        if (dotAnimSet != null) {
            dotAnimSet.cancel();
        }
        dotSet.start();
        dotAnimSet = dotSet;
    }

    // property setter
    public void setLeftDotRadius(float ratio) {
        // Converts the ratio to a px radius, truncated: dotSize 6 and ratio 0.5 give 3.
        leftDotRadius = (int) (dotSize * ratio);

    }

    private int iconX;

    public void setCenterDotRadius(float ratio) {
        centerDotRadius = (int) (dotSize * ratio);
    }

    public void setRightDotRadius(float ratio) {
        rightDotRadius = (int) (dotSize * ratio);
    }

    /**
     * Minutes as text; "0" and "-1" act as special values in the status rules, and any other value
     * is drawn as the count.
     */
    String minute = "0";
    /**
     * Drawing mode: 0 and 2 show the label and car icon, 1 and 3 show only the wheel with dots, 4
     * and 5 show a message pill; 2 also shows the minutes, and 3 is set during slides.
     */
    int statue = 0;

    /**
     * Only stores the text; the view reacts on the next rotation frame.
     */
    public void setTime(int time) {
        minute = String.valueOf(time);
    }

    public String getMinute() {
        return minute;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public int getStatue() {
        return statue;
    }

    /**
     * 0x11 (17) forces statue 5 on every rotation frame.
     */
    int carType = 1;

    public void setCarType(int type) {
        // Unlisted types keep the current car bitmap but are still stored in carType.
        switch (type) {
            case 1:
                carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.count_car);
                break;
            case 100:
                carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.count_car_taxi);
                break;
            case 101:
                carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.count_car_svip);
                break;
            case 5:
                carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.count_car_beauty);
                break;
            case 7:
                carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.count_car_daijia);
                break;
            case 2:
            case 3:
            case 4:
            case 17:
                carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.count_car_bus);
                break;

        }


        carType = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制圆角背景

        paint.setColor(Color.parseColor("#333333"));
        // bounds is null until onSizeChanged runs, so drawing needs the view to have been sized.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        drawDots(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted is false after the cancel in onDetachedFromWindow, so the animators resume on
        // reattach without being started twice.
        if (rotationAnim != null && !rotationAnim.isStarted()) {
            rotationAnim.start();
        }
        if (dotAnimSet != null && !dotAnimSet.isStarted()) {
            dotAnimSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotationAnim != null) {
            rotationAnim.cancel();
        }
        if (dotAnimSet != null) {
            dotAnimSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once, so later size changes keep the first width, height and wheel position.
        if (bounds == null) {
            System.out.println(viewWidth);

            viewWidth = getWidth();
            viewHeight = getHeight();
            cornerRadius = viewHeight / 2;
            bounds = new RectF(0, 0, viewWidth, viewHeight);
            roundBounds = bounds;
            // Width 342 gives 41; the wheel bitmap is centred here at its natural size.
            centerX = (int) (viewWidth * 0.11988304f);
            rotateRect.left = centerX - wheelBitmap.getWidth() / 2;
            rotateRect.top = viewHeight / 2 - wheelBitmap.getHeight() / 2;
            rotateRect.right = rotateRect.left + wheelBitmap.getWidth();
            rotateRect.bottom = rotateRect.top + wheelBitmap.getHeight();
        }
    }
}
