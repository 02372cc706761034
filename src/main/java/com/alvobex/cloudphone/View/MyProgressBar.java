/*
 * Keeps progress within 0..mMax and draws the track between two insets of one thumb radius from
 * the padded edges, so the thumb never leaves the view. Touch maps the finger's x onto that same
 * span through setProgress. Nothing is reported to other code.
 */
package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 进度条: a thin track, the part done up to progress/max, and a round thumb there. With
 * setTouch(false) it only shows progress; otherwise a touch or drag moves it.
 */
public class MyProgressBar extends View {

    private int mMax = 100;
    private int mProgress;
    private boolean mTouch = true;
    private final float mThumbRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 6 * density;
        mPaint.setStrokeWidth(3 * density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        // Re-applies the current progress so it is clamped to the new maximum.
        mMax = max;
        setProgress(mProgress);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    public void setTouch(boolean touch) {
        mTouch = touch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + mThumbRadius, right = getWidth() - getPaddingRight() - mThumbRadius;
        float cy = getHeight() / 2f;
        // For example, with 200 px of width, no padding and a 12 px thumb radius, the track runs
        // 12..188; progress 50 of 100 puts the thumb at x 100. A maximum of 0 or less keeps it at
        // the left end.
        float x = left + (right - left) * (mMax > 0 ? mProgress / (float) mMax : 0);
        mPaint.setColor(0x55FFFFFF);
        canvas.drawLine(left, cy, right, cy, mPaint);
        mPaint.setColor(0xFF3A9BFF);
        canvas.drawLine(left, cy, x, cy, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views underneath.
        if (!mTouch) {
            return false;
        }
        float left = getPaddingLeft() + mThumbRadius, right = getWidth() - getPaddingRight() - mThumbRadius;
        // With the span above, a touch at x 100 gives (100 − 12) / 176 × 100 = 50; a touch past
        // either end is clamped by setProgress. The width is at least 1 so a collapsed view does
        // not divide by zero.
        setProgress(Math.round((event.getX() - left) / Math.max(1, right - left) * mMax));
        return true;
    }
}
