package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频频谱: draws the levels it is given (signed bytes, their size 0..128) as a row of lumps, above
 * the middle line in the upper style and below it in the lower one (with nothing below, the
 * lumps stand on the bottom edge). Each new set of levels is mapped to a hue, 0..360 for mean
 * level 0..128; the lumps are drawn in that hue and it is reported to OnHsvShowListening.
 */
public class AudioView extends View {

    public enum ShowStyle {
        /**
         * outlined rectangles
         */
        STYLE_HOLLOW_LUMP,
        STYLE_NOTHING
    }

    public interface OnHsvShowListening {
        void showHColor(float value);
    }

    private static final int LUMP_COUNT = 32;
    private byte[] mWaveData = new byte[0];
    private ShowStyle mUpStyle = ShowStyle.STYLE_HOLLOW_LUMP;
    private ShowStyle mDownStyle = ShowStyle.STYLE_NOTHING;
    private float mHue;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnHsvShowListening mOnHsvShowListening;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setStyle(ShowStyle upShowStyle, ShowStyle downShowStyle) {
        mUpStyle = upShowStyle;
        mDownStyle = downShowStyle;
        invalidate();
    }

    public void setOnHsvShowListening(OnHsvShowListening listener) {
        mOnHsvShowListening = listener;
    }

    public void setWaveData(byte[] data) {
        mWaveData = data;
        long sum = 0;
        for (byte b : data) {
            sum += Math.abs(b);
        }
        float level = data.length == 0 ? 0 : sum / (float) data.length;
        mHue = level * 360f / 128f;
        invalidate();
        if (mOnHsvShowListening != null) {
            mOnHsvShowListening.showHColor(mHue);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mWaveData.length == 0) {
            return;
        }
        mPaint.setColor(Color.HSVToColor(new float[]{mHue, 1, 1}));
        float lumpWidth = getWidth() / (float) LUMP_COUNT;
        float baseY = mDownStyle == ShowStyle.STYLE_NOTHING ? getHeight() : getHeight() / 2f;
        float maxHeight = mDownStyle == ShowStyle.STYLE_NOTHING || mUpStyle == ShowStyle.STYLE_NOTHING ? baseY : getHeight() / 2f;
        int step = Math.max(1, mWaveData.length / LUMP_COUNT);
        for (int i = 0; i < LUMP_COUNT && i * step < mWaveData.length; i++) {
            float height = Math.abs(mWaveData[i * step]) / 128f * maxHeight;
            float left = i * lumpWidth + lumpWidth * 0.2f, right = (i + 1) * lumpWidth - lumpWidth * 0.2f;
            if (mUpStyle == ShowStyle.STYLE_HOLLOW_LUMP) {
                canvas.drawRect(left, baseY - height, right, baseY, mPaint);
            }
            if (mDownStyle == ShowStyle.STYLE_HOLLOW_LUMP) {
                canvas.drawRect(left, baseY, right, baseY + height, mPaint);
            }
        }
    }
}
