/*
 * Draws a horizontal track with two round thumbs that the user drags to pick a sub-range of
 * [minValue, maxValue]. Values map linearly to x positions inside the padding, inset by one thumb
 * radius on each side so the thumbs are not clipped; toX and toValue invert each other up to
 * rounding. minValue and maxValue must be set before the bar draws or reacts to touch. Until a
 * thumb is set or dragged, the selection reads as the defaults, or as the bounds where those are
 * null.
 */
package com.alvira.datingapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.appogee.mdates.R;

// A bar with two thumbs that select a range between minValue and maxValue; the selection starts at the defaults.
public class RangeSeekBar<T extends Number> extends View {

    public enum ValueType {
        INTEGER
    }

    protected ValueType type = ValueType.INTEGER;
    protected T minValue;
    protected T maxValue;
    protected T defaultMinValue;
    protected T defaultMaxValue;

    private T selectedMinValue;
    private T selectedMaxValue;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private Boolean draggingMin;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public T getSelectedMinValue() {
        // Falls back from the selection to the default and then to the bound, so the result is
        // null only if all three are unset.
        return selectedMinValue != null ? selectedMinValue : defaultMinValue != null ? defaultMinValue : minValue;
    }

    public T getSelectedMaxValue() {
        return selectedMaxValue != null ? selectedMaxValue : defaultMaxValue != null ? defaultMaxValue : maxValue;
    }

    public void setSelectedMinValue(T value) {
        selectedMinValue = value;
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMaxValue = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One thumb diameter plus vertical padding; resolveSize lets an exact or smaller height
        // from the parent win.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float toX(T value) {
        double range = maxValue.doubleValue() - minValue.doubleValue();
        // A zero range puts every value at the left end instead of dividing by zero. Example: min
        // 18, max 98 and value 38 give a fraction of 0.25.
        double fraction = range == 0 ? 0 : (value.doubleValue() - minValue.doubleValue()) / range;
        return (float) (getPaddingLeft() + thumbRadius + fraction * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius));
    }

    @SuppressWarnings("unchecked")
    private T toValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Clamped to 0..1, so a touch outside the track snaps to the nearer bound. Example:
        // padding 0, radius 24 px and view width 448 give a track width of 400; x 124 gives a
        // fraction of 0.25, and with min 18 and max 98 the value is 38.
        double fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - getPaddingLeft() - thumbRadius) / width));
        double value = minValue.doubleValue() + fraction * (maxValue.doubleValue() - minValue.doubleValue());
        // ValueType.INTEGER
        return (T) Integer.valueOf((int) Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (minValue == null || maxValue == null) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toX(getSelectedMinValue());
        float maxX = toX(getSelectedMaxValue());
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        // The grey line spans the whole track, and the accent line and thumbs drawn after it cover
        // the selected part.
        canvas.drawLine(getPaddingLeft() + thumbRadius, centerY, getWidth() - getPaddingRight() - thumbRadius, centerY, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.accent));
        canvas.drawLine(minX, centerY, maxX, centerY, paint);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || minValue == null || maxValue == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float minX = toX(getSelectedMinValue());
                float maxX = toX(getSelectedMaxValue());
                // on equal distance the thumb on the free side is taken
                draggingMin = Math.abs(event.getX() - minX) < Math.abs(event.getX() - maxX)
                        || (minX == maxX && event.getX() < minX);
                // Keeps a scrolling parent from taking over the gesture while a thumb is being
                // dragged.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            // ACTION_DOWN has no break and falls through here, so the touched point is applied at
            // once and the chosen thumb jumps to it.
            case MotionEvent.ACTION_MOVE:
                if (draggingMin == null) {
                    return false;
                }
                T value = toValue(event.getX());
                if (draggingMin) {
                    // Clamped against the other thumb so the minimum never passes the maximum;
                    // dragging the min thumb beyond it stops at the max value.
                    selectedMinValue = value.doubleValue() > getSelectedMaxValue().doubleValue() ? getSelectedMaxValue() : value;
                } else {
                    selectedMaxValue = value.doubleValue() < getSelectedMinValue().doubleValue() ? getSelectedMinValue() : value;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the flag makes any MOVE events without a fresh DOWN return false.
                draggingMin = null;
                return true;
        }
        return false;
    }
}
