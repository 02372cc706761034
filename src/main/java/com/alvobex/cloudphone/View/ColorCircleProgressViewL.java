package com.alvobex.cloudphone.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 亮度圆盘: the dial of ColorCircleProgressView from dim to bright, progress 0..1000 (intensity in
 * tenths of a percent).
 */
public class ColorCircleProgressViewL extends ColorCircleProgressView {

    public interface OnProgressListener extends ColorCircleProgressView.OnProgressListener {
    }

    public ColorCircleProgressViewL(Context context, AttributeSet attrs) {
        super(context, attrs, 1000, 135, 270, 0xFF4A3A10, 0xFF8C6D1F, 0xFFD9A93A, 0xFFFFD76B, 0xFFFFF6D8);
    }
}
