/*
 * Draws a line chart. It has six Y-axis labels on the left, four shaded vertical bands, and one
 * smooth cubic-Bézier curve for each data series. setData replaces the axis labels, the line
 * paints and the series. onDraw recomputes the grid from the stored size on every pass and then
 * draws labels, bands and curves in that order. Series values are integer strings placed stepWidth
 * apart from paddingLeft, and each series is trimmed in place from the front when it has more
 * points than fit. Curve dataIndex uses linePaints.get(dataIndex), so there must be at least as
 * many paints as series.
 */
package com.Dravidor.walksalary.commonUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawDataTableDiagram extends View {

    private Context context;
    private int paddingLeft;            // 左边距
    private int paddingRight;           // 右边距
    private int axisX;                  // 坐标文字的X坐标
    private int viewHeight;             // 控件高度
    private int viewWidth;              // 控件宽度
    /**
     * Pixels per unit of label value, derived from the gap between the top two labels.
     */
    private float valueScale;           // 数据与Label之间值的比
    private ArrayList<TextPaint> labelPaints;   // 坐标文字的画笔
    /**
     * Six axis labels from top to bottom. values[0] is the value at the top edge, and even spacing
     * is assumed.
     */
    private int[] values;               // Label具体值
    private ArrayList<PointF> gridPoints;   // 坐标文字的绘制位置
    private ArrayList<RectF> columnRects;   // 灰度柱形区域
    private ArrayList<Paint> bgPaints;      // 背景画笔

    /**
     * Each inner list is one series of integer strings. The list is shared with the caller and
     * trimmed in place by drawCurves.
     */
    private ArrayList<ArrayList<String>> dataSets;    // 数据集(可绘制多条曲线)
    private ArrayList<Paint> linePaints;    // 画笔

    private int stepWidth;          // 每一个 "数据-步数" 的时间间隔/宽度/步宽

    public DrawDataTableDiagram(Context context) {
        super(context);
        init(context);
    }

    public DrawDataTableDiagram(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化默认数据与画笔
     */
    private void init(Context context) {
        this.context = context;

        dataSets = new ArrayList<>();
        ArrayList<String> defaultData = new ArrayList<>();
        defaultData.add("80");
        dataSets.add(defaultData);
        values = new int[6];
        values = new int[]{ 100, 80, 60, 40, 20, 0 };
        gridPoints = new ArrayList<>();
        columnRects = new ArrayList<>();
        linePaints = new ArrayList<>();
        // One blue paint, to match the single default series.
        setQuadPaints(0);

        axisX = CommonUtils.dpToPx(30, this.context);   // 坐标文字x坐标
        int valueOffsetX = CommonUtils.dpToPx(15, this.context);
        stepWidth = CommonUtils.dpToPx(20, this.context);           // 宽度步长
        paddingLeft = CommonUtils.dpToPx(52, this.context);         // 左边距
        paddingRight = CommonUtils.dpToPx(22, this.context);        // 右边距

        // 初始化坐标文字的画笔
        labelPaints = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(CommonUtils.spToPx(10, this.context));
            textPaint.setColor(Color.parseColor("#a2a5b5"));
            textPaint.setTextAlign(Paint.Align.CENTER);
            labelPaints.add(textPaint);
        }

        // 初始化背景画笔
        bgPaints = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#fafafa"));
            paint.setStyle(Paint.Style.FILL);
            bgPaints.add(paint);
        }
    }

    /**
     * 数据的批量更新（外部调用）
     */
    public void setData(int[] values, int index, ArrayList<ArrayList<String>> data) {
        // The index selects the paint set: 2 gives two paints and any other value gives one. A
        // data list with more series than that fails in drawCurves.
        setValues(values);
        setQuadPaints(index);
        // When a different list arrives, the previously held list is emptied, which also empties
        // it for anyone else holding it. The new list is then kept by reference.
        if (dataSets != data) dataSets.clear();
        dataSets = data;
        invalidate();
    }

    /**
     * 根据类型设置折线画笔
     */
    private void setQuadPaints(int index) {
        // Index 2 adds the red paint first and the blue paint second, so series 0 is red and
        // series 1 is blue. Any index outside 0–3 leaves a single paint in Paint's default black.
        linePaints.clear();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(CommonUtils.dpToPx(3, context));
        paint.setStyle(Paint.Style.STROKE);
        if (index == 0) {
            paint.setColor(Color.parseColor("#1da6ff"));
        } else if (index == 1) {
            paint.setColor(Color.parseColor("#fc9900"));
        } else if (index == 2) {
            /*
             * 额外的第一条折线画笔
             */
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setStrokeWidth(CommonUtils.dpToPx(3, context));
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setColor(Color.parseColor("#ff5a5a"));
            linePaints.add(paint1);

            paint.setColor(Color.parseColor("#1da6ff"));

        } else if (index == 3) {
            paint.setColor(Color.parseColor("#10c95e"));
        }
        linePaints.add(paint);
    }

    /**
     * 设置坐标轴Label值
     */
    private void setValues(int[] values) {
        this.values = values;
    }

    /**
     * 绘制的折线图布局(计算Label坐标、背景柱形区域、Label与数据的比)
     */
    private void computeGridLayout() {
        gridPoints.clear();
        columnRects.clear();
        Paint.FontMetrics fm = labelPaints.get(0).getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;              // 文字高度
        // Example: viewHeight 300 and fontHeight 20 give ySpacing 56. The labels land at y = 20,
        // 76, 132, 188, 244, 300.
        float ySpacing = (viewHeight - 1.0F * fontHeight) / 5;  // 整个布局 viewHeight = 5 * ySpacing + fontHeight

        // 1.数据与Label之间值的比
        valueScale = ySpacing / (values[0] - values[1]);
        // 2.各Label的坐标
        for (int i = 0; i < 6; i++) {
            PointF point = new PointF();
            point.x = axisX;
            point.y = i * ySpacing + fontHeight;
            gridPoints.add(point);
        }

        // The plot width is split into seven columns, and bands fill columns 0, 2, 4 and 6. With
        // an inner width of 280, the bands start 0, 80, 160 and 240 px after paddingLeft, each 40
        // px wide.
        float columnWidth = (1.0F * (viewWidth - paddingLeft - paddingRight)) / 7;
        for (int i = 0; i < 8; i += 2) {
            RectF rectF = new RectF();
            rectF.left = paddingLeft + i * columnWidth;
            rectF.right = rectF.left + columnWidth;
            rectF.top = 0;
            rectF.bottom = viewHeight;
            columnRects.add(rectF);
        }
    }

    /**
     * 绘制折线
     */
    private void drawCurves(Canvas canvas) {

        // With no series there is nothing to trim or draw.
        if (dataSets.size() == 0) return;

        // Integer division. An inner width of 280 with a step of 20 holds 15 points.
        int size = (viewWidth - paddingLeft - paddingRight) / stepWidth + 1;           // 折线图的X轴最多可以容纳的数据点数
        for (int dataIndex = 0; dataIndex < dataSets.size(); dataIndex++) {
            ArrayList<String> data = dataSets.get(dataIndex);
            // The oldest points are removed from the front so that the newest ones fit. This
            // mutates the list stored in dataSets.
            if (data.size() > size) {
                int deltaSize = data.size() - size;
                for (int i = 0; i < deltaSize; i++) {
                    data.remove(0);
                }
            }
            Map<String, ArrayList<PointF>> linePoints = computeCurvePoints(data);      // 通过现有的数据集计算当前绘制的坐标点集
            ArrayList<PointF> mainPoint = linePoints.get("mainPoint");      // 数据点集
            ArrayList<PointF> controlPoint = linePoints.get("controlpoint"); // 控制点集(用于贝塞尔曲线)
            // n points yield 2n − 2 control points and n − 1 segments. Segment k runs from point k
            // to point k + 1, using control 2k (the right control of point k) and control 2k + 1
            // (the left control of point k + 1).
            for (int i = 0; i < mainPoint.size() * 2 - 2; i += 2) {        // 每段曲线使用两个控制点
                Path path = new Path();
                PointF pointf1 = controlPoint.get(i);   // 控制点集中的两个点
                PointF pointf2 = controlPoint.get(i + 1);
                PointF pointf3 = mainPoint.get(i / 2 + 1);    // 曲线的终点与起点
                PointF pointf4 = mainPoint.get(i / 2);
                path.moveTo(pointf4.x, pointf4.y);
                path.cubicTo(pointf1.x, pointf1.y, pointf2.x, pointf2.y, pointf3.x, pointf3.y);
                // Each segment is a separate path drawn with this series' paint.
                canvas.drawPath(path, linePaints.get(dataIndex));
            }
        }
    }

    private Map<String, ArrayList<PointF>> computeCurvePoints(ArrayList<String> data) {
        ArrayList<PointF> mainPoint = new ArrayList<>();    // 数据点集
        Paint.FontMetrics fm = labelPaints.get(0).getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        // 1.计算点集
        for (int i = 0; i < data.size(); i++) {
            // Throws NumberFormatException for any entry that is not an integer string.
            int value = Integer.parseInt(data.get(i));
            // Distance below the top label. With top 100, value 80 and scale 2.8 this gives 56.
            // Adding fontHeight/2 puts the point half a font height above the baseline of the
            // matching label.
            float y = (values[0] - value) * valueScale;
            PointF pointf = new PointF();
            pointf.x = paddingLeft + i * stepWidth;
            pointf.y = y + fontHeight / 2;
            mainPoint.add(pointf);
        }
        // A single point gets a twin 5 dp to the right at the same height, so there is one segment
        // to draw and the control loop has a next point. An empty list yields no points and draws
        // nothing.
        if (mainPoint.size() == 1) {
            mainPoint.add(new PointF(paddingLeft + CommonUtils.dpToPx(5, context), mainPoint.get(0).y));
        }

        ArrayList<PointF> controlPoint = new ArrayList<>();
        // 2.计算控制点
        for (int i = 0; i < mainPoint.size(); i++) {
            PointF pointF = mainPoint.get(i);
            // 首尾两点的控制点,计算为:两点之间距离 * 0.5
            if (i == 0) {
                PointF nextPointf = mainPoint.get(i + 1);
                float controlPointx = 1.0F * pointF.x + (nextPointf.x - pointF.x) * 0.5F;
                float controlPointy = pointF.y;
                PointF point = new PointF(controlPointx, controlPointy);
                controlPoint.add(point);
            } else if (i == mainPoint.size() - 1) {
                PointF hisPointf = mainPoint.get(i - 1);
                float controlPointx = pointF.x - (pointF.x - hisPointf.x) * 0.5F;
                float controlPointy = pointF.y;
                PointF point = new PointF(controlPointx, controlPointy);
                controlPoint.add(point);
            } else {
                PointF hisPointf = mainPoint.get(i - 1);
                PointF nextPointf = mainPoint.get(i + 1);
                // 过当前点、与前后两点连线平行的直线
                float slope = (1.0F * (nextPointf.y - hisPointf.y)) / (nextPointf.x - hisPointf.x);
                float constant = pointF.y - slope * pointF.x;
                // 左侧控制点
                float controlLeftPointx = pointF.x - (pointF.x - hisPointf.x) * 0.5F;
                float controlLeftPointy = slope * controlLeftPointx + constant;
                // 右侧控制点
                float controlRightPointx = pointF.x + (nextPointf.x - pointF.x) * 0.5F;
                float controlRightPointy = slope * controlRightPointx + constant;

                PointF point = new PointF(controlLeftPointx, controlLeftPointy);
                controlPoint.add(point);
                point = new PointF(controlRightPointx, controlRightPointy);
                controlPoint.add(point);
            }
        }
        // These keys must match the strings drawCurves looks up.
        Map<String, ArrayList<PointF>> linePoints = new HashMap<>();
        linePoints.put("mainPoint", mainPoint);
        linePoints.put("controlpoint", controlPoint);
        return linePoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw from viewWidth and viewHeight. Both stay 0 until onSizeChanged
        // has seen a positive size.
        computeGridLayout();

        /*
         * 绘制坐标Y轴文字
         */
        for (int i = 0; i < 6; i++) {
            // values must hold at least six entries.
            canvas.drawText(String.valueOf(values[i]), gridPoints.get(i).x, gridPoints.get(i).y, labelPaints.get(i));
        }

        /*
         * 绘制背景
         */
        for (int i = 0; i < 4; i++) {
            // Bands are drawn before the curves, so the curves paint over them.
            canvas.drawRect(columnRects.get(i), bgPaints.get(i));
        }

        /*
         * 绘制折线图
         */
        drawCurves(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, and the last positive size is kept.
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }
}
