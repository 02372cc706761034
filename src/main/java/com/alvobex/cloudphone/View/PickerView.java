package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: shows the data as a vertical wheel (it wraps round), the selected item in the middle,
 * largest and darkest. Dragging turns it; when the finger lifts it rests on the middle item and
 * reports its text. setData and setSelected report nothing.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * Rows shown at once.
     */
    private static final int SHOW_COUNT = 5;
    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    /**
     * How far the wheel is dragged from the selected item, in pixels.
     */
    private float mMoveLen;
    private float mLastDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Selects the item at that position; a position outside the data changes nothing.
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    public void setSelected(String mSelectItem) {
        setSelected(mDataList.indexOf(mSelectItem));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = getHeight() / (float) SHOW_COUNT, centerY = getHeight() / 2f;
        for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
            float y = centerY + i * itemHeight + mMoveLen;
            // 1 in the middle, 0 at the top and bottom edges
            float scale = Math.max(0, 1 - Math.abs(y - centerY) / centerY);
            mPaint.setTextSize(itemHeight * (0.4f + 0.3f * scale));
            mPaint.setColor(Color.argb((int) (60 + 195 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            String text = mDataList.get(((mCurrentSelected + i) % size + size) % size);
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = mDataList.size();
        if (size == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float itemHeight = getHeight() / (float) SHOW_COUNT;
                // Past half a row the neighbour becomes the selected item; dragging down brings
                // the one above into the middle.
                while (mMoveLen > itemHeight / 2) {
                    mCurrentSelected = (mCurrentSelected - 1 + size) % size;
                    mMoveLen -= itemHeight;
                }
                while (mMoveLen < -itemHeight / 2) {
                    mCurrentSelected = (mCurrentSelected + 1) % size;
                    mMoveLen += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        return true;
    }
}
