/*
 * Both thumbs are kept as fractions, normalizedMinValue and normalizedMaxValue. They are turned
 * into pixels only in onDraw and into values of type T only in valueOf, when the listener is told.
 * onTouchEvent maps the touch x to a fraction and picks the thumb on ACTION_DOWN. moveThumb then
 * moves that thumb and clamps it so the minimum never passes the maximum. Touches do nothing until
 * setRangeValues has been called and the view has a width.
 */
package com.drarara.kit.vcs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar with two thumbs that pick a range between an absolute minimum and maximum. Dragging moves
 * the thumb nearer to the touch; the listener gets the picked values, in the number type of the
 * absolute minimum, on release (and while dragging when setNotifyWhileDragging(true)).
 */
public class RangeSeekBar<T extends Number> extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * Thumb places as fractions 0..1 of the bar.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * Chosen once on ACTION_DOWN, this flag stays fixed through the following MOVE and UP events.
     */
    private boolean draggingMin;
    private boolean showLineBar = true;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the absolute range and puts the thumbs at its two ends.
     */
    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        normalizedMinValue = 0d;
        normalizedMaxValue = 1d;
        invalidate();
    }

    public void setShowLineBar(boolean showLineBar) {
        this.showLineBar = showLineBar;
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A margin of a quarter of the height is kept at each end, so the thumb centres run from
        // radius to width minus radius. With width 400 and height 40, the radius is 10, and a
        // thumb at 0.5 sits at 10 + 0.5 × 380 = 200.
        float radius = getHeight() / 4f;
        float left = (float) (radius + normalizedMinValue * (getWidth() - 2 * radius));
        float right = (float) (radius + normalizedMaxValue * (getWidth() - 2 * radius));
        float middle = getHeight() / 2f;
        if (showLineBar) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(radius / 2);
            canvas.drawLine(radius, middle, getWidth() - radius, middle, paint);
            paint.setColor(Color.BLUE);
            canvas.drawLine(left, middle, right, middle, paint);
        }
        // The thumbs are drawn even when the line bar is hidden.
        paint.setColor(Color.BLUE);
        canvas.drawCircle(left, middle, radius, paint);
        canvas.drawCircle(right, middle, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method returns false when the view is disabled, before setRangeValues and before
        // layout, so the gesture is left to other views.
        if (!isEnabled() || absoluteMinValue == null || getWidth() == 0) {
            return false;
        }
        float radius = getHeight() / 4f;
        // This inverts the onDraw mapping and clamps the result to 0..1. With width 400 and height
        // 40, x = 105 gives (105 − 10) / 380 = 0.25. Touches in the end margins give 0 or 1.
        double place = Math.max(0d, Math.min(1d, (event.getX() - radius) / (getWidth() - 2 * radius)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie, the minimum thumb is the one dragged.
                draggingMin = Math.abs(place - normalizedMinValue) <= Math.abs(place - normalizedMaxValue);
                moveThumb(place);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(place);
                if (notifyWhileDragging) {
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(place);
                // The listener is told once on release, even when it was already told during
                // dragging.
                notifyListener();
                return true;
            // Other actions, such as ACTION_CANCEL, end the gesture without telling the listener.
            default:
                return false;
        }
    }

    private void moveThumb(double place) {
        if (draggingMin) {
            // The minimum is clamped to the maximum; with the maximum at 0.6, a place of 0.8 puts
            // the minimum at 0.6.
            normalizedMinValue = Math.min(place, normalizedMaxValue);
        } else {
            normalizedMaxValue = Math.max(place, normalizedMinValue);
        }
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMinValue), valueOf(normalizedMaxValue));
        }
    }

    /**
     * The value at a thumb place, in the number type of the absolute minimum.
     */
    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        double min = absoluteMinValue.doubleValue();
        // The value is a linear mix of the absolute range. For 0..100 and 0.255 it is 25.5, which
        // Integer and Long round to 26. Any type other than Integer, Long or Float gets a Double.
        double value = min + normalized * (absoluteMaxValue.doubleValue() - min);
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) value);
        }
        return (T) Double.valueOf(value);
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
