package com.alvobex.cloudphone.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvobex.cloudphone.R;

/**
 * 圆弧进度条: an arc from StartAngle spanning ViewAngle degrees, painted with a gradient through
 * Color01..Color05, with a round point (PointColor, PointRadio) at the progress. Progress runs
 * 0..mMax (0..100 here). Touching or dragging the dial moves the point and reports it; setProgress
 * only moves it and reports nothing.
 */
public class ColorCircleProgressView extends View {

    public interface OnProgressListener {
        /**
         * isStop is true on the report made when the finger lifts; isScrolling is true on the
         * reports made while the finger is on the dial.
         */
        void onScrollingListener(Integer progress, boolean isStop, boolean isScrolling);
    }

    protected final int mMax;
    private int mProgress;
    private final float mStartAngle;
    private final float mViewAngle;
    private final float mStrokeWidth;
    private final float mPointRadio;
    private final float mPadding;
    private final int[] mColors = new int[5];
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mViewEnabled = true;
    private OnProgressListener mOnProgressListener;

    public ColorCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 100, 135, 270, 0xFF333333, 0xFF666666, 0xFF999999, 0xFFCCCCCC, Color.WHITE);
    }

    /**
     * For the dials built on this one: their range, default arc and default colours (five).
     */
    protected ColorCircleProgressView(Context context, AttributeSet attrs, int max, float startAngle, float viewAngle, int... colors) {
        super(context, attrs);
        mMax = max;
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorCircleProgressView);
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = a.getColor(R.styleable.ColorCircleProgressView_Color01 + i, colors[i]);
        }
        mStartAngle = a.getFloat(R.styleable.ColorCircleProgressView_StartAngle, startAngle);
        mViewAngle = a.getFloat(R.styleable.ColorCircleProgressView_ViewAngle, viewAngle);
        mStrokeWidth = a.getDimension(R.styleable.ColorCircleProgressView_StrokeWith, 12 * density);
        mPointRadio = a.getDimension(R.styleable.ColorCircleProgressView_PointRadio, 10 * density);
        mPadding = a.getDimension(R.styleable.ColorCircleProgressView_ViewPadding, 4 * density);
        mPointPaint.setColor(a.getColor(R.styleable.ColorCircleProgressView_PointColor, Color.WHITE));
        mArcPaint.setStrokeCap(a.getBoolean(R.styleable.ColorCircleProgressView_IsRound, true) ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        a.recycle();
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    /**
     * A disabled dial is drawn faded and ignores touches.
     */
    public void setViewEnabled(boolean enabled) {
        mViewEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f;
        float r = Math.min(w, h) / 2f - mPadding - Math.max(mStrokeWidth / 2, mPointRadio);
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        // The gradient spans the arc only, turned to start where the arc starts.
        float[] positions = new float[mColors.length];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = mViewAngle / 360f * i / (positions.length - 1);
        }
        SweepGradient shader = new SweepGradient(cx, cy, mColors, positions);
        Matrix matrix = new Matrix();
        matrix.setRotate(mStartAngle, cx, cy);
        shader.setLocalMatrix(matrix);
        mArcPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mArcPaint.setAlpha(mViewEnabled ? 255 : 90);
        canvas.drawArc(mOval, mStartAngle, mViewAngle, false, mArcPaint);
        double angle = Math.toRadians(mStartAngle + mViewAngle * mProgress / mMax);
        float r = mOval.width() / 2;
        canvas.drawCircle(mOval.centerX() + r * (float) Math.cos(angle), mOval.centerY() + r * (float) Math.sin(angle), mPointRadio, mPointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mViewEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        double angle = Math.toDegrees(Math.atan2(event.getY() - mOval.centerY(), event.getX() - mOval.centerX()));
        float rel = (float) (((angle - mStartAngle) % 360 + 360) % 360);
        // A touch in the gap of the arc goes to the nearer end.
        if (rel > mViewAngle) {
            rel = rel - mViewAngle < 360 - rel ? mViewAngle : 0;
        }
        mProgress = Math.round(rel / mViewAngle * mMax);
        invalidate();
        if (mOnProgressListener != null) {
            boolean stop = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            mOnProgressListener.onScrollingListener(mProgress, stop, !stop);
        }
        return true;
    }
}
