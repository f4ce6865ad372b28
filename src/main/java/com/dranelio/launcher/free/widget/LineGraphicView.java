/*
 * Draws two series, hValues and lValues, as white curves or straight lines with dots, one point
 * per column spaced a fifth of the screen width apart, and adds temperature labels as child
 * TextViews. setData stores the series and derives the midpoint and range that map each value to a
 * y pixel; onDraw recomputes x positions and points on every draw. The graph is revealed left to
 * right: reload resets animOffset, removes the labels and starts a thread running
 * LineGraphicRunnable, and advanceAnimation widens the clip by one dp per call until it reaches
 * the screen width. setData has to run before the first draw, because onDraw reads both series.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.util.ArrayList;

public class LineGraphicView extends RelativeLayout {
    /**
     * Raw lists whose entries getHPoints, getLPoints and addLabels cast to Double, so other
     * element types throw ClassCastException.
     */
    private ArrayList hValues;
    private ArrayList lValues;
    private ArrayList extraValues;
    private Paint paint;
    private Resources resources;
    private DisplayMetrics metrics;
    private int height;
    private int width;
    private int itemWidth;
    /**
     * Right edge in pixels of the clip applied in onDraw; 0 hides the whole graph.
     */
    private int animOffset = 0;
    private int totalValue;
    /**
     * Value drawn on the baseline marginTop + 20dp; setData sets it to the midpoint of hMax and
     * lMin.
     */
    private int averageValue;
    private int valueRange;
    private GraphType curveStyle = GraphType.Curve;
    /**
     * 0 means not set; onSizeChanged then derives it from the view height minus both margins.
     */
    private int graphHeight = 0;
    private boolean firstLayout = true;
    private int marginTop = 60;// 到顶部的距离
    private int marginBottom = 20;// 到底部的距离
    private Point[] hPoints;
    private Point[] lPoints;
    private int labelInset = 20;
    /**
     * Integer pixel x per data index, rebuilt by computeXPositions on each draw.
     */
    private ArrayList xPositions = new ArrayList();
    private Context context;
    int labelsWhat = 1;
    Handler handler = new LineGraphicHandler(this);
    private Animation fadeAnimation;

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initPaint();
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 2.75 gives (int) (55.0 + 0.5) = 55.
     */
    private int dpToPx(float dpValue) {
        return (int) (dpValue * metrics.density + 0.5f);
    }

    private void drawBackground(Canvas canvas) {
    }

    /**
     * Converts Celsius to Fahrenheit only when the temperature_unit preference is 0, the default 1
     * leaving the value as is: 25 becomes 77, and truncation toward zero turns -3 into (int) 26.6
     * = 26.
     */
    private int convertTemperature(int temperature) {
        if (PrefsUtil.getInt(context, "temperature_unit", 1) == 0) {
            return (int) ((double) temperature * 1.8 + 32);
        }
        return temperature;
    }

    // x position of each data point
    private void computeXPositions(Canvas canvas) {
        // Column centers at a tenth of the screen width plus i fifths: on a 1080 px screen 108,
        // 324, 540, and so on, one per hValues entry.
        xPositions.clear();
        for (int i = 0; i < hValues.size(); i++) {
            xPositions.add(Integer.valueOf((PrefsUtil.getScreenWidth(context) / 10)
                    + ((PrefsUtil.getScreenWidth(context) / 5) * i)));
        }
    }

    /**
     * Fills the display metrics that dpToPx relies on and sets labelInset to a fifth of the screen
     * width.
     */
    private void initPaint() {
        resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        this.setBackgroundColor(Color.TRANSPARENT);

        animOffset = 0;
        labelInset = PrefsUtil.getScreenWidth(context) / 5;
    }

    /**
     * Joins each consecutive pair with a cubic Bezier whose two control points share the pair's
     * middle x, the first at the start's y and the second at the end's y, so each segment leaves
     * and enters its points horizontally. Example: (108, 200) to (324, 120) uses controls (216,
     * 200) and (216, 120). A series with fewer than two points draws nothing.
     */
    private void drawCurves(Canvas canvas) {// 绘制曲线函数
        Point dp1, dp2;
        Point lp1 = new Point(), lp2 = new Point();
        Point currentPoint;
        Point control1, control2;

        for (int i = 0; i < hPoints.length - 1; i++) {
            currentPoint = hPoints[i];
            dp1 = currentPoint;// 当前差值点
            dp2 = hPoints[i + 1];// 差值点按顺序相连
            int middleX = (dp1.x + dp2.x) / 2;
            control1 = new Point();
            control2 = new Point();
            control1.y = dp1.y;
            control1.x = middleX;
            control2.y = dp2.y;
            control2.x = middleX;
            Path path = new Path();
            path.moveTo(dp1.x, dp1.y);
            path.cubicTo(control1.x, control1.y, control2.x, control2.y, dp2.x, dp2.y);
            canvas.drawPath(path, paint);
        }

        for (int i = 0; i < lPoints.length - 1; i++) {
            currentPoint = lPoints[i];
            dp1 = currentPoint;// 当前差值点
            dp2 = lPoints[i + 1];// 差值点按顺序相连
            int middleX = (dp1.x + dp2.x) / 2;
            control1 = new Point();
            control2 = new Point();
            control1.y = dp1.y;
            control1.x = middleX;
            control2.y = dp2.y;
            control2.x = middleX;
            Path path = new Path();
            path.moveTo(dp1.x, dp1.y);
            path.cubicTo(control1.x, control1.y, control2.x, control2.y, dp2.x, dp2.y);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Straight segments between consecutive points of each series; fewer than two points draw
     * nothing.
     */
    private void drawLines(Canvas canvas) {// 绘制直线
        Point dp1, dp2;
        Point lp1 = new Point(), lp2 = new Point();
        for (int i = 0; i < hPoints.length - 1; i++) {
            dp1 = hPoints[i];// 当前差值点
            dp2 = hPoints[i + 1];// 差值点按顺序相连
            canvas.drawLine(dp1.x, dp1.y, dp2.x, dp2.y, paint);
        }
        for (int i = 0; i < lPoints.length - 1; i++) {
            lp1 = lPoints[i];
            lp2 = lPoints[i + 1];// 极差点按顺序相连
            canvas.drawLine(lp1.x, lp1.y, lp2.x, lp2.y, paint);
        }
    }

    /**
     * Maps each value to y = marginTop + 20dp - (graphHeight / 2) * (value - averageValue) /
     * valueRange, so larger values sit higher and the midpoint lands on the baseline. Example:
     * graphHeight 200, average 22, range 15, value 30 give -(100 * 8) / 15 = -53, plus marginTop
     * 60 and 20dp.
     */
    private Point[] getHPoints() {// 获取差值点
        Point[] points = new Point[hValues.size()];//
        double val;// 当前气温
        int x;// 像素值
        int y;// 纵坐标像素值
        for (int i = 0; i < hValues.size(); i++) {
            val = (Double) hValues.get(i);
            y = (int) (-(graphHeight / 2 * (val - averageValue)) / valueRange);
            y = y + marginTop + dpToPx(20);// 绘制图形加下移一点
            x = (Integer) xPositions.get(i);
            points[i] = new Point(x, y);// 生成差值点
        }
        return points;
    }

    /**
     * Uses the x positions built from hValues' length, one per index.
     */
    private Point[] getLPoints() {// 获取极差点，原理同上面差值点
        Point[] points = new Point[lValues.size()];
        double val;// 当前气温
        int x;// 像素值
        int y;// 纵坐标像素值
        for (int i = 0; i < lValues.size(); i++) {
            val = (Double) lValues.get(i);
            y = (int) (-(graphHeight / 2 * (val - averageValue)) / valueRange);
            y = y + marginTop + dpToPx(20);
            x = (Integer) xPositions.get(i);
            points[i] = new Point(x, y);
        }
        return points;
    }

    /**
     * Adds two labels for column day, each 10dp left of the column center. The hValues label's -
     * 20dp and + 20dp cancel, so its top sits 20dp above its point; the lValues label's top sits
     * exactly at its point. Both share the fade animation that setData loaded.
     */
    public void addLabels(int day) {// 绘制其它数据点，day为天数
        int xPosition = (PrefsUtil.getScreenWidth(context) / 10)
                + ((PrefsUtil.getScreenWidth(context) / 5) * day);

        TextView h = null;
        h = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = xPosition - dpToPx(10);
        lp.topMargin = (int) (-(graphHeight / 2
                * ((Double) (hValues.get(day)) - averageValue))
                / valueRange) + marginTop - dpToPx(20) + dpToPx(20);
        h.setLayoutParams(lp);
        h.setText(convertTemperature((int) (double) (Double) (hValues.get(day))) + "°");
        h.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        h.setTextColor(Color.WHITE);

        TextView l = null;
        l = new TextView(context);
        RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lb.leftMargin = xPosition - dpToPx(10);
        lb.topMargin = (int) (-(graphHeight / 2
                * ((Double) (lValues.get(day)) - averageValue))
                / valueRange) + marginTop + dpToPx(20);
        l.setLayoutParams(lb);
        l.setText(convertTemperature((int) (double) (Double) (lValues.get(day))) + "°");
        l.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        l.setTextColor(Color.WHITE);

        if (fadeAnimation != null) {
            h.startAnimation(fadeAnimation);
            l.startAnimation(fadeAnimation);
        }

        addView(l);//Low temperature at first
        addView(h);
    }

    /**
     * Stores both series and derives averageValue and valueRange from hMax and lMin, keeping hMax
     * in totalValue. The point arrays sized here are rebuilt in each onDraw; animOffset is reset
     * and the fade animation for addLabels is loaded.
     */
    public void setData(ArrayList hValues, ArrayList lValues,
            ArrayList extraValues, int hMax, int lMin) {// 设置主要数据，包括最大值、最小值等等
        this.totalValue = hMax;
        // Integer midpoint of the two bounds: hMax 30 and lMin 15 give 7 + 15 = 22.
        averageValue = ((hMax - lMin) / 2) + lMin;
        hPoints = new Point[hValues.size()];
        lPoints = new Point[lValues.size()];
        this.extraValues = extraValues;
        this.hValues = hValues;
        this.lValues = lValues;
        valueRange = hMax - lMin;
        animOffset = 0;
        fadeAnimation = AnimationUtils.loadAnimation(this.context,
                R.anim.fade_in_x);
    }

    /**
     * Widens the reveal by one dp and requests a redraw with postInvalidate, which can be called
     * from a background thread; returns false once animOffset reaches the screen width, so the
     * caller can stop. On a 1080 px screen at 3 px per dp that takes 360 calls.
     */
    public synchronized boolean advanceAnimation() {// 更新动画信息
        LaucherApplication app = LaucherApplication.getInstance();
        boolean canAdvance = false;
        if (animOffset < PrefsUtil.getScreenWidth(app)) {
            animOffset = animOffset + dpToPx(1);
            this.postInvalidate();
            canAdvance = true;
        }
        return canAdvance;
    }

    /**
     * Resets the reveal and removes every label view before starting a new background thread with
     * LineGraphicRunnable.
     */
    public void reload() {
        animOffset = 0;
        removeAllViews();
        new Thread(new LineGraphicRunnable(this)).start();
    }

    /**
     * Clips to the revealed width, with the height fixed at 1920 px, then recomputes x positions
     * and points from the current data so setter changes show on the next draw. Lines are stroked
     * white at 1dp, then a filled 5 px dot is drawn at every point.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int i;
        Point currentPoint;
        paint.setColor(Color.BLACK);
        canvas.clipRect(0, 0, animOffset, 1920);
        drawBackground(canvas);
        computeXPositions(canvas);
        hPoints = getHPoints();
        lPoints = getLPoints();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(1));
        paint.setStyle(Paint.Style.STROKE);
        if (curveStyle == GraphType.Curve) {
            drawCurves(canvas);
        } else {
            drawLines(canvas);
        }
        paint.setStyle(Paint.Style.FILL);

        for (i = 0; i < hPoints.length; i++) {// 绘制点
            currentPoint = hPoints[i];
            canvas.drawCircle(currentPoint.x, currentPoint.y, 5, paint);
        }
        for (i = 0; i < lPoints.length; i++) {// 绘制点
            currentPoint = lPoints[i];
            canvas.drawCircle(currentPoint.x, currentPoint.y, 5, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size is captured only on the first call, and later size changes are ignored. A height
        // given to setGraphHeight before then is kept.
        if (firstLayout) {
            height = getHeight();
            width = getWidth();
            if (graphHeight == 0) {
                graphHeight = height - marginBottom - marginTop;
            }
            // Same column spacing as computeXPositions.
            itemWidth = (PrefsUtil.getScreenWidth(context) / 5);
            firstLayout = false;
        }
    }

    // Setter Methods

    public void setGraphHeight(int height) {
        graphHeight = height;
    }

    public void setMarginBottom(int margin) {
        marginBottom = margin;
    }

    public void setMarginTop(int margin) {
        marginTop = margin;
    }

    public void setGraphType(GraphType type) {
        curveStyle = type;
    }

    /**
     * Replaces the midpoint set by setData; a later setData call sets it again.
     */
    public void setAverageValue(int value) {
        averageValue = value;
    }

    public void setTotalValue(int total) {
        totalValue = total;
    }
}
