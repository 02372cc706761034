package com.alvobex.cloudphone.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older hue bar: RangeSeekBar counting in steps of 5°, so 0..72 unless the layout sets
 * absoluteMaxValue.
 */
public class RangeSeekBarOld extends RangeSeekBar {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarOld bar, Number minValue, Number maxValue);
    }

    public RangeSeekBarOld(Context context, AttributeSet attrs) {
        super(context, attrs, 72);
    }

    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener listener) {
        super.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> listener.onRangeSeekBarValuesChanged(this, minValue, maxValue));
    }
}
