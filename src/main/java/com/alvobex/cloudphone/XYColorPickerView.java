/*
 * Draws an interactive CIE 1931 xy chart: the spectral outline filled with a rainbow gradient
 * along the view diagonal, the sRGB triangle outline, and a two-ring selector that touches inside
 * the outline can move. onSizeChanged must run first, since it builds the xy-to-pixel matrix, its
 * inverse and the cached bitmap of the filled outline; until then touches are refused. Drawing,
 * touch handling and the gamut test share that matrix and the current point, and each accepted
 * touch reports its xy point with an sRGB color computed at brightness 0.5.
 */
package com.alvobex.cloudphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * XY色彩选择器自定义View
 * 实现基于CIE 1931色彩空间的色彩选择，支持XY色域图显示
 */
public class XYColorPickerView extends View {

    private static final String TAG = "XYColorPickerView";

    // 光谱轮廓顶点数据
    private static final float[][] SPECTRAL_LOCUS = {
            {0.1741f, 0.0050f}, {0.1740f, 0.0050f}, {0.1738f, 0.0049f}, {0.1736f, 0.0049f},
            {0.1733f, 0.0048f}, {0.1730f, 0.0048f}, {0.1726f, 0.0048f}, {0.1721f, 0.0051f},
            {0.1714f, 0.0058f}, {0.1703f, 0.0069f}, {0.1689f, 0.0086f}, {0.1669f, 0.0109f},
            {0.1644f, 0.0138f}, {0.1611f, 0.0177f}, {0.1566f, 0.0227f}, {0.1510f, 0.0297f},
            {0.1440f, 0.0399f}, {0.1355f, 0.0578f}, {0.1241f, 0.0868f}, {0.1096f, 0.1327f},
            {0.0913f, 0.2007f}, {0.0687f, 0.2950f}, {0.0454f, 0.4127f}, {0.0235f, 0.5384f},
            {0.0082f, 0.6548f}, {0.0039f, 0.7502f}, {0.0139f, 0.8120f}, {0.0389f, 0.8338f},
            {0.0743f, 0.8262f}, {0.1142f, 0.8059f}, {0.1547f, 0.7816f}, {0.1929f, 0.7543f},
            {0.2296f, 0.7243f}, {0.2658f, 0.6923f}, {0.3016f, 0.6589f}, {0.3373f, 0.6245f},
            {0.3731f, 0.5896f}, {0.4087f, 0.5547f}, {0.4441f, 0.5202f}, {0.4788f, 0.4866f},
            {0.5125f, 0.4544f}, {0.5448f, 0.4242f}, {0.5752f, 0.3965f}, {0.6029f, 0.3725f},
            {0.6270f, 0.3514f}, {0.6482f, 0.3340f}, {0.6658f, 0.3197f}, {0.6801f, 0.3083f},
            {0.6915f, 0.2993f}, {0.7006f, 0.2920f}, {0.7079f, 0.2859f}, {0.7140f, 0.2809f},
            {0.7190f, 0.2770f}, {0.7230f, 0.2740f}, {0.7260f, 0.2717f}, {0.7283f, 0.2700f},
            {0.7300f, 0.2689f}, {0.7311f, 0.2680f}, {0.7320f, 0.2671f}, {0.7327f, 0.2664f},
            {0.7334f, 0.2657f}, {0.7340f, 0.2650f}, {0.7344f, 0.2645f}, {0.7346f, 0.2641f},
            {0.7347f, 0.2640f}, {0.7347f, 0.2638f}, {0.7347f, 0.2637f}, {0.7347f, 0.2637f},
            {0.7347f, 0.2637f}
    };

    // sRGB三原色及D65白点
    private static final PointF sRed = new PointF(0.640f, 0.330f);
    private static final PointF sGreen = new PointF(0.300f, 0.600f);
    private static final PointF sBlue = new PointF(0.150f, 0.060f);
    private static final PointF D65 = new PointF(0.3127f, 0.3290f);

    // XY色域图Paint
    private Paint diagramPaint;
    // 当前选中点Paint
    private Paint selectorPaint;
    // 三角形边界Paint
    private Paint srgbTrianglePaint;

    // 光谱轮廓Path（CIE xy坐标）
    private Path spectralLocusPath = new Path();
    // sRGB三角形Path
    private Path srgbTrianglePath = new Path();
    // 用于色域检测的Region对象
    private Region spectralLocusRegion = new Region();

    // 当前选中点（XY坐标）
    private PointF currentPoint = new PointF(D65.x, D65.y);

    // 坐标变换矩阵
    private Matrix transformMatrix = new Matrix();
    /**
     * Filled from transformMatrix in updateTransformMatrix and used only to map touch pixels back
     * to xy; both matrices are identity until the first size change.
     */
    private Matrix inverseMatrix = new Matrix();
    // 色彩图缓存
    private Bitmap colorDiagramBitmap;
    // 矩阵是否有效
    private boolean matrixValid = false;

    // 选中点绘制半径（像素）
    private float selectorRadius = 20f;

    // 色彩变化监听器
    private OnColorChangedListener listener;

    /**
     * 构造方法
     */
    public XYColorPickerView(Context context) {
        super(context);
        // Every constructor ends in init, so the paths and paints exist before the first layout,
        // while the matrices are still identity.
        init();
    }

    public XYColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XYColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // 构建光谱轮廓Path
        buildSpectralLocusPath();

        // 初始化色彩图Paint
        diagramPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        diagramPaint.setStyle(Paint.Style.FILL);

        // 初始化选中点Paint
        selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(4f);
        selectorPaint.setColor(Color.WHITE);

        // 初始化三角形Paint
        srgbTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srgbTrianglePaint.setStyle(Paint.Style.STROKE);
        srgbTrianglePaint.setStrokeWidth(2f);
        srgbTrianglePaint.setColor(Color.argb(200, 255, 255, 255));

        // 构建sRGB三角形Path
        srgbTrianglePath.moveTo(sRed.x, sRed.y);
        srgbTrianglePath.lineTo(sGreen.x, sGreen.y);
        srgbTrianglePath.lineTo(sBlue.x, sBlue.y);
        srgbTrianglePath.close();
    }

    /**
     * 构建光谱轮廓Path
     */
    private void buildSpectralLocusPath() {
        if (SPECTRAL_LOCUS.length > 0) {
            spectralLocusPath.moveTo(SPECTRAL_LOCUS[0][0], SPECTRAL_LOCUS[0][1]);
            for (int i = 1; i < SPECTRAL_LOCUS.length; i++) {
                spectralLocusPath.lineTo(SPECTRAL_LOCUS[i][0], SPECTRAL_LOCUS[i][1]);
            }
            // close adds a straight edge from the last vertex (0.7347, 0.2637) back to the first
            // (0.1741, 0.0050), which the fill and both inside tests treat as part of the
            // boundary.
            spectralLocusPath.close();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 更新矩阵（色彩图依赖新的矩阵）
        updateTransformMatrix();
        // 生成色彩图
        generateColorDiagram();
    }

    /**
     * 更新坐标变换矩阵
     */
    private void updateTransformMatrix() {
        // 使用光谱轮廓Path的边界，而不是sRGB三角形的边界
        RectF bounds = new RectF();
        // For this table the bounds run x 0.0039 to 0.7347 and y 0.0048 to 0.8338; after the
        // outset below they span about 0.781 wide and 0.929 tall.
        spectralLocusPath.computeBounds(bounds, true);

        // 对光谱轮廓边界进行微小扩展，确保轮廓完整显示
        bounds.inset(-0.05f, -0.05f);

        // 计算缩放比例
        float scaleX = getWidth() / bounds.width();
        float scaleY = getHeight() / bounds.height();
        // The smaller scale keeps x and y at the same ratio and fits the whole outline; in a 1000
        // by 1000 view scaleX is about 1281 and scaleY about 1076, so 1076 is used.
        float scale = Math.min(scaleX, scaleY);

        // 构建变换矩阵
        Matrix matrix = new Matrix();
        // 平移到原点
        matrix.postTranslate(-bounds.left, -bounds.bottom);
        // 缩放
        matrix.postScale(scale, -scale);
        // 平移到View中心
        float offsetX = (getWidth() - bounds.width() * scale) / 2f;
        // Translating by -bounds.bottom uses the larger y, about 0.884, so after the negative
        // scale the top of the outline lands at the top edge. In the 1000 by 1000 example offsetX
        // is (1000 - 840.5) / 2 ≈ 79.8 and offsetY is 0, which maps D65 to about (466, 597).
        float offsetY = (getHeight() - bounds.height() * scale) / 2f;
        // The y scale is negative, so y is flipped: a larger CIE y is drawn higher on screen.
        matrix.postTranslate(offsetX, offsetY);

        // 保存正向矩阵（XY → 屏幕）
        transformMatrix.set(matrix);
        // 保存逆向矩阵（屏幕 → XY）
        transformMatrix.invert(inverseMatrix);
        // Gates the selector drawing in onDraw and all touch handling, which need the matrices
        // built above.
        matrixValid = true;
    }

    /**
     * 生成色彩图（在光谱轮廓内部填充渐变）
     */
    private void generateColorDiagram() {
        // Bitmap.createBitmap rejects a zero width or height, so a collapsed view keeps its
        // previous bitmap, or none, and onDraw skips a null one.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        colorDiagramBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorDiagramBitmap);

        // Copying keeps spectralLocusPath in xy units; transforming it in place would scale it
        // again on the next size change.
        Path transformedPath = new Path(spectralLocusPath);
        transformedPath.transform(transformMatrix);

        Paint paint = new Paint();
        // The shader works in view pixels, so each point's fill color depends on its screen
        // position, not on its xy chromaticity or on xyYToColor.
        paint.setShader(createDiagramShader());
        canvas.drawPath(transformedPath, paint);
    }

    /**
     * 创建色彩图渐变Shader（沿View对角线的彩虹渐变）
     *
     * @return 渐变Shader
     */
    private Shader createDiagramShader() {
        // Null positions space the seven colors evenly along the diagonal from the top-left corner
        // to the bottom-right, with red at both ends.
        return new LinearGradient(0f, 0f, getWidth(), getHeight(),
                new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED},
                null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制色彩图
        if (colorDiagramBitmap != null) {
            canvas.drawBitmap(colorDiagramBitmap, 0, 0, null);
        }

        // 绘制sRGB三角形
        Path transformedTriangle = new Path(srgbTrianglePath);
        // Before the first size change transformMatrix is identity, so the triangle is drawn
        // within the top-left pixel.
        transformedTriangle.transform(transformMatrix);
        canvas.drawPath(transformedTriangle, srgbTrianglePaint);

        // 绘制选中点
        if (matrixValid) {
            float[] point = new float[]{currentPoint.x, currentPoint.y};
            transformMatrix.mapPoints(point);
            // 绘制外圈圆
            canvas.drawCircle(point[0], point[1], selectorRadius, selectorPaint);
            // 绘制内圈圆
            canvas.drawCircle(point[0], point[1], selectorRadius - 4, selectorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!matrixValid) {
            return false;
        }

        float touchX = event.getX();
        float touchY = event.getY();

        // 将屏幕坐标转换为XY坐标
        float[] xyPoint = new float[]{touchX, touchY};
        // Reverses the forward mapping; in the 1000 by 1000 example a touch at (466, 597) comes
        // back as about (0.3127, 0.3290).
        inverseMatrix.mapPoints(xyPoint);

        float x = xyPoint[0];
        float y = xyPoint[1];

        // 处理触摸事件
        switch (event.getAction()) {
            // Only down and move update the point; up, cancel and other actions fall through to
            // return true with no change.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 检查触摸点是否在色域内
                if (isPointInGamut(x, y)) {
                    currentPoint.set(x, y);
                    invalidate();
                    // 计算颜色并通过监听器回调
                    int color = xyYToColor(x, y, 0.5f);
                    if (listener != null) {
                        listener.onColorChanged(x, y, color);
                    }
                }
                break;
        }

        return true;
    }

    /**
     * 检查XY点是否在色域内
     *
     * @param x CIE x坐标
     * @param y CIE y坐标
     * @return true表示在色域内，false表示在色域外
     */
    private boolean isPointInGamut(float x, float y) {
        // Before layout there is no pixel mapping, so the ray-casting test runs directly in xy
        // units.
        if (!matrixValid) {
            return isPointInLocus(x, y);
        }
        // 将光谱轮廓变换到屏幕坐标
        Path transformed = new Path(spectralLocusPath);
        transformed.transform(transformMatrix);

        // 以变换后轮廓的边界作为Region的裁剪区域
        RectF bounds = new RectF();
        transformed.computeBounds(bounds, true);
        // The Region is rebuilt from the transformed outline on every call, so on each down or
        // move event; the clip rectangle is rounded outward so edge pixels are kept.
        Region clip = new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));

        // 更新Region
        spectralLocusRegion.setPath(transformed, clip);

        // 将待检测点变换到屏幕坐标
        float[] testPoint = new float[]{x, y};
        transformMatrix.mapPoints(testPoint);

        // 检查点是否在变换后的Region内
        int px = (int) testPoint[0];
        int py = (int) testPoint[1];
        // Casting to int truncates the coordinates, so the check works on whole pixels and can
        // disagree with isPointInLocus within about one pixel of the edge.
        return spectralLocusRegion.contains(px, py);
    }

    /**
     * 在CIE xy坐标中检查点是否在光谱轮廓多边形内
     */
    private static boolean isPointInLocus(float x, float y) {
        boolean inside = false;
        // Even-odd ray casting: j trails i, so the first pass pairs the last vertex with the first
        // and closes the polygon, and each edge crossing the horizontal line through y to the
        // right of x flips inside.
        for (int i = 0, j = SPECTRAL_LOCUS.length - 1; i < SPECTRAL_LOCUS.length; j = i++) {
            float xi = SPECTRAL_LOCUS[i][0], yi = SPECTRAL_LOCUS[i][1];
            float xj = SPECTRAL_LOCUS[j][0], yj = SPECTRAL_LOCUS[j][1];
            // The straddle test runs first, so a horizontal edge with yi equal to yj never reaches
            // the division by yj - yi.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * 将xyY颜色转换为RGB颜色 - 使用sRGB标准转换
     * <p>
     * 转换流程：
     * 1. 将xyY转换为线性RGB（使用sRGB矩阵）
     * 2. 应用sRGB Gamma校正
     * 3. 裁剪并转换到[0, 255]
     * </p>
     *
     * @param x CIE x坐标
     * @param y CIE y坐标
     * @param J 亮度Y（0.0-1.0），控制颜色亮度
     * @return RGB颜色值（0xAARRGGBB格式）
     */
    public int xyYToColor(float x, float y, float J) {
        // A y of zero or below would divide by zero in the X and Z formulas, so it returns opaque
        // black.
        if (y <= 0) {
            return Color.BLACK;
        }

        // 从xy和亮度J计算XYZ三刺激值
        // Y = J (亮度)
        float Y = J;
        // Example at D65 with J 0.5: X = 0.3127 * 0.5 / 0.3290 ≈ 0.475 and Z = 0.3583 * 0.5 /
        // 0.3290 ≈ 0.545.
        float X = x * Y / y;
        // Z = (1 - x - y) * Y / y，其中 z = 1 - x - y
        float Z = (1 - x - y) * Y / y;

        // 将XYZ转换为线性RGB（sRGB矩阵）
        float rLinear = 3.2406f * X - 1.5372f * Y - 0.4986f * Z;
        float gLinear = -0.9689f * X + 1.8758f * Y + 0.0415f * Z;
        float bLinear = 0.0557f * X - 0.2040f * Y + 1.0570f * Z;

        // 应用sRGB Gamma校正
        rLinear = (rLinear <= 0.0031308f) ? 12.92f * rLinear : 1.055f * (float) Math.pow(rLinear, 1.0f / 2.4f) - 0.055f;
        gLinear = (gLinear <= 0.0031308f) ? 12.92f * gLinear : 1.055f * (float) Math.pow(gLinear, 1.0f / 2.4f) - 0.055f;
        bLinear = (bLinear <= 0.0031308f) ? 12.92f * bLinear : 1.055f * (float) Math.pow(bLinear, 1.0f / 2.4f) - 0.055f;

        // 裁剪到[0, 1]范围，然后转换到[0, 255]
        int r = (int) (constrain(rLinear, 0, 1) * 255);
        int g = (int) (constrain(gLinear, 0, 1) * 255);
        int b = (int) (constrain(bLinear, 0, 1) * 255);

        return Color.rgb(r, g, b);
    }

    /**
     * 限制值在[min, max]范围内
     */
    private float constrain(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 设置当前坐标
     *
     * @param x CIE x坐标
     * @param y CIE y坐标
     */
    public void setCurrentPoint(float x, float y) {
        // Uses the same gamut test as touches, silently ignores points outside it, and does not
        // call the listener.
        if (isPointInGamut(x, y)) {
            currentPoint.set(x, y);
            invalidate();
        }
    }

    /**
     * 获取当前坐标
     *
     * @return 当前点（XY坐标）
     */
    public PointF getCurrentPoint() {
        // Returns a copy, so changing the result does not move the selector.
        return new PointF(currentPoint.x, currentPoint.y);
    }

    /**
     * 设置色彩变化监听器
     *
     * @param listener 监听器
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 色彩变化监听器接口
     */
    public interface OnColorChangedListener {
        /**
         * 色彩变化回调
         *
         * @param x     CIE x坐标
         * @param y     CIE y坐标
         * @param color RGB颜色值
         */
        void onColorChanged(float x, float y, int color);
    }
}
