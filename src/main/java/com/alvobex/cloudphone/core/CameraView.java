package com.alvobex.cloudphone.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机取色: the back camera's preview with a ring at its centre. The colour of the frame's centre
 * pixel is reported to OnColorStatusChange when it changes, at most every 500 ms. The camera is
 * open while the surface exists (the view shown) and released when it goes; without a camera or
 * the permission the view stays empty and reports nothing.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CameraView";
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private OnColorStatusChange mOnColorStatusChange;
    private int mLastColor;
    private long mLastTime;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * null stops the reports; the preview goes on.
     */
    public void setOnColorStatusChange(OnColorStatusChange onColorStatusChange) {
        mOnColorStatusChange = onColorStatusChange;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera not available", e);
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Frames come in NV21: the Y plane, then interleaved V and U for each 2x2 block.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mOnColorStatusChange == null || mPreviewSize == null) {
            return;
        }
        int w = mPreviewSize.width, h = mPreviewSize.height, x = w / 2, y = h / 2;
        int lum = data[y * w + x] & 0xff;
        int uv = w * h + (y / 2) * w + (x & ~1);
        int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
        int color = Color.rgb(clamp(lum + 1.402f * v), clamp(lum - 0.344f * u - 0.714f * v), clamp(lum + 1.772f * u));
        long now = SystemClock.uptimeMillis();
        if (color != mLastColor && now - mLastTime >= 500) {
            mLastColor = color;
            mLastTime = now;
            mOnColorStatusChange.onColorChange(color);
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 16 * getResources().getDisplayMetrics().density, mPaint);
    }
}
