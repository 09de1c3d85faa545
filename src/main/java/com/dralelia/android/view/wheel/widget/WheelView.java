/*
 * Draws the adapter's items as rows centred on currentItem, shifted by dragOffset while a finger
 * is down. Touch moves add to dragOffset. On release, the offset is rounded to whole rows and
 * handed to setCurrentItem, which clamps the index, notifies the listeners on a real change and
 * always clears the offset. Each row is twice the text size tall, and the measured height is that
 * row height times visibleItems. An adapter with no items leaves the wheel blank and ignores every
 * selection.
 */
package com.dralelia.android.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.android.view.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of an adapter's items with the current one in the middle. Dragging scrolls
 * it; on release it settles on the nearest item. Listeners hear each change of the current item,
 * whether made by the user or by setCurrentItem.
 */
public class WheelView extends View {
    /**
     * The text size also fixes the row height through itemHeight, so changing it rescales both the
     * text and the spacing.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WheelChangedListener> changedListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    // how far the wheel is dragged from the current item, in pixels
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        dragOffset = 0;
        // Re-applying the same index clamps it to the new adapter's range and notifies listeners
        // if it moved. For example, index 7 with a three-item adapter becomes 2. With an empty
        // adapter the index stays where it was.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Only the measured height depends on this count, so a new layout is requested but the
        // drawing is left as it is.
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            // Without items the call returns before resetting dragOffset.
            return;
        }
        // For example, with count 5, index -2 becomes 0 and index 9 becomes 4.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A copy is iterated, so a listener may add listeners during the callback without a
            // ConcurrentModificationException.
            for (WheelChangedListener listener : new ArrayList<>(changedListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        // The offset is cleared even when the index is unchanged, so a short drag snaps back to
        // the same row.
        dragOffset = 0;
        invalidate();
    }

    public void addChangedListener(WheelChangedListener listener) {
        changedListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        // At 16sp on a density-1 screen, the text is 16px and each row is 32px.
        return textPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 5 visible rows of 32px give 160px plus padding; resolveSize then keeps the
        // height within what the parent allows.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so half their negated sum moves the baseline
        // down until the glyphs' middle sits on y.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < count; i++) {
            // For example, with centerY 80, row height 32, current item 1, item 3 and dragOffset
            // 10, y = 80 + 2*32 - 10 = 134.
            float y = centerY + (i - currentItem) * itemHeight - dragOffset;
            // Rows more than one row height outside the view are skipped rather than drawn
            // off-screen.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The highlight follows position, so during a drag the row nearest the centre turns
            // black before release.
            boolean current = Math.abs(y - centerY) < itemHeight / 2f;
            textPaint.setColor(current ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Without this, a scrolling parent could take over the vertical drag after the
                // first move.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers getY, which raises the offset and slides later items
                // toward the centre.
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, with 32px rows, an offset of 50 rounds 1.56 to 2 and moves two
                // items on, while 15 rounds to 0 and snaps back; Math.round takes -0.5 up to 0.
                setCurrentItem(currentItem + Math.round(dragOffset / itemHeight()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
