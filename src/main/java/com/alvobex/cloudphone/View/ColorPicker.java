package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色环取色器: hue runs round the wheel (clockwise from 3 o'clock) and saturation out from the white
 * centre. Touching or dragging moves the mark and reports the colour, its {hue, saturation 0..1,
 * 1}, the touch point and action; mode is 1 on the report made when the finger lifts, 0 before.
 */
public class ColorPicker extends View {

    public interface OnColorPickerChangerListener {
        void onColorPickerChanger(int color, float[] hsv, int x, int y, int action, int mode);
    }

    private final float[] mHsv = {0, 0, 1};
    private float mRadius;
    private final float mMarkRadius;
    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorPickerChangerListener mListener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMarkRadius = 8 * density;
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorPickerChangerListener(OnColorPickerChangerListener listener) {
        mListener = listener;
    }

    /**
     * Moves the mark without reporting. hsv[0] is the hue in degrees and hsv[1] the saturation as
     * a percentage (0..100), as HsiActivity keeps them.
     */
    public void setColor(float[] hsv) {
        mHsv[0] = hsv[0];
        mHsv[1] = Math.max(0, Math.min(1, hsv[1] / 100f));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f;
        mRadius = Math.max(1, Math.min(w, h) / 2f - mMarkRadius);
        mHuePaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        mSatPaint.setShader(new RadialGradient(cx, cy, mRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mRadius, mHuePaint);
        canvas.drawCircle(cx, cy, mRadius, mSatPaint);
        double angle = Math.toRadians(mHsv[0]);
        float d = mHsv[1] * mRadius;
        mMarkPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx + d * (float) Math.cos(angle), cy + d * (float) Math.sin(angle), mMarkRadius, mMarkPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // Outside the wheel the mark stays on the rim, at full saturation.
        mHsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        mHsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / mRadius);
        invalidate();
        if (mListener != null) {
            mListener.onColorPickerChanger(Color.HSVToColor(mHsv), mHsv.clone(), (int) event.getX(), (int) event.getY(), action,
                    action == MotionEvent.ACTION_UP ? 1 : 0);
        }
        return true;
    }
}
