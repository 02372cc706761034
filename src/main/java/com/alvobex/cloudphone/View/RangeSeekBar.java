/*
 * Keeps two whole-number values, selectedMinValue and selectedMaxValue, inside
 * absoluteMinValue..absoluteMaxValue, and maps values to x through valueToX and x back through
 * xToValue. Both use the same inset span, so drawing and touch agree. On ACTION_DOWN, onTouchEvent
 * picks a thumb and stores it in pressedThumb; moves then change only that thumb, capped at the
 * other one, and ACTION_UP clears the choice. The listener is called only when a touch actually
 * changes a value.
 */
package com.alvobex.cloudphone.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvobex.cloudphone.R;

/**
 * 双滑块拖动条: a bar from absoluteMinValue to absoluteMaxValue (0..360 unless the layout sets them)
 * with a lower and an upper thumb. With singleThumb only the upper thumb is shown and the lower
 * value stays at the minimum. Values are whole numbers, reported as Integer. Dragging or tapping
 * moves the nearer thumb (the thumbs never cross) and reports both values; the setters only move
 * the thumbs.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue);
    }

    /**
     * The selected values stay within the absolute range; the touch path also keeps the lower
     * value no greater than the upper one.
     */
    private int absoluteMinValue;
    private int absoluteMaxValue;
    private int selectedMinValue;
    private int selectedMaxValue;
    private final boolean singleThumb;
    /**
     * Protected so a subclass constructor can override the colours and bar height after this
     * constructor has read its own attributes.
     */
    protected int activeColor;
    protected int defaultColor;
    protected float barHeight;
    private final float thumbRadius;
    /**
     * 0 none, 1 the lower thumb, 2 the upper thumb.
     */
    private int pressedThumb;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 360);
    }

    /**
     * defaultMax is the upper end used when the layout sets no absoluteMaxValue; the public
     * constructor passes 360.
     */
    protected RangeSeekBar(Context context, AttributeSet attrs, int defaultMax) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        setAbsoluteValues((int) a.getFloat(R.styleable.RangeSeekBar_absoluteMinValue, 0),
                (int) a.getFloat(R.styleable.RangeSeekBar_absoluteMaxValue, defaultMax));
        singleThumb = a.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
        activeColor = a.getColor(R.styleable.RangeSeekBar_activeColor, 0xFF3A9BFF);
        defaultColor = a.getColor(R.styleable.RangeSeekBar_defaultColor, Color.GRAY);
        barHeight = a.getDimension(R.styleable.RangeSeekBar_barHeight, 4 * density);
        a.recycle();
        thumbRadius = 10 * density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the range and puts the thumbs at its two ends.
     */
    protected void setAbsoluteValues(int min, int max) {
        // Nothing checks that min is at most max here; valueToX divides by at least 1, so an empty
        // range does not divide by zero.
        absoluteMinValue = selectedMinValue = min;
        absoluteMaxValue = selectedMaxValue = max;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public Integer getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * The public setters clamp only to the absolute range, not against the other thumb, and call
     * no listener.
     */
    public void setSelectedMinValue(int value) {
        selectedMinValue = clamp(value);
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        selectedMaxValue = clamp(value);
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(absoluteMinValue, Math.min(absoluteMaxValue, value));
    }

    private float valueToX(int value) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // For example, with 400 px of width, no padding and a 20 px thumb radius, the span is
        // 20..380; value 90 on 0..360 maps to 20 + 360 × 90 / 360 = 110.
        return left + width * (value - absoluteMinValue) / Math.max(1, absoluteMaxValue - absoluteMinValue);
    }

    private int xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float width = Math.max(1, getWidth() - getPaddingRight() - thumbRadius - left);
        // The inverse of valueToX, rounded to a whole value and clamped: x 110 on the span above
        // gives 90, and a touch past either end gives that end.
        return clamp(Math.round(absoluteMinValue + (x - left) / width * (absoluteMaxValue - absoluteMinValue)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float minX = valueToX(selectedMinValue), maxX = valueToX(selectedMaxValue);
        paint.setStrokeWidth(barHeight);
        paint.setColor(defaultColor);
        // The full range is drawn first in the default colour, then the part between the thumbs is
        // drawn over it in the active colour.
        canvas.drawLine(valueToX(absoluteMinValue), cy, valueToX(absoluteMaxValue), cy, paint);
        paint.setColor(activeColor);
        canvas.drawLine(minX, cy, maxX, cy, paint);
        if (!singleThumb) {
            drawThumb(canvas, minX, cy);
        }
        drawThumb(canvas, maxX, cy);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        paint.setColor(activeColor);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius * 0.4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                float toMin = Math.abs(x - valueToX(selectedMinValue)), toMax = Math.abs(x - valueToX(selectedMaxValue));
                // When the thumbs overlap, the side of the touch decides.
                pressedThumb = singleThumb || toMax < toMin || (toMax == toMin && x >= valueToX(selectedMaxValue)) ? 2 : 1;
                // fall through: a tap moves the thumb to the touch point
            case MotionEvent.ACTION_MOVE:
                int value = xToValue(x);
                // The moved thumb is capped at the other one: with the upper value at 200,
                // dragging the lower thumb to 250 leaves both at 200.
                int min = pressedThumb == 1 ? Math.min(value, selectedMaxValue) : selectedMinValue;
                int max = pressedThumb == 2 ? Math.max(value, selectedMinValue) : selectedMaxValue;
                // pressedThumb is 0 when a move arrives without a preceding down, and such a move
                // changes nothing.
                if (pressedThumb != 0 && (min != selectedMinValue || max != selectedMaxValue)) {
                    selectedMinValue = min;
                    selectedMaxValue = max;
                    invalidate();
                    if (listener != null) {
                        // Both values are boxed as Integer when passed as Number.
                        listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                break;
        }
        // Returning true keeps later events of the gesture coming here, even when a move changes
        // nothing.
        return true;
    }
}
