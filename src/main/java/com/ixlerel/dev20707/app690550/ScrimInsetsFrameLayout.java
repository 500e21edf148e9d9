/*
 * Paints a drawable over the edge strips covered by system-window insets, on top of the child
 * views. fitSystemWindows stores a copy of the insets, turns on drawing only when a drawable was
 * configured, and schedules a redraw. draw then paints the drawable into four strips. While the
 * view is attached, the drawable's callback points at it so the drawable can request redraws.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout which draws a scrim over the provided inset areas.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetForeground;
    private Rect insets;
    /**
     * Reused for every strip in draw, so no Rect is allocated per frame.
     */
    private Rect tempBounds = new Rect();
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (typedArray == null) {
            return;
        }
        insetForeground = typedArray.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        typedArray.recycle();

        // Drawing starts off; fitSystemWindows turns it on once insets arrive and a drawable
        // exists.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetForeground != null) {
            int saveCount = canvas.save();
            // Shifting by the scroll offset keeps the strips at the visible edges instead of
            // scrolling with the content.
            canvas.translate(getScrollX(), getScrollY());

            tempBounds.set(0, 0, width, insets.top);
            insetForeground.setBounds(tempBounds);
            insetForeground.draw(canvas);

            tempBounds.set(0, height - insets.bottom, width, height);
            insetForeground.setBounds(tempBounds);
            insetForeground.draw(canvas);

            // Side strips run only between the top and bottom strips, so the corners are painted
            // once. With a 1080x1920 view and insets top 63, bottom 126, left 0 and right 0, the
            // strips are (0,0,1080,63) and (0,1794,1080,1920), and both side rects have zero
            // width.
            tempBounds.set(0, insets.top, insets.left, height - insets.bottom);
            insetForeground.setBounds(tempBounds);
            insetForeground.draw(canvas);

            tempBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetForeground.setBounds(tempBounds);
            insetForeground.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        this.insets = new Rect(insets);
        setWillNotDraw(insetForeground == null);
        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);

        // Returning true reports the insets as handled by this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetForeground != null) {
            insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    public interface OnInsetsCallback {
    }
}
