package com.alvobex.cloudphone.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alvobex.cloudphone.R;

/**
 * 双向拖动条: the two-thumb bar of RangeSeekBar set up from the DoubleSlideSeekBar attributes: the
 * range smallValue..bigValue (0..100 unless the layout sets them), inColor between the thumbs,
 * outColor outside them, lineHeight.
 */
public class DoubleSeekBar extends RangeSeekBar {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(DoubleSeekBar bar, Number minValue, Number maxValue);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 100);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleSlideSeekBar);
        setAbsoluteValues((int) a.getFloat(R.styleable.DoubleSlideSeekBar_smallValue, 0),
                (int) a.getFloat(R.styleable.DoubleSlideSeekBar_bigValue, 100));
        activeColor = a.getColor(R.styleable.DoubleSlideSeekBar_inColor, activeColor);
        defaultColor = a.getColor(R.styleable.DoubleSlideSeekBar_outColor, defaultColor);
        barHeight = a.getDimension(R.styleable.DoubleSlideSeekBar_lineHeight, barHeight);
        a.recycle();
    }

    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener listener) {
        super.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> listener.onRangeSeekBarValuesChanged(this, minValue, maxValue));
    }
}
