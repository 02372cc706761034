/*
 * Plots the CIE chromaticity curve as a chart. On each draw, onDraw rebuilds its paints and walks
 * the points from CiexyData in order. It joins each point to the next with a line and marks the
 * point with a dot whose colour comes from XYZ2sRGB. It then draws the two axes, their tick marks
 * and their labels on a fixed pixel grid. A chromaticity (x, y) lands at pixel (x*1000 + startX,
 * (1-y)*1000), so larger y is drawn higher. createColorWheelBitmap builds a separate hue wheel
 * from the colorWheelPaint and colorWheelRadius fields.
 */
package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvobex.cloudphone.CiexyData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.XyzData;

import java.util.List;

public class XYView extends View {
    private Paint colorWheelPaint;
    private int colorWheelRadius;
    private CharSequence charSequence;

    /**
     * Left margin in pixels: it is added to every plotted x and is also the x position of the
     * vertical axis.
     */
    private static final int startX = 40;
    private static final int Max_X = 1000;
    private static final int Max_Y = 1000;
    private static final int LINE_NUM = 8;

    /**
     * X-axis labels drawn left to right, 100 px apart; the final "X" marks the axis end, and the
     * array length also sets the tick count, one fewer than the labels.
     */
    private final String[] xnums = {"0.0","0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7",  "X",};
    /**
     * Drawn in reverse order, so the i-th entry from the end lands at y = i*100; "0.8" sits at 200
     * px, which is where a chromaticity y of 0.8 maps under (1-y)*1000.
     */
    private final String[] ynums = {"0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "Y", "Y",};

    public XYView(Context context) {
        super(context);
    }

    public XYView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private Paint paintAxes;
    private Paint paintAxes2;
    private Paint paintAxes3;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All three paints are recreated on every onDraw call, so their settings last only for one
        // pass.
        paintAxes = new Paint();
        paintAxes = new Paint();
        paintAxes.setStyle(Paint.Style.STROKE);
        paintAxes.setAntiAlias(true);
        paintAxes.setDither(true);
        paintAxes.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        paintAxes.setStrokeWidth(1);

        paintAxes2 = new Paint();
        paintAxes2.setStyle(Paint.Style.STROKE);
        paintAxes2.setDither(true);
        paintAxes2.setAntiAlias(true);
        paintAxes2.setColor(ContextCompat.getColor(getContext(), R.color.gray_bg));
        //设置字体大小
        paintAxes2.setTextSize(24);
        paintAxes2.setStrokeWidth(3);


        //创建小圆点画笔
        paintAxes3 = new Paint();
        paintAxes3.setStyle(Paint.Style.STROKE);
        paintAxes3.setAntiAlias(true);
        paintAxes3.setDither(true);
        paintAxes3.setStrokeWidth(3);

        Path path = new Path();
        Rect rect = new Rect(300, 100, 600, 400);
        path.quadTo(300, 100, 301, 101);

        //获取CIE色度坐标数据
        List<XyzData> xyzData = CiexyData.getData();
        // Runs size-1 times, pairing each point with its successor, so an empty or single-point
        // list draws no curve, and the last point gets no dot of its own.
        for(int i=0; i< xyzData.size()-1;i++) {
            XyzData xy = xyzData.get(i);
            XyzData xy1 = xyzData.get(i+1);
            //1. 画线的 第一个点 ，第二个点
            //2. 画点的中心，半径
            canvas.drawLine(xy.getX()*1000 + startX, (1-xy.getY())*1000, xy1.getX()*1000 + startX, (1- xy1.getY())*1000, paintAxes);
            // Z is taken as 1-x-y, and the three values are passed on a 0 to 100 scale, so they always sum to 100.
            int[] rrgb = XYZ2sRGB(xy.getX()*100,xy.getY()*100,(1-xy.getX()-xy.getY())*100);
            paintAxes3.setColor(Color.rgb(rrgb[0],rrgb[1],rrgb[2]));
            canvas.drawCircle(xy.getX()*1000 + startX, (1-xy.getY())*1000, 1, paintAxes3);
        }
        // The horizontal axis lies along y = 1000 from x = 40 to 820; the vertical axis stands at
        // x = 40 from y = 100 down to 1000.
        canvas.drawLine(startX, Max_Y, 820, Max_Y, paintAxes2);
        canvas.drawLine(startX, Max_Y - 900, startX, (Max_Y), paintAxes2);

        //画x轴上的数值
        for (int i = 0; i <= xnums.length - 1; i++) {
            // Labels start at x = 10 + i*100, 30 px below the axis: "0.0" at 10 and "X" at 810.
            canvas.drawText(xnums[i], 10 + i * 100, (Max_Y) + 30, paintAxes2);
        }
        //画x，y轴上的刻度
        for (int i = 1; i <= xnums.length - 1; i++) {
            // Ticks for i = 1..8 fall at x = 120..820 and rise 10 px from the axis line.
            float x = 20 + i * 100;
            canvas.drawLine(x, (Max_Y) - 10, x, (Max_Y), paintAxes2);
        }
        for (int i = 1; i <= ynums.length - 1; i++) {
            float y = i * 100;
            // Ticks for i = 1..9 fall at y = 100..900 and run 10 px, from x = 40 to 50.
            canvas.drawLine(startX, y, 50, y, paintAxes2);
        }
        //画y轴上的数值
        for (int i = 0; i <= ynums.length - 1; i++) {
            canvas.drawText(ynums[ynums.length - 1 - i], 0, i * 100, paintAxes2);
        }


    }

    /**
     * Relies on colorWheelPaint and colorWheelRadius being set before the call; the result is a
     * width×height bitmap with a filled hue disc at its centre.
     */
    private Bitmap createColorWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int colorCount = 12;
        int colorAngleStep = 360 / 12;
        int[] colors = new int[colorCount + 1];
        float[] hsv = new float[]{0.0F, 1.0F, 1.0F};

        for(int i = 0; i < colors.length; ++i) {
            // Hue steps down 30° per stop: i = 0 gives 360, i = 1 gives 330, i = 11 gives 30, at
            // full saturation and value.
            hsv[0] = (float)(360 - i * colorAngleStep % 360);
            colors[i] = Color.HSVToColor(hsv);
        }

        // The last stop repeats the first, so the sweep closes at 0° without a seam.
        colors[colorCount] = colors[0];
        SweepGradient sweepGradient = new SweepGradient((float)(width / 2), (float)(height / 2), colors, (float[])null);
        // -1 is opaque white as an ARGB int and 16777215 is the same white with zero alpha, so
        // white fades out toward colorWheelRadius over the hue sweep.
        RadialGradient radialGradient = new RadialGradient((float)(width / 2), (float)(height / 2), this.colorWheelRadius, -1, 16777215, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        this.colorWheelPaint.setShader(composeShader);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle((float)(width / 2), (float)(height / 2), (float)this.colorWheelRadius, this.colorWheelPaint);
        return bitmap;
    }



    /**
     * CIEXYZ转换为CIESRGB
     * @param X X坐标
     * @param Y Y坐标
     * @param Z Z坐标
     * @return  对应sRGB颜色
     */
    public static int[] XYZ2sRGB(float X,float Y,float Z) {
        int[] sRGB = new int[3];
        // Example: the white point (95.047, 100, 108.883) gives R, G and B all close to 1.0.
        float R = (float)(0.032406*X-0.015371*Y-0.0049895*Z);
        float G = (float)(-0.0096891*X+0.018757*Y+0.00041914*Z);
        float B = (float)(0.00055708*X-0.0020401*Y+0.01057*Z);
        float r,g,b;

        // Negative or tiny channels take the linear 12.92 branch, so Math.log never sees a value
        // at or below zero; the other branch computes v^(1/2.4) through exp(log(v)/2.4).
        r= (float) (R<=0.00313?12.92*R:1.055*Math.exp(Math.log(R)/2.4)-0.055);
        g= (float) (G<=0.00313?12.92*G:1.055*Math.exp(Math.log(G)/2.4)-0.055);
        b= (float) (B<=0.00313?12.92*B:1.055*Math.exp(Math.log(B)/2.4)-0.055);
        float sr=255*r,sg=255*g,sb=255*b;
        // Clamping maps negative channels to 0 and values above 1 to 255; for example, G = 1.0004
        // gives about 255.04, clamped to 255.
        sr= Math.max(0, Math.min(255, 255 *r));
        sg= Math.max(0, Math.min(255, 255 *g));
        sb= Math.max(0, Math.min(255, 255 *b));

        // Adding 0.5 before truncating rounds to the nearest integer, since the clamped values are
        // never negative.
        sRGB[0]= (int) (sr+0.5);
        sRGB[1]= (int) (sg+0.5);
        sRGB[2]= (int) (sb+0.5);
        return sRGB;
    }
}
