/*
 * Draws 27 index labels, A to Z and then #, each in an equal slice of the view's height, and maps
 * a touch's y position to the slice under the finger. onTouchEvent records that slice in
 * touchedIndex and calls invalidate. onDraw then reads touchedIndex to paint that label blue and
 * every other label grey. Lifting or cancelling the touch clears the highlight and does not call
 * the listener.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a sorted list: the letters are drawn top to bottom, and touching or
 * dragging over one hands that letter to the listener once each time it changes.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private PathCallback listener;
    /**
     * -1 means no label is touched, so the first slice touched after a release always counts as a
     * change.
     */
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchingLetterChangedListener(PathCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each label gets an equal share of the height; for example, 540 px / 27 = 20 px per
        // label.
        float cell = getHeight() / (float) LETTERS.length;
        // The text is 80% of a cell but capped at 12 sp, so a tall bar does not get oversized
        // letters.
        paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.BLUE : Color.GRAY);
            // drawText takes the baseline as y, so the baseline sits 80% of the way down each cell
            // and the letter fills the cell above it.
            canvas.drawText(LETTERS[i], width / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch for every action. For example, y = 270 in a 540 px view gives
        // 270 / 540 * 27 = 13.5, cast to 13, which is "N".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                // Down and move events both land here. Indexes outside 0..26, from touches past
                // the bottom edge, are skipped, and staying in the same slice does not notify the
                // listener again.
                if (index >= 0 && index < LETTERS.length && index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onPathSelected(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
        }
    }
}
