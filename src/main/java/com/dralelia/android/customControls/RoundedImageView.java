/*
 * setType stores the shape and invalidates the view. onDraw rebuilds a clip path from the current
 * size on every draw, clips the canvas, lets ImageView draw the picture inside it and restores the
 * canvas.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture as a circle (type 0, the default, for avatars) or with
 * rounded corners (type 1, for banners).
 */
public class RoundedImageView extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    /**
     * Corner radius in dp; at a density of 2 it becomes 20 px.
     */
    private static final float CORNER_DP = 10f;

    private int type = TYPE_CIRCLE;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        clipPath.reset();
        // Any type other than 1 draws a circle.
        if (type == TYPE_ROUND) {
            float radius = CORNER_DP * getResources().getDisplayMetrics().density;
            bounds.set(0, 0, width, height);
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        } else {
            // The diameter is the shorter side, centred, so a 200×100 view gets a circle of radius
            // 50 at (100, 50), cutting off both ends.
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        }
        // Saving and restoring keeps the clip from reaching anything drawn on the canvas after
        // this view.
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
