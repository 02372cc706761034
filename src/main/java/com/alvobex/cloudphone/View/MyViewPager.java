package com.alvobex.cloudphone.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that tells its listener when a finger goes down on it (true) and when it lifts
 * (false), so an automatic page loop can wait while the user holds or swipes.
 */
public class MyViewPager extends ViewPager {

    public interface OnViewPagerTouchListener {
        void onPagerTouch(boolean isTouch);
    }

    private OnViewPagerTouchListener mTouchListener;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchListener.onPagerTouch(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchListener.onPagerTouch(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
