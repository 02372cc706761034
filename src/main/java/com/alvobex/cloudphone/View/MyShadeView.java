package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 遮罩: a translucent dark layer laid over a screen's controls while the light is off. It takes
 * every touch, so nothing under it reacts until it is hidden.
 */
public class MyShadeView extends View {

    public MyShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
