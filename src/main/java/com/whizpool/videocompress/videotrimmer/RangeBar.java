/*
 * Draws a strip in the middle third of its height: shaded outside the chosen range, lined inside
 * it, with a handle at each end. start and end are kept as fractions from 0 to 1 with start never
 * above end. Touches move one handle, which is picked on ACTION_DOWN by distance and kept for the
 * whole gesture. Each touch step redraws the view and reports the new pair to the listener.
 */
package com.whizpool.videocompress.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.resources.ColorResources;
import app.resources.DrawableResources;

/**
 * A bar with two handles that the user drags to pick a start and an end, as fractions of the
 * bar's width (the whole bar at first).
 */
public class RangeBar extends View {
    public interface OnRangeChangeListener {
        void onRangeChange(float start, float end);
    }

    private final Drawable leftHandle;
    private final Drawable rightHandle;
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    /**
     * Only onTouchEvent changes start and end, and its clamps keep 0 ≤ start ≤ end ≤ 1.
     */
    private float start = 0f;
    private float end = 1f;
    /**
     * Set on ACTION_DOWN and read on later MOVE and UP events of the same gesture.
     */
    private boolean draggingStart;
    private OnRangeChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftHandle = context.getDrawable(DrawableResources.apptheme_text_select_handle_left);
        rightHandle = context.getDrawable(DrawableResources.apptheme_text_select_handle_right);
        linePaint.setColor(context.getColor(ColorResources.line_color));
        shadowPaint.setColor(context.getColor(ColorResources.shadow_color));
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For example, width 500 with start 0.2 and end 0.8 gives x0 100 and x1 400.
        int x0 = (int) (start * width);
        int x1 = (int) (end * width);
        // Each band spans the middle third of the height, from height/3 to 2·height/3.
        canvas.drawRect(0, height / 3f, x0, height * 2 / 3f, shadowPaint);
        canvas.drawRect(x0, height / 3f, x1, height * 2 / 3f, linePaint);
        canvas.drawRect(x1, height / 3f, width, height * 2 / 3f, shadowPaint);
        // Both handles stand inside the chosen span, so they stay on the bar at its ends.
        leftHandle.setBounds(x0, 0, x0 + leftHandle.getIntrinsicWidth(), height);
        rightHandle.setBounds(x1 - rightHandle.getIntrinsicWidth(), 0, x1, height);
        leftHandle.draw(canvas);
        rightHandle.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is turned into a fraction and clamped, so with width 500 an x of 600 becomes 1
        // and an x of -20 becomes 0.
        float position = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle nearer the touch follows it.
                draggingStart = position - start < end - position;
                // fall through
            case MotionEvent.ACTION_MOVE:
            // UP also applies the last position and notifies, so the final value is always
            // reported.
            case MotionEvent.ACTION_UP:
                // With start 0 and end 1, a touch at exactly 0.5 picks the end handle, because the
                // strict < sends ties to the end.
                if (draggingStart) {
                    // A handle cannot pass the other one. Dragging start to 0.9 while end is 0.6
                    // leaves both at 0.6.
                    start = Math.min(position, end);
                } else {
                    end = Math.max(position, start);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChange(start, end);
                }
                // Consuming DOWN makes the view receive the rest of the gesture.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
