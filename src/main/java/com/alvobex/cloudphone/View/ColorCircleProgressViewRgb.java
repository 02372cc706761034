package com.alvobex.cloudphone.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 色相圆环: the dial of ColorCircleProgressView as a full hue ring from 12 o'clock, progress in
 * degrees 0..360.
 */
public class ColorCircleProgressViewRgb extends ColorCircleProgressView {

    public interface OnProgressListener extends ColorCircleProgressView.OnProgressListener {
    }

    public ColorCircleProgressViewRgb(Context context, AttributeSet attrs) {
        super(context, attrs, 360, -90, 360, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFFFF00FF);
    }
}
