/*
 * Draws a square circular progress indicator: a thin outer ring, a centred text string and a
 * progress arc whose sweep is progress/max of a full turn, starting at the top. onMeasure makes
 * the view square using the smaller side, so onDraw can use getWidth()/2 as both centre
 * coordinates. Text size, ring width, text visibility and arc style are read once from the
 * RoundProgressBar attributes in init. setProgress redraws straight away. setProgressWithAnimation
 * drives the same setter through an ObjectAnimator.
 */
package com.calladex.health.function.update.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DensityUtil;

public class UpDateProgressView extends View {
    /**
     * 画笔对象
     */
    private Paint paint;
    private Paint backgroundPaint;
    private Paint foregroundPaint;



    /**
     * 圆环的颜色
     */
    private int roundColor = -11219996;

    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor =-11219996;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor = 0;

    /**
     * 中间进度百分比的字符串的字体大小
     */
    private float textSize;

    /**
     * 外圆环的宽度
     */
    private float outerRoundWidth =  DensityUtil.dip2px(getContext(),1);

    /**
     * 内圆环的宽度
     */
    private float innerRoundWidth = DensityUtil.dip2px(getContext(),2);

    /**
     * 最大进度
     */
    private float max = 100f;

    /**
     * 当前进度
     */
    private float progress =0;

    /**
     * 是否显示中间的文字
     */
    private boolean textIsDisplayable;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    /**
     * Drawn in the centre but never set by the shown methods, so it stays empty unless changed
     * elsewhere.
     */
    private String drawTextStr = "";

    private RectF rectF;

    private int color = Color.BLACK;//default color
    private int backgroundColor = Color.GRAY;
    private float roundWidth;
    private int startAngle = -90;


    /**
     * Values read from the style attribute and matched in onDraw; the attribute defaults to FILL.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;
    public UpDateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet set){
        rectF = new RectF();
        paint = new Paint();
        foregroundPaint = new Paint();
        backgroundPaint = new Paint();
        // Any read failure keeps the field defaults.
        TypedArray mTypedArray = context.obtainStyledAttributes(set, R.styleable.RoundProgressBar);
        try {
            //获取自定义属性和默认值
            textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
            roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
            textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
            style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, FILL);
        }catch (Exception e){
            // 读取失败时保留默认值
        }finally {
            mTypedArray.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的实线
         */
        int centre1 = getWidth()/2; //获取圆心的x坐标
        // Half the stroke width is taken off the radius so the stroke stays inside the view: width
        // 200 and stroke 2 give radius 99, with the stroke spanning 98 to 100.
        int radius = (int) (centre1 - outerRoundWidth/2); //圆环的半径


        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(outerRoundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre1, centre1, radius, paint); //画出圆环

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // The measured width shifts the x start left by half, which centres the string
        // horizontally on the circle.
        float textWidth = paint.measureText(drawTextStr);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        canvas.drawText(drawTextStr, centre1 - textWidth / 2, centre1 + textSize/2, paint); //画出进度百分比
        canvas.drawText(drawTextStr, centre1 - textWidth / 2, centre1 - textSize, paint); //画出进度百分比

        /**
         * 画圆弧 ，画圆环的进度
         */
        int centre = getWidth()/2; //重新获取圆心的x坐标
        // The arc uses its own stroke width, so its radius is computed separately. Width 200 and
        // innerRoundWidth 4 give innerRadius 98 and a bounding square from 2 to 198.
        int innerRadius = (int) (centre - innerRoundWidth/2); //进度圆弧的半径

        paint.setStrokeWidth(innerRoundWidth); //设置圆环的宽度

        paint.setColor(roundProgressColor);  //设置进度的颜色
        float left = centre - innerRadius;
        float top = left;
        float right = centre + innerRadius;
        float bottom = right;
        RectF rectFp = new RectF(left, top, right, bottom);  //用于定义的圆弧的形状和大小的界限
        // draw arc
        switch (style) {
            case STROKE:
            {
                paint.setStyle(Paint.Style.STROKE);
                // The start angle of 270 is the top of the circle, because canvas angles run
                // clockwise from three o'clock. Progress 25 with max 100 sweeps 90 degrees, ending
                // at the right. With useCenter false this draws an open arc.
                canvas.drawArc(rectFp, 270, 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case FILL:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With useCenter true the arc becomes a filled pie wedge, and it is skipped
                // entirely at zero progress.
                if(progress !=0)
                    canvas.drawArc(rectFp, 270, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Both sides take the smaller resolved size, so a 300×200 spec measures 200×200.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
    }

    /**
     * 获取进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置进度，最大为100
     */
    public void setProgress(float progress) {
        // Values above 100 are stored as 100. There is no lower bound, and invalidate() schedules
        // a redraw with the new sweep.
        this.progress = (progress<=100)?progress:100;
        invalidate();
    }

    /**
     * 获取最大进度
     */
    public synchronized float getMax() {
        return max;
    }

    /**
     * 设置进度的最大值，需要使用之间设置
     */
    public synchronized void setMax(float max) {
        // Zero or a negative max is rejected so the sweep division in onDraw always has a positive
        // divisor. The new max is not redrawn until the next invalidate.
        if(max <= 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取外圆弧的宽度
     */
    public float getOuterRoundWidth() {
        return outerRoundWidth;
    }

    /**
     * 设置外圆弧的宽度
     */
    public void setOuterRoundWidth(float outerRoundWidth) {
        // Like the other size and colour setters without invalidate(), this change shows only on
        // the next draw.
        this.outerRoundWidth = outerRoundWidth;
    }

    /**
     * 获取内圆弧的宽度
     */
    public float getInnerRoundWidth() {
        return innerRoundWidth;
    }

    /**
     * 设置内圆弧的宽度
     */
    public void setInnerRoundWidth(float innerRoundWidth) {
        this.innerRoundWidth = innerRoundWidth;
    }

    /**
     * 获取进度文字颜色
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置进度文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 获取进度文字大小
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置进度文字大小
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        foregroundPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
        requestLayout();
    }


    public void setProgressWithAnimation(float progress) {
        setProgressWithAnimation(progress, 1500);
    }

    public void setProgressWithAnimation(float progress, int duration) {
        // ObjectAnimator finds setProgress/getProgress by the "progress" property name. With one
        // value it animates from the current getProgress() to the target, and each frame calls
        // setProgress, which invalidates.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

}
