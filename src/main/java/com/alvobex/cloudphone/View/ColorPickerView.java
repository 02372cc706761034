package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * RGB 取色器: the colour wheel of ColorPicker, reporting the picked colour with its red, green and
 * blue parts (0..255); state is 1 on the report made when the finger lifts, 0 while dragging.
 */
public class ColorPickerView extends ColorPicker {

    public interface OnColorChangedListener {
        void onColorChanged(int color, int r, int g, int b, int state);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorChangedListener(final OnColorChangedListener listener) {
        setOnColorPickerChangerListener((color, hsv, x, y, action, mode) ->
                listener.onColorChanged(color, Color.red(color), Color.green(color), Color.blue(color), mode));
    }
}
