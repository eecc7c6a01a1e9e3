/*
 * Draws a smooth grey line through a list of points, joining each neighbouring pair with a cubic
 * Bézier curve. The curve's control points come from the slope through the pair's neighbours. On
 * the first size change the list is seeded with a right-edge point and a left-edge point at
 * mid-height. addPoint appends points further left, pointSpacing apart, and scroll shifts every
 * point right, so getControlPoints and onDraw read the shared list on each draw.
 */
package com.Dravidor.walksalary.commonUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.R;

import java.util.ArrayList;

public class DrawQuadView extends View {
    public Context context;
    public Paint paint;
    /**
     * 控制点的偏移量 0,关节点,小于1控制点逐渐趋于平缓,但极值小于整体 大于1极值大于关节点的极限
     */
    public double curvature = 0.5;
    public Point startPoint;
    public ArrayList<Point> points;
    /**
     * 当前控件的高度
     */
    public int height;
    /**
     * 点的间距
     */
    public int pointSpacing;
    public int scrollStep = 5;// 滑动单位
    /**
     * 是否需要填充起始点 默认填充
     */
    public boolean addInitialPoints;



    public DrawQuadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // readAttributes must follow init, because it uses the context field that init sets.
        readAttributes(attrs);
    }

    public DrawQuadView(Context context) {
        super(context);
        // Without attributes, addInitialPoints keeps its default of false, so no seed points are
        // added on resize.
        init(context);
    }

    /**
     * 滚动图 固定的方式往前移动 只移动x轴 而且是固定值
     */
    public void scroll() {
        // Scrolling stays off until the list holds at least 20 points; each call then adds
        // scrollStep to every x, so with the default 5 a point at x=-30 moves to -25.
        if (points.size() < 20) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            points.get(i).x = points.get(i).x + scrollStep;
        }
        invalidate();
    }

    /**
     * pointY is an offset from the vertical middle, clamped to 0..height, so with height 100 an
     * input of 20 gives y=70 and 80 gives 100.
     */
    public void addPoint(int pointY) {
        if (points.size() < 2) {
            return;
        }
        Point endPoint = points.get(points.size() - 1);
        Point newEndPoint = new Point();
        newEndPoint.x = endPoint.x - pointSpacing;
        newEndPoint.y = pointY + height / 2;

        newEndPoint.y = newEndPoint.y < 0 ? 0 : newEndPoint.y;
        newEndPoint.y = newEndPoint.y > height ? height : newEndPoint.y;

        Point cutPoint = new Point();
        cutPoint.x =
            newEndPoint.x - pointSpacing;
        cutPoint.y = height / 2;
        this.points.add(newEndPoint);
    }

    /**
     * For n points this yields 2n-2 control points, where entries 2j and 2j+1 shape the curve from
     * point j to point j+1. The first point adds one after itself, each inner point adds one
     * before and one after, and the last point adds one before.
     */
    public final ArrayList<Point> getControlPoints() {
        ArrayList<Point> controlPoints = new ArrayList<>();
        Point key;
        Point key2;
        //埃尔米特样条 间接计算控制点
        for (int i = 0; i < points.size(); i++) {
            Point point1 = points.get(i);
            if (i == 0) {
                key = points.get(i + 1);
                controlPoints.add(
                    new Point((int) (point1.x + (key.x - point1.x) * curvature),
                        point1.y));
            } else if (i == points.size() - 1) {
                key = points.get(i - 1);
                controlPoints.add(
                    new Point((int) (point1.x - (point1.x - key.x) * curvature),
                        point1.y));
            } else {
                key = points.get(i - 1);
                key2 = points.get(i + 1);
                // Inner control points lie on a line through the point with its neighbours' slope,
                // a curvature fraction of the way toward each neighbour in x; points (200,50),
                // (0,50), (-30,70) at curvature 0.5 give (100,41) and (-15,51).
                float k = 1.0f * (key2.y - key.y) / (key2.x - key.x);
                float b = point1.y - k * point1.x;

                //第一个控制点
                int x = (int) (point1.x - (point1.x - key.x) * curvature);
                controlPoints.add(new Point(x, (int) (k * x + b)));
                //第二个控制点
                x = (int) (point1.x + (key2.x - point1.x) * curvature);
                controlPoints.add(new Point(x, (int) (k * x + b)));
            }
        }
        return controlPoints;
    }

    public final void init(Context context) {
        this.context = context;
        pointSpacing = CommonUtils.dpToPx(10, context);
        int strokeWidth = CommonUtils.dpToPx(2, context);//像素宽度

        startPoint = new Point();
        points = new ArrayList<>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#a2a5b5"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public final void readAttributes(AttributeSet attributeSet) {
        TypedArray typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.drawQuadView);
        // True when unset.
        addInitialPoints = typedArray.getBoolean(R.styleable.drawQuadView_addInitialPoints, true);
        typedArray.recycle();
    }

    /**
     * The list is kept, not copied, so later scrolls and additions change it; the list held before,
     * unless it is the same one, is emptied first.
     */
    public void setPoints(ArrayList<Point> points) {
        if (this.points != points) {
            this.points.clear();
        }
        this.points = points;
        invalidate();
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<Point> controlPoints = getControlPoints();

        if (controlPoints.size() < (points.size() * 2 - 2)) {
            return;
        }

        // Steps two control points at a time, so i/2 indexes the segment's start point.
        for (int i = 0; i < points.size() * 2 - 2; i = i + 2) {
            Path path = new Path();

            //控制点 key
            Point key = controlPoints.get(i);
            Point key2 = controlPoints.get(i + 1);

            Point endPoint = points.get(i / 2 + 1);
            Point startPoint = points.get(i / 2);
            path.moveTo(startPoint.x, startPoint.y);
            path.cubicTo(key.x, key.y, key2.x, key2.y, endPoint.x, endPoint.y);
            canvas.drawPath(path, paint);
        }

    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }

        height = h;
        startPoint.x = 0;
        // The list holds startPoint itself, so a later resize moves that point to the new
        // mid-height while the right-edge point keeps the first width.
        startPoint.y = h / 2;
        // The first size change appends a pair: the right edge, then the shared startPoint at the
        // left edge.
        if (addInitialPoints && points.isEmpty()) {
            points.add(new Point(w, h / 2));
            points.add(startPoint);
        }
    }
}
