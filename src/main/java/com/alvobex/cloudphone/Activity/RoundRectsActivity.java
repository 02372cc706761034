/*
 * Shows one custom view that paints a 660 by 660 pixel square filled with a left-to-right linear
 * gradient through seven colour stops, starting and ending on the same colour so the band wraps
 * back to red. The view builds its gradient drawable once when constructed, and each draw pass
 * only sets its bounds and gradient type before painting it at the view's origin.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

// 圆角矩形
public class RoundRectsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RoundRectView(this));
    }

    private static class RoundRectView extends View {
        private Rect mRect;
        private GradientDrawable mDrawable;

        public RoundRectView(Context context) {
            super(context);
            setFocusable(true);
            initView();
        }

        private void initView() {
            //设置颜色渐变
            int[] colors = new int[]{
                    0xFFFF0000,
                    0xFFFF00FF,
                    0xFF0000FF,
                    0xFF00FFFF,
                    0xFF00FF00,
                    0xFFFFFF00,
                    0xFFFF0000
            };
            // Rect sizes are raw pixels with no density scaling, so the square covers less of the
            // screen on denser displays.
            mRect = new Rect(0, 0, 660, 660);
            mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            mDrawable.setShape(GradientDrawable.RECTANGLE);
        }

        /**
         * The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left in
         * that order; each argument fills both values of its pair, so every corner stays circular.
         */
        static void setCornersRadii(GradientDrawable drawable, float r, float n, float n2, float n3) {
            drawable.setCornerRadii(new float[]{r, r, n, n, n2, n2, n3, n3});
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mDrawable.setBounds(mRect);
            // The zero translation sits between save and restore, so the canvas state after
            // drawing matches the state before it.
            canvas.save();
            canvas.translate(0.0F, 0.0F);
            mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
