package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * NumberPicker whose number text is set to white at 18sp, on its text field as that is added.
 */
public class TextConfigNumberPicker extends NumberPicker {

    public TextConfigNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText) {
            ((EditText) child).setTextColor(Color.WHITE);
            ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }
}
