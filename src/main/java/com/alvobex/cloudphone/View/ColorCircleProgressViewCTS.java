package com.alvobex.cloudphone.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 色温圆盘: the dial of ColorCircleProgressView from warm to cool, progress 0..10000 (CctActivity
 * maps it onto its colour temperature range).
 */
public class ColorCircleProgressViewCTS extends ColorCircleProgressView {

    public interface OnProgressListener extends ColorCircleProgressView.OnProgressListener {
    }

    public ColorCircleProgressViewCTS(Context context, AttributeSet attrs) {
        super(context, attrs, 10000, 135, 270, 0xFFFF8A00, 0xFFFFB54D, 0xFFFFF1DC, 0xFFBFD9FF, 0xFF6FA8FF);
    }
}
