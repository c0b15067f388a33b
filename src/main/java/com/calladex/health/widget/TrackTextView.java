/*
 * A View that draws one line of text in two colors, split at a point that moves with a progress
 * value from 0 to 1. init reads the text, colors, size, progress and direction from XML attributes
 * and measures the text. onMeasure sizes the view around the text and computes mTextStartX so the
 * text is centered horizontally. onDraw paints the full text twice, each pass clipped to one side
 * of the split. With LEFT the changed color grows from the text's left edge, and with RIGHT it
 * grows from the right edge.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DensityUtil;

public class TrackTextView extends View {


    private Direction mDirection = Direction.LEFT;

    private Paint mPaint;
    /**
     * init measures this right away, so the text attribute must be set in the layout.
     */
    private String mText;
    private int mTextOriginColor = Color.parseColor("#ff000000");
    private int mTextChangeColor = Color.parseColor("#ffff0000");
    /**
     * Left x of the horizontally centered text, computed in onMeasure. getTextStartX and
     * getTextEndX expose the span the text covers.
     */
    private int mTextStartX;
    /**
     * Fraction of the text width drawn in the change color.
     */
    private float mProgress;
    private int mTextWidth;
    //文字的边界
    private Rect mTextBound = new Rect();

    public TrackTextView(Context context) {
        this(context, null);
    }

    public TrackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);

    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public void setProgress(float progress) {
        // Values outside 0 to 1 are ignored rather than clamped, and an unchanged value skips the
        // redraw.
        if (progress < 0 || progress > 1) {
            return;
        }

        if (progress == mProgress) {
            return;
        }

        mProgress = progress;

        invalidate();
    }

    public int getTextStartX() {
        return mTextStartX;
    }

    public int getTextEndX() {
        return mTextStartX +mTextWidth;
    }

    //初始化
    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        //第一步（获取自定义的属性）
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The attributes are read by their index in the styleable array: 0 direction, 1 progress,
        // 2 text, 3 change color, 4 origin color and 5 text size. These indexes follow the order
        // the attributes are declared in R.styleable.TrackTextView.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackTextView);
        mText = typedArray.getString(2);
        final int defaultTextSize = DensityUtil.sp2px(context, 30f);
        int textSize = typedArray.getDimensionPixelSize(5, defaultTextSize);
        mTextOriginColor = typedArray.getColor(4, mTextOriginColor);
        mTextChangeColor = typedArray.getColor(3, mTextChangeColor);
        mProgress = typedArray.getFloat(1, 0);
        int direction = typedArray.getInt(0, 0);
        // Any other direction value keeps the LEFT default.
        switch (direction) {
            case 0:
                mDirection = Direction.LEFT;
                break;
            case 1:
                mDirection = Direction.RIGHT;
                break;
        }

        //注意回收
        typedArray.recycle();
        mPaint.setTextSize(textSize);
        mTextWidth = (int) mPaint.measureText(mText);
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        //得到文字的宽度和高度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

        // Centers the text inside the padded area. For example, a width of 300 with padding of 10
        // on each side and a text width of 100 gives 10 + 280 / 2 - 50 = 100.
        mTextStartX = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2
                - mTextWidth / 2;
    }

    //测量高度
    private int measureHeight(int heightMeasureSpec) {
        int result;
        //得到模式和大小
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);


        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // For wrap-content, the text's bound height is used, capped by the spec size under
                // AT_MOST. Padding is added after this in every mode, including EXACTLY.
                result = mTextBound.height();
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = 0;
        }
        if (mode == MeasureSpec.AT_MOST)
            result = Math.min(result, size);

        return result + getPaddingTop() + getPaddingBottom();
    }

    //测量宽度
    private int measureWidth(int widthMeasureSpec) {
        int result;
        //得到模式和大小
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = mTextWidth;
                break;
            default:
                result = 0;
        }

        if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }
        //加上控件本身的左右边距
        return result + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Each pass draws the whole string, and the clip in drawText limits each one to its own
        // side of the split.
        switch (mDirection) {
            case LEFT:
                drawChangeLeft(canvas);
                drawOriginLeft(canvas);
                break;
            case RIGHT:
                drawOriginRight(canvas);
                drawChangeRight(canvas);
                break;
            default:
                break;
        }

    }

    private void drawChangeRight(Canvas canvas) {
        // The split sits at start + width * (1 - progress). For example, with a start of 100, a
        // width of 100 and progress 0.3, the split is at 170: the origin color covers 100 to 170
        // and the change color covers 170 to 200.
        int end = (int) (mTextStartX + mTextWidth * (1 - mProgress));
        drawText(canvas, mTextChangeColor, end, mTextStartX + mTextWidth);
    }

    private void drawOriginRight(Canvas canvas) {
        int end = (int) (mTextStartX + mTextWidth * (1 - mProgress));
        drawText(canvas, mTextOriginColor, mTextStartX, end);
    }

    private void drawChangeLeft(Canvas canvas) {
        // The split sits at start + width * progress, with the change color on the left.
        int end = (int) (mTextStartX + mTextWidth * mProgress);
        drawText(canvas, mTextChangeColor, mTextStartX, end);
    }

    private void drawOriginLeft(Canvas canvas) {
        int start = (int) (mTextStartX + mTextWidth * mProgress);
        drawText(canvas, mTextOriginColor, start, mTextStartX + mTextWidth);
    }

    private void drawText(Canvas canvas, int color, int left, int right) {
        mPaint.setColor(color);
        // save and restore keep each pass's clip from carrying over to the next pass.
        canvas.save();
        canvas.clipRect(left, 0, right, getMeasuredHeight());
        // The baseline is placed at half of the height plus the bound height, so the text box sits
        // roughly centered vertically.
        canvas.drawText(mText, mTextStartX, (getMeasuredHeight() + mTextBound.height()) / 2f, mPaint);
        canvas.restore();


    }

    public enum Direction {
        LEFT, RIGHT
    }
}
