/*
 * Clips a SurfaceView to the largest circle centered in its measured size. onMeasure rebuilds
 * clipPath from the spec sizes, and draw applies it before normal drawing, so a measure pass must
 * run first.
 */
package com.Dravidor.walksalary.commonUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 自定义 SurfaceView
 */
public class CustomSurfaceView extends SurfaceView {

    private Point center = new Point();
    private Path clipPath = new Path();

    private float radius;

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API 26 使用Canvas#clipPath()方法
            // The single-argument form intersects the current clip with the circle.
            canvas.clipPath(clipPath);
        } else { // API 26 以下的版本使用 Canvas#clipPath(Path, Region.OP)方法
            // Region.Op:
            // DIFFERENCE：最终区域为操作前被操作区域去除与操作（目标）区域相重叠的区域
            // INTERSECT：最终区域为与操作（目标）区域相重叠的区域
            // UNION：最终区域为操作前被操作区域和操作（目标）区域相加的区域
            // XOR：最终区域为两区域相加后去除相重叠的区域
            // REVERSE_DIFFERENCE：最终区域为操作（目标）区域去除与操作前被操作区域相重叠的区域
            // REPLACE：最终区域为操作（目标）区域
            canvas.clipPath(clipPath, Region.Op.REPLACE);
        }
        // Called after clipping, so everything the view draws stays inside the circle.
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come straight from the specs, whatever their modes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        center.x = width >> 1;
        center.y = height >> 1;
        // The smaller half-dimension. For 300×200 the center is (150, 100) and the radius is 100.
        radius = center.x > center.y ? center.y : center.x;
        // Cleared so that each measure leaves exactly one circle in the path.
        clipPath.reset(); // clear Path
        clipPath.addCircle(center.x, center.y, radius, Path.Direction.CCW);
        setMeasuredDimension(width, height);
    }

}
