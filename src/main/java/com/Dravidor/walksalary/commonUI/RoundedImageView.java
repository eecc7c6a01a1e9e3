/*
 * Draws an image, then paints its four corners over with solid wedges of one colour, so the image
 * looks rounded when that colour matches what lies behind it. Each corner method builds a closed
 * path from the corner square's two outer edges and a quarter arc of radius cornerSize. draw calls
 * all four after the normal drawing, so the wedges sit on top.
 */
package com.Dravidor.walksalary.commonUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.Dravidor.walksalary.R;

public class RoundedImageView extends AppCompatImageView {
    /**
     * 圆角大小
     */
    public int cornerSize = 30;
    /**
     * 绘笔
     */
    public Paint paint;
    /**
     * 画笔颜色
     */
    public int color;

    public RoundedImageView(Context context) {
        super(context);
        // With no attributes the wedges are white and cornerSize stays 30; the color field is left
        // at 0.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.roundimage_attr);
        // The radius is in px, default 10; the 30 above holds only for the one-argument
        // constructor.
        cornerSize = typedArray.getInt(R.styleable.roundimage_attr_cornerSize, 10);
        color =
            typedArray.getColor(R.styleable.roundimage_attr_cornerColor, Color.WHITE);
        typedArray.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    /**
     * The path runs from (0, h-c) down to the corner and along to (c, h), and the arc from 90 to
     * 180 degrees of the 2c-wide oval returns to the start. With c=10 and h=100 this fills the
     * part of the square x 0..10, y 90..100 that lies outside the circle.
     */
    public final void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(0, getHeight() - cornerSize);
        path.lineTo(0, getHeight());
        path.lineTo(cornerSize, getHeight());
        RectF oval = new RectF(0, getHeight() - cornerSize * 2, cornerSize * 2, getHeight());
        path.arcTo(oval, 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    public final void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerSize);
        path.lineTo(0, 0);
        path.lineTo(cornerSize, 0);
        RectF oval = new RectF(0, 0, cornerSize * 2, cornerSize * 2);
        // The negative sweep runs the arc from the top point (c,0) back round to the left point
        // (0,c), where the path began.
        path.arcTo(oval, -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    public final void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerSize, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerSize);
        RectF oval =
            new RectF(getWidth() - cornerSize * 2, getHeight() - cornerSize * 2, getWidth(),
                getHeight());
        path.arcTo(oval, 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    public final void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerSize);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerSize, 0);
        RectF oval = new RectF(getWidth() - cornerSize * 2, 0, getWidth(), 0 + cornerSize * 2);
        path.arcTo(oval, -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // The corners are painted after super.draw so they cover whatever it drew.
        super.draw(canvas);
        //绘制4个角
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
    }

    public int getCornerSize() {
        return cornerSize;
    }

    public void setCornerSize(int cornerSize) {
        // Nothing here redraws the view, so the new radius shows at the next draw pass.
        this.cornerSize = cornerSize;
    }
}
