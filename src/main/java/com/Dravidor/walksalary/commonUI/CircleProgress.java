/*
 * Draws a ring gauge. It has a background arc for the unfilled part and a sweep-gradient arc for
 * the filled part, a marker bitmap where the two arcs meet, the formatted value with an optional
 * unit and hint in the middle, and five fixed scale labels. The constructor reads the XML
 * attributes into fields and then builds the paints from them. onSizeChanged derives the center,
 * radius, arc bounds, text baselines and shader that onDraw relies on. setValue runs a
 * ValueAnimator whose frames write percent and currentValue and invalidate, so each redraw shows
 * the latest frame. Because init ends with setValue, the XML value animates in from zero percent.
 */
package com.Dravidor.walksalary.commonUI;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.R;

import java.util.ArrayList;

/**
 * 带刻度的自定义进度色环控件
 */
public class CircleProgress extends View {

    private static final String TAG = CircleProgress.class.getSimpleName();

    private Context context;

    private boolean antiAlias;              // 抗锯齿设置

    private String format;                  // 数值格式化Format
    /**
     * Divisor for the arc fraction in setValue. A requested value above it fills the arc
     * completely.
     */
    private float maxValue;                 // 进度条最大值
    /**
     * Kept in step with format, both here and in setPrecision, through
     * CommonUtils.precisionFormat.
     */
    private int precision;                  // 数值小数点位数

    private CharSequence hint;              // 底部提示标签
    private int hintColor;                  // 底部提示标签颜色
    private float hintSize;                 // 底部提示标签字体大小
    /**
     * Fraction of the radius below the center for the hint baseline. With the default 0.33 and
     * radius 185, the hint sits about 61 px lower, before the text-height and 10 dp adjustments.
     */
    private float hintOffsetRatio;          // 底部提示标签偏移距离 (Y轴)

    private int valueColor;                 // 数值颜色
    private float valueSize;                // 数值字体大小

    private CharSequence unit;              // 单位
    private int unitColor;                  // 单位颜色
    private float unitSize;                 // 单位字体大小

    private float arcWidth;                 // 刻度条的宽度
    /**
     * Replaced by the arcColors attribute when it is given. It must hold at least two colors,
     * because SweepGradient requires two.
     */
    private int[] gradientColors = {Color.GREEN, Color.YELLOW, Color.RED};   // 刻度条渐变色范围
    private SweepGradient sweepGradient;    // 刻度条的渐变色
    /**
     * Degrees by which the canvas is rotated before drawing the arcs. The default 270 puts the arc
     * start at twelve o'clock, since Android angles run clockwise from three o'clock.
     */
    private float startAngle;               // 起始角度
    /**
     * Stored 5 degrees smaller than the attribute (see initAttrs). It is the full span shared by
     * the background and progress arcs.
     */
    private float sweepAngle;               // 总共划过的角度

    private int bgArcColor;                 // 背景刻度条颜色
    private float bgArcWidth;               // 背景刻度条宽度

    /**
     * Integer point, so odd sizes truncate: a width of 301 gives x = 150.
     */
    private Point center;                   // 原点坐标
    private float radius;                   // 圆半径
    private RectF arcRect;                  // 圆弧Rect

    private Paint arcPaint;                 // 刻度条画笔
    private Paint bgArcPaint;               // 背景刻度条画笔
    private TextPaint valuePaint;           // 数值画笔
    private TextPaint unitPaint;            // 单位画笔
    private TextPaint hintPaint;            // 底部提示标签画笔
    private ArrayList<TextPaint> scalePaints; // 刻度值Label的画笔
    // 实际使用的值
    private float percent;                  // 现在的进度比
    /**
     * The number shown in the middle. During animation it is percent times the larger of
     * targetValue and maxValue.
     */
    private float currentValue;             // 当前值
    /**
     * The last value passed to setValue, kept unclamped so that the text can exceed maxValue while
     * the arc stops at full.
     */
    private float targetValue;              // 目标值

    // 控制基线绘制的参数
    private float valueY;                   // valuePaint 绘制时 y 的坐标
    private float hintY;                    // hintPaint 绘制时 y 的坐标
    private float unitY;                    // unitPaint 绘制时 y 的坐标

    /**
     * A square bitmap. drawProgressArc centers it using getWidth for both axes.
     */
    private Bitmap icon;                    // 指针

    // 控件的默认大小
    private int defaultSize;
    // 动画时间
    private long animTime;
    /**
     * Replaced on every startAnimator call, after the previous instance is cancelled.
     */
    private ValueAnimator animator;         // 属性动画

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Attributes must be read before the paints are built, because initPaints reads colors, sizes
     * and widths from those fields. setValue runs last because it needs maxValue and animTime.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // 初始化默认大小
        defaultSize = CommonUtils.dpToPx(150, this.context);
        animator = new ValueAnimator();
        arcRect = new RectF();
        center = new Point();

        initAttrs(attrs);
        initPaints();

        // this.percent is still 0 here. With the defaults (value 50, max 100), the arc animates
        // from empty to half over 1000 ms.
        setValue(currentValue);
    }

    private void initAttrs(AttributeSet attrs) {
        // 获取自定义的样式属性
         TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        antiAlias = ta.getBoolean(R.styleable.CircleProgressBar_antiAlias, true);

         hint = ta.getString(R.styleable.CircleProgressBar_hint);
         hintColor = ta.getColor(R.styleable.CircleProgressBar_hintColor, Color.BLACK);
         // getDimension returns its default unchanged, so the fallbacks 15 and 30 are raw pixels,
         // not dp. Values set in XML arrive already converted to pixels.
         hintSize = ta.getDimension(R.styleable.CircleProgressBar_hintSize, 15);

         currentValue = ta.getFloat(R.styleable.CircleProgressBar_value, 50F);
         maxValue = ta.getFloat(R.styleable.CircleProgressBar_maxValue, 100F);
         precision = ta.getInt(R.styleable.CircleProgressBar_precision, 0);
         format = CommonUtils.precisionFormat(precision);
         valueColor = ta.getColor(R.styleable.CircleProgressBar_valueColor, Color.BLACK);
         valueSize = ta.getDimension(R.styleable.CircleProgressBar_valueSize, 15);

         unit = ta.getString(R.styleable.CircleProgressBar_unit);
         unitColor = ta.getColor(R.styleable.CircleProgressBar_unitColor, Color.BLACK);
         unitSize = ta.getDimension(R.styleable.CircleProgressBar_unitSize, 30);

         arcWidth = ta.getDimension(R.styleable.CircleProgressBar_arcWidth, 15);
         startAngle = ta.getFloat(R.styleable.CircleProgressBar_startAngle, 270);
         sweepAngle = ta.getFloat(R.styleable.CircleProgressBar_sweepAngle, 360);

         bgArcColor = ta.getColor(R.styleable.CircleProgressBar_bgArcColor, Color.WHITE);
         bgArcWidth = ta.getDimension(R.styleable.CircleProgressBar_bgArcWidth, 15);
         // A default span of 360 becomes 355. drawProgressArc works inside this reduced span with
         // a fixed 5.5-degree start offset.
         sweepAngle -= 5;
         hintOffsetRatio = ta.getFloat(R.styleable.CircleProgressBar_textOffsetPercentInRadius, 0.33F);

         animTime = ta.getInt(R.styleable.CircleProgressBar_animTime, 1000);

         // An id of 0 means the attribute is absent, and the default green–yellow–red gradient
         // stays.
         int arcResId = ta.getResourceId(R.styleable.CircleProgressBar_arcColors, 0);
         String info = "initAttrs: gradientArcColors::" + arcResId;
         // A color array is used as given. A single-entry array, or a plain color reference (which
         // is no int array, so reading it as one throws and the catch reads it as a color), is
         // duplicated because SweepGradient needs at least two colors.
         if (arcResId != 0) {     // 对应类型为纯色颜色，或颜色数组
             try {
                 int[] colors = getResources().getIntArray(arcResId);
                 info = "initAttrs: gradientColors.length::" + colors.length;
                 if (colors.length == 0) {          // 请检查渐变色颜色资源是否正确添加，如果以色号的形式添加，则需要在对应的colors文件下添加颜色
                     int color = getResources().getColor(arcResId);
                     gradientColors = new int[] {color, color};
                 } else if (colors.length == 1) {
                     gradientColors = new int[] {colors[0], colors[0]};
                 } else {
                     gradientColors = colors;
                 }
             } catch (Resources.NotFoundException ex) {             // 纯色颜色资源；不存在时getColor抛出异常
                 int color = getResources().getColor(arcResId);
                 gradientColors = new int[] {color, color};
             }
         }

         // Must come after every read from ta. The TypedArray cannot be used after recycling.
         ta.recycle();
    }

    private void initPaints() {
        // 初始化底部提示标签画笔
        hintPaint = new TextPaint();
        hintPaint.setAntiAlias(antiAlias);
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化数值画笔
        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(antiAlias);
        valuePaint.setTextSize(valueSize);
        valuePaint.setColor(valueColor);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        // 初始化单位画笔
        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(antiAlias);
        unitPaint.setTextSize(unitSize);
        unitPaint.setColor(unitColor);
        // Left-aligned because drawLabels places the unit starting just to the right of the
        // centered value.
        unitPaint.setTextAlign(Paint.Align.LEFT);

        // 初始化刻度画笔
        scalePaints = new ArrayList<>();
        // One paint per scale label. drawLabels indexes these by the same i as its five-entry
        // label, x and y arrays.
        for (int i = 0; i < 5; i++) {
            TextPaint scalePaint = new TextPaint();
            scalePaint.setAntiAlias(antiAlias);
            scalePaint.setTextSize(CommonUtils.spToPx(10, context));
            scalePaint.setColor(Color.parseColor("#a2a5b5"));
            scalePaint.setTextAlign(Paint.Align.CENTER);
            scalePaints.add(scalePaint);
        }

        // 初始化刻度条画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(antiAlias);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        // Round caps extend each arc end by half the stroke width past its start and end angles.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化背景刻度条画笔
        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(antiAlias);
        bgArcPaint.setColor(bgArcColor);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);

        // 载入图标
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_my_loc);
        // Scaled to a 24 dp square.
        icon = Bitmap.createScaledBitmap(bitmap, CommonUtils.dpToPx(24, context), CommonUtils.dpToPx(24, context), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dimension comes from CommonUtils.resolveSize, given its spec and defaultSize.
        // setMeasuredDimension then replaces whatever super.onMeasure recorded.
        int measuredWidth = CommonUtils.resolveSize(widthMeasureSpec, defaultSize);
        int measuredHeight = CommonUtils.resolveSize(heightMeasureSpec, defaultSize);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 根据控件尺寸计算圆心、半径、圆弧区域及各文字的基线位置
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        String info = "onSizeChanged: " + "w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh;

        float maxArcWidth = Math.max(arcWidth, bgArcWidth);     // 刻度条宽度
        // Leaves room for the thicker of the two strokes on every side. maxArcWidth is truncated
        // to int before doubling. Example: 400×400 with no padding and width 15 gives minSize 370.
        int minSize = Math.min(w - getPaddingLeft() - getPaddingRight() - (int) maxArcWidth * 2, h - getPaddingTop() - getPaddingBottom() - (int) maxArcWidth * 2);

        info = new StringBuilder()
                .append("onSizeChanged: mArcWidth::").append(arcWidth).append("\n")
                .append(" mBgArcWidth::").append(bgArcWidth).append("\n")
                .append(" maxArcWidth::").append(maxArcWidth).append("\n")
                .append(" minSize::").append(minSize).toString();

        // Integer division happens before the float conversion, so a minSize of 371 gives a radius
        // of 185, not 185.5.
        radius = minSize / 2;
        center.x = w / 2;
        center.y = h / 2;
        // The rect is the stroke centerline, pushed out by half the stroke. For 400×400 with
        // radius 185, its edges sit at 7.5 and 392.5, so a 15 px stroke reaches exactly 0 and 400.
        arcRect.left = center.x - radius - maxArcWidth / 2;
        arcRect.top = center.y - radius - maxArcWidth / 2;
        arcRect.right = center.x + radius + maxArcWidth / 2;
        arcRect.bottom = center.y + radius + maxArcWidth / 2;

        // 数值、提示标签的基线位置
        valueY = center.y + getHalfTextHeight(valuePaint)
                - CommonUtils.dpToPx(20, context);
        // Both baselines add half the text height to a point measured from the center. The value
        // baseline is raised by 20 dp, and the hint baseline is lowered by hintOffsetRatio times
        // the radius and then raised 10 dp.
        hintY = center.y + radius * hintOffsetRatio + getHalfTextHeight(hintPaint)
                - CommonUtils.dpToPx(10, context);
        // valueY --> baseline , 保证单位垂直居中
        unitY = valueY - 2;

        // 设置渲染(着色器)
        updateShader();

        info = "onSizeChanged: \u63a7\u4ef6\u5927\u5c0f = (" + w + ", " + h + ")\u5706\u5fc3\u5750\u6807 = "
                + center.toString() + ";\u5706\u534a\u5f84 = " + radius + ";\u5706\u7684\u5916\u63a5\u77e9\u5f62 = "
                + arcRect.toString();
    }

    private void updateShader() {
        // With null positions the colors are spread evenly around a full turn from angle 0.
        // drawProgressArc draws under a canvas rotated by startAngle about this same center, so
        // the gradient starts where the arc starts. The shader must be rebuilt whenever center or
        // gradientColors change.
        sweepGradient = new SweepGradient(center.x, center.y, gradientColors, null);
        arcPaint.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Text is drawn first, so the arcs and marker paint over it wherever they overlap.
        drawLabels(canvas);
        drawProgressArc(canvas);
    }

    private void drawProgressArc(Canvas canvas) {
        canvas.save();
        // The angle where the arcs meet, offset 5.5 degrees from the rotated start. With
        // sweepAngle 355 and percent 0.5 it is 183: the background runs from 183 for 172 degrees,
        // and the progress arc runs from 5.5 for 177.5 degrees, so both meet at 183.
        float currentAngle = sweepAngle * percent + 5.5F;
        canvas.rotate(startAngle, center.x, center.y);
        // At percent 1, currentAngle is 360.5 and this sweep would be −5.5, so it is clamped to 0
        // and no background is drawn. At percent 0, the background covers 5.5 to 355.
        canvas.drawArc(arcRect, currentAngle, sweepAngle - currentAngle < 0 ? 0 : sweepAngle - currentAngle, false, bgArcPaint);   // 绘制背景刻度条
        float progressAngle = currentAngle - 5.5F < 0.0F ? 0.0F : currentAngle - 5.5F;
        // The progress sweep is capped at sweepAngle − 5.5, so at percent 1 it ends at 355, like
        // the background's far end.
        canvas.drawArc(arcRect, 5.5F, progressAngle > sweepAngle - 5.5F ? sweepAngle - 5.5F : progressAngle, false, arcPaint);            // 绘制前景(进度)刻度条
        String info = "drawArc: currentAngle::" + currentAngle
                + " mSweepAngle::" + sweepAngle
                + " (mSweepAngle - currentAngle + 2)::" + (sweepAngle - currentAngle + 2);
        // Restored before drawing the marker. The marker is placed in unrotated coordinates, with
        // startAngle added to its angle by hand instead.
        canvas.restore();

        /*
         * 绘制指针
         */
        double angle = Math.PI * (currentAngle + startAngle) / 180;
        // 指针左上角相对圆心的偏移
        double tX = (float) (Math.min(center.x, center.y) - CommonUtils.dpToPx(10, context)) * Math.cos(angle) - icon.getWidth() / 2f;
        // The marker orbits at min(center.x, center.y) minus 10 dp from the center, at angle
        // currentAngle + startAngle. Half the icon size is subtracted from each coordinate so that
        // the icon's middle lands on that point. With start 270 and percent 0.5, the angle is 453
        // degrees, which places the marker near the bottom.
        double tY = (float) (Math.min(center.x, center.y) - CommonUtils.dpToPx(10, context)) * Math.sin(angle) - icon.getWidth() / 2f;
        PointF point = new PointF();
        point.x = center.x + (float) tX;
        point.y = center.y + (float) tY;
        canvas.drawBitmap(icon, point.x, point.y, null);
    }

    private void drawLabels(Canvas canvas) {
       /*
         绘制文字
       */
        String valueText = String.format(this.format, currentValue);
        float valueWidth = valuePaint.measureText(valueText);
        // 计算 "~单位" 的X坐标
        float unitX = center.x + valueWidth / 2 + CommonUtils.dpToPx(5, context);
        canvas.drawText(valueText, center.x, valueY, valuePaint);              // 数值
        if (hint != null) {
            canvas.drawText(hint.toString(), center.x, hintY, hintPaint);   // 提示标签
        }
        if (unit != null) {
            canvas.drawText(unit.toString(), unitX, unitY, unitPaint);      // 单位
        }

        /*
         绘制刻度值
         */
        float[] x = {center.x - CommonUtils.dpToPx(73, context), center.x - CommonUtils.dpToPx(80, context), center.x - CommonUtils.dpToPx(48, context), center.x + CommonUtils.dpToPx(43, context), center.x + CommonUtils.dpToPx(63, context)};
        // Positions are fixed dp offsets from the center. They do not follow radius, startAngle,
        // sweepAngle or maxValue, and the label texts are constant.
        float[] y = {center.y + CommonUtils.dpToPx(54, context), center.y - CommonUtils.dpToPx(15, context), center.y - CommonUtils.dpToPx(63, context), center.y - CommonUtils.dpToPx(70, context), center.y + CommonUtils.dpToPx(54, context)};
        String[] label = {"0", "1500", "3000", "6000", "10000"};
        for (int i = 0; i < 5; i++) {
            canvas.drawText(label[i], x[i], y[i], scalePaints.get(i));
        }
    }

    /**
     * 获取一半字体的高度
     *
     * @return 字体高度的一半
     */
    private float getHalfTextHeight(Paint paint) {
        // Used to shift baselines down so that the text sits near the point computed in
        // onSizeChanged.
        return CommonUtils.textHeight(paint) / 2.0F;
    }

    /**
     * 启动进度动画
     */
    private void startAnimator(float start, float end, long animTime) {
        String info = "startAnimator: start::" + start + " end::" + end;
        // A new animator replaces the field on each call, the running one cancelled first. It
        // starts from the current percent, so a new value continues from wherever the arc is.
        animator.cancel();
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 动画过程中更新percent,并更新当前视图
                percent = (float)animation.getAnimatedValue();
                // Text scaling uses the larger of target and max. With max 100, setValue(150)
                // fills the arc and the text ends at 150, while setValue(40) ends at 40.
                currentValue = percent * ((targetValue > maxValue) ? targetValue : maxValue);
                String info = "onAnimationUpdate: percent = " + percent + ";currentAngle = "
                        + sweepAngle * percent + ";value = " + currentValue;
                // Each frame schedules a redraw, which repaints both the arcs and the text.
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /*-------------------------------------------------------------------------------------------*/
    // setter getter
    /*-------------------------------------------------------------------------------------------*/
    /**
     * @return value
     */
    public float getValue() {
        // Mid-animation this returns the interpolated value, not the value last passed to
        // setValue.
        return currentValue;
    }

    public long getAnimTime() {
        return animTime;
    }

    public int[] getGradientColors() {
        // Returns the array held by the view itself, not a copy.
        return gradientColors;
    }

    public CharSequence getHint() {
        return hint;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getPrecision() {
        return precision;
    }

    public CharSequence getUnit() {
        return unit;
    }

    /**
     * Affects only animations started by later setValue calls.
     */
    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    /**
     * 设置颜色渐变范围
     *
     * @param gradientColors
     */
    public void setGradientColors(int[] gradientColors) {
        // Needs at least two colors, and it rebuilds the shader at the current center. The new
        // colors appear at the next redraw.
        this.gradientColors = gradientColors;
        updateShader();
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public void setMaxValue(float maxValue) {
        // A running animation picks up the new max for currentValue at once. The arc fraction
        // changes only on the next setValue.
        this.maxValue = maxValue;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
        // The format is regenerated so that the next drawLabels uses the new precision.
        this.format = CommonUtils.precisionFormat(precision);
    }

    public void setUnit(CharSequence unit) {
        this.unit = unit;
    }

    /**
     * 设置数值，并以动画方式从当前进度过渡到新的进度
     *
     * @param value
     */
    public void setValue(float value) {
        // targetValue keeps the raw value for text scaling. Only the arc fraction is clamped to at
        // most 1, and values below zero are not clamped.
        targetValue = value;
        float v = (value > maxValue) ? maxValue : value;
        // This local fraction is the animation's end point. The field this.percent, passed as the
        // start, is wherever the previous animation left it. With max 100, setValue(250) gives v =
        // 100 and percent 1.
        float percent = v / maxValue;
        startAnimator(this.percent, percent, this.animTime);
    }
}
