/*
 * ImageView drawn as a circular button: a ring in the border colour normally, a filled circle when
 * selected or pressed, with the icon tinted to the border colour or white to match. Touch events
 * set the pressed flag, and both touches and setSelected reapply the tint. onDraw paints the
 * circle before the base class draws the icon, so the icon sits on top.
 */
package com.alvira.datingapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.appogee.mdates.R;

public final class RoundActionButton extends ImageView {

    private final Paint borderPaint = new Paint();
    /**
     * Ring stroke width in pixels, read from attribute index 0 with 3 as the default.
     */
    private float border = 3;
    private boolean pressed;

    public RoundActionButton(Context context) {
        this(context, null);
    }

    public RoundActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundActionButton, 0, 0);
        try {
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(array.getColor(1, ContextCompat.getColor(context, R.color.accent)));
            border = array.getFloat(0, 3);
        }
        finally {
            array.recycle();
        }

        // Tints the drawable given in XML; a drawable set later is tinted only at the next touch
        // or selection change.
        applyColorFilter();
    }

    private void applyColorFilter() {
        if (getDrawable() == null) {
            return;
        }
        // Mutated so the tint does not spread to other users of the same drawable state.
        Drawable drawable = getDrawable().mutate();
        // White contrasts with the filled circle; otherwise the icon takes the ring colour.
        drawable.setColorFilter(new PorterDuffColorFilter((isSelected() || pressed) ? 0xFFFFFFFF : borderPaint.getColor(), PorterDuff.Mode.SRC_IN));
        setImageDrawable(drawable);
    }

    public final float getBorder() {
        return border;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = (float) getWidth() / 2.0f;
        if (isSelected() || pressed) {
            borderPaint.setStrokeWidth(0);
            borderPaint.setStyle(Paint.Style.FILL);
        }
        else {
            borderPaint.setStrokeWidth(border);
            borderPaint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside the view: width 100 with border 4 gives radius 48, outer edge at 50.
            radius -= border / 2;
        }
        if (canvas != null) {
            canvas.drawCircle((float) getWidth() / 2.0f, (float) getHeight() / 2.0f, radius, borderPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and MOVE count as pressed, so UP or CANCEL clears it.
        pressed = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        applyColorFilter();

        return super.onTouchEvent(event);
    }

    public final void setBorder(float border) {
        // Takes effect at the next draw; the view is not invalidated here.
        this.border = border;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        applyColorFilter();
    }
}
