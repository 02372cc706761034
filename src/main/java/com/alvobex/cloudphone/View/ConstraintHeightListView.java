package com.alvobex.cloudphone.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alvobex.cloudphone.R;

/**
 * ListView as tall as its rows but no taller than maxHeight; past that it scrolls. Without
 * maxHeight it is as tall as all its rows.
 */
public class ConstraintHeightListView extends ListView {

    private final int mMaxHeight;

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.ConstraintHeightListView_maxHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = mMaxHeight > 0 ? mMaxHeight : Integer.MAX_VALUE >> 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
    }
}
