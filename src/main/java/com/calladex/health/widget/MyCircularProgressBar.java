/*
 * Draws a circular progress indicator on a square view. onMeasure makes it square, and onDraw
 * paints a thin full ring, centred text, and a progress arc or pie from the top whose sweep is 360
 * * progress / max. init sets the colours and the two ring widths, while text size, style and the
 * text flag come from RoundProgressBar attributes. setProgress clamps and redraws, and
 * setProgressWithAnimation animates the "progress" property through setProgress, over 1500 ms by
 * default.
 */
package com.calladex.health.widget;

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

public class MyCircularProgressBar extends View {

    /**
     * Values of the style attribute; any other value makes onDraw skip the progress arc.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private int roundColor;//圆环的颜色
    private int roundProgressColor;//圆环进度的颜色
    private int textColor;//显示中间的进度百分比的字符串的颜色
    private float textSize;//显示中间的进度百分比的字符串的字体大小
    private float outerRoundWidth;//外面圆环的宽
    private float innerRoundWidth;//里面圆环的宽
    private float roundWidth;//圆环的宽度
    /**
     * Divisor of the sweep; setMax rejects values at or below zero.
     */
    private float max;
    private float progress=0;
    private boolean textIsDisplayable;//是否显示中间的进度
    private int style;//进度的风格，实心或者空心

    private Paint paint;

    private String drawTextStr = "";

    private int color = Color.BLACK;
    private int backgroundColor = Color.GRAY;
    private int startAngle = -90;

    private Paint foregroundPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private RectF rectF;

    public MyCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        roundColor = 0xff54cbe4;
        roundProgressColor = 0xff54cbe4;
        // Outer ring width and progress stroke width, sized with DensityUtil.dipTpx from 1 and 2.
        outerRoundWidth = DensityUtil.dipTpx(getContext(),1);
        innerRoundWidth = DensityUtil.dipTpx(getContext(),2);

        textColor = 0xff000000;
        max = 100;

        rectF = new RectF();
        paint = new Paint();

        // Defaults apply when an attribute is absent: text size 15, ring width 5, text shown,
        // style 1 (FILL). The recycle in finally returns the TypedArray even if a read throws.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //获取自定义属性和默认值
        try {
            textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);

            roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);

            textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);

            style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 1);
        } catch (Exception e) {
            // keep the defaults
        } finally {
            mTypedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth()/2; //获取圆心的x坐标
        // Subtracting half the inner width puts the thin ring on the centre line of the progress
        // stroke, whose oval is inset by the same half; e.g. width 200 with a 4 px stroke gives
        // centre 100 and radius 98.
        int radius = (int) (centre - innerRoundWidth/2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(outerRoundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        float textWidth = paint.measureText(drawTextStr);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The same string is drawn twice, centred by its measured width: one baseline half a text
        // size below the centre and one a full text size above it.
        canvas.drawText(drawTextStr, centre - textWidth / 2f, centre + textSize/2f, paint); //画出进度百分比
        canvas.drawText(drawTextStr, centre - textWidth / 2f, centre - textSize, paint); //画出进度百分比

        /**
         * 画圆弧 ，画圆环的进度
         */
        //设置进度是实心还是空心
        int radiusF =  getWidth()/2 ;


        paint.setStrokeWidth(innerRoundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色

        // Uses getWidth for both right and bottom, relying on onMeasure's square size.
        RectF oval = new RectF(innerRoundWidth/2,  innerRoundWidth/2, getWidth() - innerRoundWidth/2, getWidth() - innerRoundWidth/2);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                // Starts at 270 degrees (12 o'clock) and sweeps clockwise; progress 25 of max 100
                // gives 90 degrees, ending at 3 o'clock.
                canvas.drawArc(oval, 270, 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case FILL:{
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Zero progress draws nothing here; any other value draws a pie wedge joined to
                // the centre.
                if(progress !=0){
                    canvas.drawArc(oval, 270, 360 * progress / max, true, paint);  //根据进度画圆弧
                }
                break;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取高和宽
        final int widthSpecSize = Math.min(getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec),
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec));
        setMeasuredDimension(widthSpecSize, widthSpecSize);
    }

    public float getProgress() {
        return progress;
    }

    //设置0-100 就传0-100的值，百分比以这个为基准

    public void setProgress(float progress) {
        // Written as !(progress <= 100), so NaN also becomes 100. Values above 100 clamp to 100
        // whatever max is, and negatives pass through.
        this.progress=!(progress<=100)?100:progress;
        invalidate();

    }

    public synchronized float getMax() {
        return max;
    }

    /**
     * Does not redraw; the new max applies at the next onDraw.
     */
    public synchronized void setMax(float max) {
        if(max <= 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public float getOuterRoundWidth() {
        return outerRoundWidth;
    }

    /**
     * This and the other width and text setters do not invalidate, so changes show only on the
     * next draw.
     */
    public void setOuterRoundWidth(float roundWidth) {
        this.outerRoundWidth = roundWidth;
    }

    public float getInnerRoundWidth() {
        return innerRoundWidth;
    }

    public void setInnerRoundWidth(float roundWidth) {
        this.innerRoundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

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
        // Given a single value, ObjectAnimator starts from the current getProgress value and calls
        // setProgress on each frame, so the clamp and invalidate apply at every step.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }
}
