/*
 * Draws a circular gauge: a thin outline circle, a thick arc from startAngle whose sweep in
 * degrees equals the current progress, and three stacked text labels inside it. Colors, stroke
 * width, angles, target progress and label text come from the ShadeProgress attributes, read once
 * in the constructor. With showAnim on, curProgress climbs from 0 only while mAnimator runs after
 * startAnimator(), and onDraw keeps requesting frames while curProgress is below progress; with
 * showAnim off every draw jumps straight to progress. The arc bounds and the gradient shader are
 * built on the first measure pass, and drawing relies on them.
 */
package com.calladex.health.widget;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.widget.base.EaseCubicInterpolator;

public class CircleShadeProgress extends View {
    //brackground color
    private int bgStartColor, bgMidColor, bgEndColor;
    private int progressStartColor, progressEndColor;

    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int progress;

    private RectF pRectF;
    private float progressWidth;
    private float mMeasureWidth, mMeasureHeight;
    private float startAngle, sweepAngle, unitAngle;
    private boolean showAnim;
    private float curProgress = 0;
    private float lastProgress = 0;

    /**
     * Delegates to the attribute constructor, which reads attributes, sets up the paints and creates mAnimator.
     */
    public CircleShadeProgress(Context context) {
        this(context, null);
    }

    private ValueAnimator mAnimator;

    public CircleShadeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initPaints();
        initAnim();
    }

    private void initAnim(){
        // The animator's end value is the progress read from the attributes at construction; a
        // later setProgress changes only the target that onDraw compares against, not this range.
        mAnimator = ValueAnimator.ofObject(new FloatEvaluator(), 0, progress);
        // 时间插值器
        mAnimator.setInterpolator(new EaseCubicInterpolator(0.06f, 0.55f, 1f, 0.42f));
        // 数值更新事件
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                curProgress = value;
                CircleShadeProgress.this.postInvalidate();
            }
        });
        mAnimator.setDuration(6000);
    }

    public void startAnimator() {
        mAnimator.start();
    }

    private String labelTitle = "";
    private String labelNumber = "";
    private String labelUnit = "";

    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by index within the ShadeProgress styleable, so each index must
        // match that styleable's declared order. End and middle colors that are not set fall back
        // to the start color, which gives a flat color.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ShadeProgress);
        progressStartColor = arr.getColor(8, Color.YELLOW);
        progressEndColor = arr.getColor(7, progressStartColor);

        bgStartColor = arr.getColor(2, Color.LTGRAY);
        bgMidColor = arr.getColor(1, bgStartColor);
        bgEndColor = arr.getColor(0, bgStartColor);
        progress = arr.getInt(6, 0);
        // The default stroke of 12 is in pixels, and the same value insets the arc bounds in
        // onMeasure.
        progressWidth = arr.getDimension(9, 12);

        // Canvas angles run clockwise from the 3 o'clock position, so 270 starts the arc at the
        // top.
        startAngle = arr.getInt(11, 270);//default 270
        sweepAngle = arr.getInt(12, 0);//default 0
        showAnim = arr.getBoolean(10, true);

        // The number and unit replace the empty defaults with null when the attribute is absent. drawLabel calls
        // length() on the number and unit, so set them in XML or through the setters first.
        labelTitle = arr.hasValue(4) ? arr.getString(4) : "";
        labelNumber = arr.getString(3);
        labelUnit = arr.getString(5);
        arr.recycle();
    }

    /**
     * postInvalidate lets these setters be called from a background thread.
     */
    public void setTemperatureValue(String value){
        this.labelNumber = value;
        this.postInvalidate();
    }

    public void setTemperatureUnit(String unit){
        this.labelUnit = unit;
        this.postInvalidate();
    }

    private void initPaints() {

        // 设置背景画笔
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(3f);

        // 设置进度画笔
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setStrokeWidth(progressWidth);

        unitAngle = (float) (sweepAngle / 100.0);
        //设置标签画笔
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mMeasureWidth = getMeasuredWidth();
        mMeasureHeight = getMeasuredHeight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The bounds are built only once, so later size changes keep the first rectangle. Right
        // and bottom both come from the width, which makes a square: for width 400, progressWidth
        // 12 and no padding it is (12, 12, 388, 388), leaving room for the stroke, which extends 6
        // px outside the rect.
        if (null == pRectF) {
            // 设置园的外接矩形
            // if you want to set padding,here should set circle center point and calcul redius;
            pRectF = new RectF(progressWidth, progressWidth, width - getPaddingRight() - progressWidth,
                    width - getPaddingBottom() - progressWidth);

            // This vertical gradient runs from the start color at the top to the end color at the
            // bottom. Its x is half the rect width, 188 in the example above, which does not
            // affect a vertical gradient. Its bottom y is 388 + 0 + 12 = 400.
            LinearGradient lg = new LinearGradient((pRectF.right - pRectF.left) / 2, pRectF.top,
                    (pRectF.right - pRectF.left) / 2, pRectF.bottom + getPaddingTop() + progressWidth, progressStartColor, progressEndColor, Shader.TileMode.CLAMP);
            progressPaint.setShader(lg);
        }

    }

    /**
     * Blends each ARGB channel linearly and truncates to int, clamping fractions above 1. For a
     * red channel going from 255 to 0 at 0.5, 255 + (-255 * 0.5) = 127.5 becomes 127.
     */
    public int getGradient(float fraction, int startValue, int endValue) {
        if (fraction > 1) fraction = 1;
        int sa = Color.alpha(startValue);
        int sr = Color.red(startValue);
        int sg = Color.green(startValue);
        int sb = Color.blue(startValue);
        int ea = Color.alpha(endValue);
        int er = Color.red(endValue);
        int eg = Color.green(endValue);
        int eb = Color.blue(endValue);
        sa = (int) (sa + (ea - sa) * fraction);
        sr = (int) (sr + (er - sr) * fraction);
        sg = (int) (sg + (eg - sg) * fraction);
        sb = (int) (sb + (eb - sb) * fraction);

        return Color.argb(sa, sr, sg, sb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!showAnim){
            curProgress = progress;
        }
        //draw background
        drawBg(canvas);
        //draw proggress
        drawProgress(canvas);

        drawLabel(canvas);

        if(curProgress < progress ){
            lastProgress = curProgress;
            CircleShadeProgress.this.postInvalidate();
        }
    }

    private void drawLabel(Canvas canvas){

        // Each label is centred on pRectF.right/2 + progressWidth/2, which for the example rect is
        // 194 + 6 = 200, the middle of a 400-wide view. The title's baseline is one third of the
        // rect's bottom, the number's is half the bottom plus 0.6 of its glyph height, and the
        // unit's is 0.8 of the bottom.
        labelPaint.setStrokeWidth(2);
        labelPaint.setTextSize(55f);
        labelPaint.setColor(progressStartColor);

        //draw title
        canvas.drawText(labelTitle,
                pRectF.right/2 - labelPaint.measureText(labelTitle)/2 + progressWidth/2,
                pRectF.bottom/3 , labelPaint);

        //draw labelNumber
        labelPaint.setTextSize(180f);
        labelPaint.setFakeBoldText(true);
        // The number is centred by its tight glyph bounds, unlike the title, which is centred by
        // its advance width from measureText.
        Rect mBoundsOfMessage = new Rect();
        labelPaint.getTextBounds(labelNumber, 0, labelNumber.length(), mBoundsOfMessage);
        canvas.drawText(labelNumber,
                pRectF.right/2 - mBoundsOfMessage.width()/2 + progressWidth/2,
                pRectF.bottom/2 + 0.6f * mBoundsOfMessage.height() , labelPaint);

        //draw labelUnit
        labelPaint.setTextSize(55f);
        labelPaint.setFakeBoldText(false);
        Rect mBoundsOfMessage2 = new Rect();
        labelPaint.getTextBounds(labelUnit, 0, labelUnit.length(), mBoundsOfMessage2);
        canvas.drawText(labelUnit,
                pRectF.right/2 - mBoundsOfMessage2.width()/2 + progressWidth/2,
                (pRectF.bottom * 0.8f),labelPaint);

    }

    private void drawProgress(Canvas canvas) {
        // curProgress/progress is float division. A progress of 0 gives NaN, which getGradient
        // casts to 0 in every channel.
        int progressColor = getGradient(curProgress/progress, progressStartColor, progressEndColor);
        progressPaint.setColor(progressColor);
        // The sweep is curProgress itself in degrees, so progress 180 draws a half circle and 360
        // a full ring; false leaves the arc open instead of joining it to the centre.
        canvas.drawArc(pRectF, startAngle, curProgress, false, progressPaint);
    }

    private void drawBg(Canvas canvas) {
        // The outline color is fixed here, and the bg colors read from the attributes do not
        // affect it.
        bgPaint.setColor(Color.parseColor("#29bcd9"));
        canvas.drawOval(pRectF, bgPaint);
    }

    /**
     * invalidate must run on the UI thread. With showAnim on, the arc still follows curProgress,
     * not this value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

}
