/*
 * Shows a color background image and lets the user pick a point on it. The point is reported to a
 * listener as a color and as a pair of xy values. Each touch is converted from pixels into xy
 * values and checked against an allowed region. The pair is then passed as (x, y, 1 − x − y) to
 * XyzUtil.XYZ2sRGB, and the resulting color is reported through getColor. With tab 0 the region
 * comes from a property list loaded from assets in init and looked up by x. With tabs 1 to 3 it is
 * a fixed triangle whose vertices drawThree stores during onDraw and getArea reads later during
 * touches. The view always measures itself at one of two fixed sizes chosen from the screen width.
 */
package com.alvobex.cloudphone.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.XyzUtil;
import com.alvobex.cloudphone.entity.POINT;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XYColorPickerView extends View {
    private Bitmap markerBitmap;
    private Bitmap pointBitmap;
    private float radius;
    private int mWidth;
    private int mHeight;
    private Context context;
    private ImageView smallCircle;
    public interface OnColorChangedListener {
        void onColorChanged(int argb, int r, int g, int b,int x,double xd,double yd);
    }
    public OnColorChangedListener mListener;
    /**
     * Pixel position of the top-left corner of the point bitmap. Touch handling updates it and
     * drawPoint reads it.
     */
    private int clickX = 467;
    private int clickY = 665;
    /**
     * Four decimal places with a US locale always uses '.' as the separator, so Double.parseDouble
     * accepts the text. Rounding here also sets the form of the x key that getData looks up.
     */
    DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
    /**
     * Rounds to the nearest whole number so the literal vertex coordinates below become ints. For
     * example, 841.137 becomes 841 and 659.24 becomes 659.
     */
    DecimalFormat df1 = new DecimalFormat("0");
    /**
     * Records whether the current gesture began inside the allowed region. MOVE and UP act only
     * while it is true.
     */
    private boolean downInCircle = true;
    /**
     * 0 selects the lookup-table region. 1, 2 and 3 select one of the triangle regions drawn and
     * hit-tested in pixels.
     */
    private int tab = 0;
    private boolean clickFlag = false;
    /**
     * Root dictionary of the asset property list, keyed by x values as text. If loading fails it
     * stays empty, and getData then returns false for every point.
     */
    HashMap<String,NSObject> maps=new HashMap<String, NSObject>();
    /**
     * Last converted xy pair. getColor forwards it to the listener, so it must be set before
     * getColor runs.
     */
    double xd = 0.0;
    double yd = 0.0;

    /**
     * The redraw runs drawThree again, which replaces the triangle vertices used for hit-testing
     * with those of the new tab.
     */
    public void setTab(int tab) {
        this.tab = tab;
        clickFlag = false;
        invalidate();
    }

    public XYColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public XYColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XYColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        NSDictionary rootDict;
        // Any parse or read failure is only printed, and construction carries on with an empty
        // map.
        try (InputStream in = context.getAssets().open("xybound.xml")) {
            rootDict = (NSDictionary) PropertyListParser.parse(in);
            maps=rootDict.getHashMap();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        }
        mWidth = getResources().getDisplayMetrics().widthPixels;
        mHeight = (int) (mWidth *0.8* 711/650 + mWidth*0.2);
        // Screens narrower than 960 px use a 720 × 768 layout and all others use 1080 × 1162.
        // Every coordinate constant in drawThree and onTouchEvent belongs to one of these two
        // layouts, chosen by testing mWidth == 1080.
        if (mWidth <960){
            mWidth = 720;
            mHeight = 768;
        }else {
            mWidth = 1080;
            mHeight =1162;
        }
        Log.v("DisplayMetrics", mWidth + "," +mHeight);
        setFocusable(true);
        setFocusableInTouchMode(true);
        markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rgb_bkg1);
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point);
        // Scaled to 40 × 40 px. drawPoint places its top-left corner, not its center, at clickX,
        // clickY.
        pointBitmap = Bitmap.createScaledBitmap(pointBitmap,40,40,true);
    }

    private void drawMarker(Canvas canvas){
         Rect src = new Rect(0, 0, 100, 100);
         // With a null source rectangle, the whole marker bitmap is stretched to the full view
         // size.
         RectF dst = new RectF(0,0, mWidth, mHeight);
         canvas.drawBitmap(markerBitmap, null, dst, null);
    }
    private void drawPoint(Canvas canvas){
        canvas.drawBitmap(pointBitmap, clickX, clickY, null);
    }

    private void drawThree(Canvas canvas) {
         // Draws into an offscreen layer so the masking below affects only the background color
         // painted in this layer and not the marker image already on the canvas.
         int sc = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // Fills the whole layer, which would hide the marker entirely if nothing were cut out.
        canvas.drawColor(getResources().getColor(R.color.colorbkg));

       // Each tab has its own triangle for each of the two layouts.
       int x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0;
             if (mWidth == 1080) {
                    if (tab == 1) {
                        x1 = Integer.parseInt(df1.format(841.137));
                        y1 = Integer.parseInt(df1.format(659.24));
                        x2 = Integer.parseInt(df1.format(282.306));
                        y2 = Integer.parseInt(df1.format(139.60500000000002));
                        x3 = Integer.parseInt(df1.format(247.34199999999998));
                        y3 = Integer.parseInt(df1.format(902.723));
                    } else if (tab == 2) {
                        x1 = Integer.parseInt(df1.format(771.2));
                        y1 = Integer.parseInt(df1.format(620.0999999999999));
                        x2 = Integer.parseInt(df1.format(416.0));
                        y2 = Integer.parseInt(df1.format(342.0));
                        x3 = Integer.parseInt(df1.format(266.5));
                        y3 = Integer.parseInt(df1.format(888.2));
                    } else if (tab == 3) {
                        x1 = Integer.parseInt(df1.format(812.4000000000001));
                        y1 = Integer.parseInt(df1.format(630.4));
                        x2 = Integer.parseInt(df1.format(379.95));
                        y2 = Integer.parseInt(df1.format(249.30000000000007));
                        x3 = Integer.parseInt(df1.format(266.5));
                        y3 = Integer.parseInt(df1.format(888.2));
                    }
                }else {
              if (tab == 1) {
                  x1 = Integer.parseInt(df1.format(551.372));
                  y1 = Integer.parseInt(df1.format(430.44000000000005));
                  x2 = Integer.parseInt(df1.format(180.736));
                  y2 = Integer.parseInt(df1.format(92.38));
                  x3 = Integer.parseInt(df1.format(159.35199999999998));
                  y3 = Integer.parseInt(df1.format(592.788));
              } else if (tab == 2) {
                  x1 = Integer.parseInt(df1.format(505.2));
                  y1 = Integer.parseInt(df1.format(404.6));
                  x2 = Integer.parseInt(df1.format(269.0));
                  y2 = Integer.parseInt(df1.format(226.0));
                  x3 = Integer.parseInt(df1.format(172.0));
                  y3 = Integer.parseInt(df1.format(583.2));
              } else if (tab == 3) {
                  x1 = Integer.parseInt(df1.format(532.4000000000001));
                  y1 = Integer.parseInt(df1.format(411.4));
                  x2 = Integer.parseInt(df1.format(245.20000000000002));
                  y2 = Integer.parseInt(df1.format(164.8));
                  x3 = Integer.parseInt(df1.format(172.0));
                  y3 = Integer.parseInt(df1.format(583.2));
              }
            }
        Log.v("xyz","x1:"+x1+"x2:"+x2+"x3:"+x3+"y1:"+y1+"y2:"+y2+"y3:"+y3);
        // Stored for getArea and isInTriangle. Touch hit-testing in tabs 1 to 3 therefore needs
        // onDraw to have run at least once for the current tab.
        vertexA = new POINT(x1, y1);
        vertexB = new POINT(x2, y2);
        vertexC = new POINT(x3, y3);
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setColor(0x00000000);
         paint.setStyle(Paint.Style.FILL);
         // DST_IN keeps the layer only where the drawn source is opaque. Painting the path with a
         // fully transparent color therefore cuts the triangle out of the layer, and the marker
         // shows through it.
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
         Path path1 = new Path();
         // The first and third path points are shifted by 20 px. The hit-test triangle in getArea
         // uses the unshifted vertices.
         path1.moveTo(x1+20, y1+20);
         path1.lineTo(x2, y2);
         path1.lineTo(x3+20, y3+20);
         path1.close();
         canvas.drawPath(path1, paint);
         paint.setXfermode(null);
         canvas.restoreToCount(sc);
    }

    POINT vertexA ;
    POINT vertexB ;
    POINT vertexC ;
    private boolean getArea(POINT point) {
        // Each value is twice a shoelace area, kept whole so nothing is lost to rounding. The point
        // counts as inside only when the three sub-triangle areas add up exactly to the whole.
        // Coordinate products stay below about 1080 * 1162, so they fit in an int.
        int max = Math.abs((vertexA.x * vertexB.y) + (vertexB.x * vertexC.y) + (vertexC.x * vertexA.y) - (vertexA.x * vertexC.y) - (vertexB.x * vertexA.y) - (vertexC.x * vertexB.y));
        int area1 = Math.abs((vertexA.x * vertexB.y) + (vertexB.x * point.y) + (point.x * vertexA.y) - (vertexA.x * point.y) - (vertexB.x * vertexA.y) - (point.x * vertexB.y));
        int area2 = Math.abs((vertexA.x * point.y) + (point.x * vertexC.y) + (vertexC.x * vertexA.y) - (vertexA.x * vertexC.y) - (point.x * vertexA.y) - (vertexC.x * point.y));
        int area3 = Math.abs((point.x * vertexB.y) + (vertexB.x * vertexC.y) + (vertexC.x * point.y) - (point.x * vertexC.y) - (vertexB.x * point.y) - (vertexC.x * vertexB.y));
        Log.v("Area", "Area:" + max);
        Log.v("Area1", "Area1:" + area1);
        Log.v("Area2", "Area2:" + area2);
        Log.v("Area3", "Area3:" + area3);
        // Points on an edge count as inside, because one sub-area is then zero. Example with
        // A(0,0), B(4,0) and C(0,4): max is 16. The point (1,1) gives 4 + 4 + 8 = 16, so it is
        // inside. The point (5,5) gives 20 + 20 + 24 = 64, so it is outside.
        if (max == area1 + area2 + area3)
            return true;
        return false;
    }

    //判断点是否在三角形内部
    public boolean isInTriangle(POINT p) {
        // Each t is the cross product of two vertex-to-point vectors. The point is inside when all
        // three share a sign, which works for either vertex order. The first test also accepts
        // zeros, so edge points count only alongside non-positive products.
        POINT PA = new POINT(p.x - vertexA.x, p.y - vertexA.y);
        POINT PB = new POINT(p.x - vertexB.x, p.y - vertexB.y);
        POINT PC = new POINT(p.x - vertexC.x, p.y - vertexC.y);
        float t1 = PA.x * PB.y - PA.y * PB.x;
        float t2 = PB.x * PC.y - PB.y * PC.x;
        float t3 = PC.x * PA.y - PC.y * PA.x;
        return (t1 <= 0 && t2 <= 0 && t3 <= 0) || (t1 > 0 && t2 > 0 && t3 > 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters. The marker is drawn first, then the masked background layer over it,
        // then the point bitmap on top of both.
        if (tab == 0){
            drawMarker(canvas);
        }else if (tab==1||tab==2||tab==3){
            drawMarker(canvas);
            drawThree(canvas);
        }
        drawPoint(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isContain;
        // Touch coordinates are truncated to whole pixels before both the pixel hit-test and the
        // xy conversion.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        if (mWidth == 1080) {
            // On the 1080 layout, pixel (120, 1030) maps to xy (0, 0), and 1080 px equal one unit,
            // with y growing upward. Example: a touch at (390, 490) gives xd = 270 / 1080 = 0.25
            // and yd = 540 / 1080 = 0.5.
            xd = Double.parseDouble(df.format((eventX -120) / 1080.0));
            yd = Double.parseDouble(df.format((1030 - eventY) / 1080.0));
        }else {
            // On the 720 layout the origin is pixel (75, 690), and 720 px equal one unit.
            xd = Double.parseDouble(df.format((eventX -75) / 720.0));
            yd = Double.parseDouble(df.format((690 - eventY) / 720.0));
        }
        // Tab 0 checks the xy pair against the lookup table. The other tabs check the raw pixel
        // against the triangle.
        if (tab == 0) {
            isContain = getData(xd,yd);
        } else {
            isContain = getArea(new POINT(eventX, eventY));
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                 if (isContain){
                    downInCircle = true;
                    clickX = eventX;
                    clickY = eventY;
                     Log.v("click",clickX+","+clickY);
                    // The third component is 1 − x − y. For example, xd = 0.25 and yd = 0.5 give
                    // 0.25. The values pass through float before being widened back to double.
                    int[] bb = XyzUtil.XYZ2sRGB(new double[]{(float) xd, (float) yd, 1 - (float) xd - (float) yd});
                     Log.v("111rgb","R:"+bb[0]+",G:"+bb[1] + ",B:"+bb[2]);
                     clickFlag = true;
                     invalidate();
                     getColor(bb);
                 }else {
                     // A press outside the region disables MOVE and UP handling until the next
                     // press that lands inside.
                     downInCircle = false;
                     break;
                 }
                 // a press inside the area is also handled like a move
            case MotionEvent.ACTION_MOVE:
                if (downInCircle && isContain) {
                    clickX = eventX;
                    clickY = eventY;
                    int[] bb = XyzUtil.XYZ2sRGB(new double[]{(float) xd, (float) yd, 1 - (float) xd - (float) yd});
                    Log.v("111rgb","R:"+bb[0]+",G:"+bb[1] + ",B:"+bb[2]);
                    clickFlag = true;
                    invalidate();
                    getColor(bb);
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP tests only downInCircle and not isContain. It reports the release position
                // once more and then ends the gesture.
                if (downInCircle) {
                    downInCircle = false;
                    int[] bb = XyzUtil.XYZ2sRGB(new double[]{(float) xd, (float) yd, 1 - (float) xd - (float) yd});
                    Log.v("111rgb","R:"+bb[0]+",G:"+bb[1] + ",B:"+bb[2]);
                    clickFlag = true;
                    invalidate();
                    getColor(bb);
                }

                break;
        }
        // Returning true for every event keeps the following MOVE and UP events of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored, so the view always takes the fixed layout
        // size chosen in init.
        setMeasuredDimension(mWidth, mHeight);
    }

    private boolean inColorCircle(float x, float y) {
        return x > 0 && x < markerBitmap.getWidth() && y > 0
                && y < markerBitmap.getHeight() ;
    }

    /**
     * Expects at least three entries, in R, G, B order. Alpha is fixed at 100 out of 255. The
     * listener receives 0 for its x argument and the current xd and yd fields.
     */
    public void getColor(int [] color) {
    	    int r = color[0];
    	    int g = color[1];
    	    int b = color[2];
    	    int a = 100;
    	    int currentColor = Color.argb(a, r, g, b);
        if (mListener != null) {
            mListener.onColorChanged(currentColor, r, g, b,0,xd,yd);
        }
    }

    /**
     * The key is x's Double.toString text, so 0.25 looks up "0.25", not "0.2500". A missing key,
     * or an array that does not have exactly one or two entries, gives false.
     */
    public boolean getData(double x, double y) {
        Log.v("key",x+"");
        Log.v("key",y+"");
        boolean isIn = false;
            NSObject array1;
            if ((array1=maps.get(x+""))!=null) {
                NSArray array = (NSArray) array1;
                // Two entries give inclusive bounds on y: the first is the upper bound and the
                // second the lower. Each entry's text is parsed as a double.
                if (array.count() == 2) {
                    String b = array.objectAtIndex(0).toString();
                    String s = array.objectAtIndex(1).toString();
                    double a = Double.parseDouble(b);
                    double c = Double.parseDouble(s);
                    if (y >= c&&y<=a) {
                        isIn = true;
                    }
                } else if (array.count() == 1) {
                    String b = array.objectAtIndex(0).toString();
                    double a = Double.parseDouble(b);
                    double l = 0;
                    // With one entry, the lower bound comes from this line instead. Example: x =
                    // 0.25 gives l ≈ 0.1160 − 0.0757 ≈ 0.0404, so y must lie between about 0.0404
                    // and the stored value.
                    l = 0.46410119 * x - 0.07567514;
                    Log.v("db",a+"");
                    Log.v("db",l+"");
                    if (y >=l&&y<=a) {
                        isIn = true;
                    }
                }
            }
        return isIn;
    }

    public OnColorChangedListener getColorChangedListener() {
        return mListener;
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old. Passing null stops
     * reports, since getColor checks for null.
     */
    public void setColorChangedListener(OnColorChangedListener l) {
        mListener = l;
    }


    private Bitmap comp(Bitmap image) {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
         int Size = baos.toByteArray().length / 1024;
         if (Size > 1024) {//如果压缩后大于1024K,再次压缩
             baos.reset();//重置baos即清空baos
             image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
         }
         ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
         BitmapFactory.Options newOpts = new BitmapFactory.Options();
         //开始读入图片，此时把options.inJustDecodeBounds 设为true
         newOpts.inJustDecodeBounds = true;
         Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
         newOpts.inJustDecodeBounds = false;
         int w = mWidth;
         int ws = newOpts.outWidth;
         int hs = newOpts.outHeight;
         float ww = (float) (w * 0.9);
         float hh = (float) (w * 0.9*711/650);
         int be = 1;//be=1表示不缩放
         if (ws > hs && ws > ww) {//如果宽度大的话根据宽度固定大小缩放
             be = newOpts.outWidth;
         } else if (ws < hs && hs > hh) {//如果高度高的话根据宽度固定大小缩放
             be = newOpts.outHeight;
         }
         be = 2;//设置缩放比例
         //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
         newOpts.inSampleSize = be;//设置采样率
         ByteArrayInputStream isBm2 = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
         bitmap = BitmapFactory.decodeStream(isBm2, null, newOpts);
         return bitmap;
    }
}
