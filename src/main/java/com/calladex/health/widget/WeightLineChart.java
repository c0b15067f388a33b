/*
 * Draws a scrollable, pinch-zoomable weight line chart straight onto a SurfaceView canvas, with
 * the last list entry in the center column and earlier entries to its left. Records arrive through
 * bindHandler, which appends or prepends them and redraws. Touch input changes the shared scroll
 * offset mMoveDx or the column count, and each change calls drawView. drawView locks the canvas,
 * moves the origin to the bottom center and flips it so heights grow upward, then runs drawLineXY,
 * drawData and drawText in that order; drawText turns the canvas back upright for text. drawData
 * also reports the value under the center marker to the bound Handler and can ask the hosting
 * activity for more records.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.function.weight.WeightChartActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own surface callback and touch listener; initView registers both.
 */
public class WeightLineChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    public static final int BEFORE_PREGNANT = 0; //孕前
    public static final int AFTER_PREGNANT = 2; //孕后
    public static final int POSTPARTUM = 3; //产后
    Drawable drawable;
    private Paint mPaint;
    /**
     * Receives the width of one "8" at the label size in widths[0], which is then the unit for
     * every label offset.
     */
    private float[] widths = new float[2];
    private Handler handler;
    /**
     * MaxCount and MinCount bound the visible value range as whole numbers; drawData pins points
     * outside it just past the edge and draws them red.
     */
    private int MaxCount = 110;
    private int MinCount = 10;
    /**
     * Horizontal scroll in pixels, counted back from the last list entry: 0 puts that entry in the
     * center, and each further mSpaceX brings the next earlier entry to the center.
     */
    private float mMoveDx = 0.0F;
    /**
     * Number of columns across the view width; a pinch changes it through addSize, and drawView
     * clamps it.
     */
    private int mCountsofSizeSpacey = 8;
    private int mViewWidth; //控件宽度
    private int mViewHight; //控件高度
    private int mSpaceX; //细分X轴宽度
    private boolean isMoveLeft = false;
    private int mSpaceY; //细分高度
    private int spanValue; //每段的数值
    private int ColorSe = 0;
    private int ColorQe = 0;
    private int ColorCircle = 0;
    private int ColorText = 0;
    /**
     * mX is the last single-finger x; mX1 and mX2 are the last two-finger x positions, used to
     * skip move events where neither finger moved.
     */
    private float mX = 0.0F;
    private float mX1 = 0.0F;
    private float mX2 = 0.0F;
    private int userType = 0;
    private String TAG = "MyLineView";
    /**
     * Target in the display unit; 0 means drawTargetLine draws nothing.
     */
    private float target_weight = 0;
    private int backgroundColor = 0xfff8f8f8;

    private int mColorGradient1; //渐变颜色的上面
    private int mColorGradient2; //渐变颜色的下面
    private int rangeColor; //最高最低颜色

    /**
     * Set when a second finger goes down and cleared on the next ACTION_DOWN. While set, moves
     * change the zoom instead of the scroll, and drawView rebuilds mMoveDx for the new column
     * width.
     */
    private boolean isZoom = false;
    private VelocityTracker mVelocityTracker;
    /**
     * Pending column-count change from the last pinch step: negative means fewer and wider
     * columns, positive means more. drawView applies it once and clears it.
     */
    private int addSize = 0;
    private boolean isLandSpace = false;
    private int halfCountSpacey = 4;
    Context context;
    /**
     * Drawn so that the last entry is centered at mMoveDx 0; every screen position is counted back
     * from list.size() - 1.
     */
    List<Data> list;
    private int intervalCount = 5;
    /**
     * Height used for placeholder circles, for fill ends without a usable value and for the marker
     * when no value applies.
     */
    private float defaultWeight = 50f;

    private float circleInnerRadius;//内圆半径
    private float circleOuterRadius;//外圆半径
    private float circleOuternerSize;//外圆描边宽度

    public WeightLineChart(Context context) {
        super(context);
        initView(context);
    }

    public WeightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeightLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public WeightLineChart(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    /**
     * Each bound passes through UnitConfig.getStr, is parsed, then truncated to int, so 62.8
     * becomes 62. The scale is rebuilt here only after the first draw has measured the view;
     * before that, the first drawView derives it. Redraws at once.
     */
    public void setMaxAndMin(double max,double min){
        MaxCount = (int) Float.parseFloat(UnitConfig.getStr(max));
        MinCount = (int) Float.parseFloat(UnitConfig.getStr(min));
        if (mViewWidth != 0) {
            spanValue = (MaxCount - MinCount) / intervalCount;
            mSpaceY = mViewHight / (int) ((MaxCount - MinCount) * 1.18);
        }
        drawView();
    }

    /**
     * Null or empty text keeps the previous target; other text must parse as a double. Nothing is
     * redrawn here, so the line shows on the next drawView.
     */
    public void setTarget_weight(String target_weight) {
        if (!TextUtils.isEmpty(target_weight)) {
            this.target_weight = (float) UnitConfig.getCurrentValue(Double.parseDouble(target_weight));
        }
    }

    /**
     * Redraws at once, which moves every placeholder, default-height fill end and empty-list
     * marker to the new height.
     */
    public void setDefaultWeight(float defaultValue) {
        defaultWeight = (float) UnitConfig.getCurrentValue(defaultValue);
        drawView();
    }

    /**
     * 初始化数据
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        Log.i("initView", "initView...");
        // Landscape starts at 15 columns instead of 8 and selects the landscape clamp range in
        // drawView and the 19-column label rule in drawText and drawLineXY.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCountsofSizeSpacey = 15;
            halfCountSpacey = mCountsofSizeSpacey / 2;
            isLandSpace = true;
        }
        // The 50 default goes through UnitConfig.getCurrentValue once here; setDefaultWeight
        // replaces it later.
        defaultWeight = (float) UnitConfig.getCurrentValue(defaultWeight);

        ColorQe = context.getResources().getColor(R.color.chart_white);
        ColorSe = context.getResources().getColor(R.color.chart_white2);
        ColorCircle = context.getResources().getColor(R.color.chart_line);
        ColorText = context.getResources().getColor(R.color.chart_text);
        mColorGradient1 = context.getResources().getColor(R.color.chart_shadow_begin);
        mColorGradient2 = context.getResources().getColor(R.color.chart_shadow_end);
        rangeColor = context.getResources().getColor(R.color.chart_shadow_range);
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2f);
        // Gradient that drawBackground2 paints under the line, clipped to each segment's area.
        drawable = ContextCompat.getDrawable(context, R.drawable.weight_chart_gradient);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // The default bounds 110 and 10 pass through UnitConfig.getStr and are truncated, the same
        // path setMaxAndMin takes.
        MaxCount = (int) Float.parseFloat(UnitConfig.getStr(String.valueOf(110)));
        MinCount = (int) Float.parseFloat(UnitConfig.getStr(String.valueOf(10)));
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dipTpx(context, 9));
        // Measured at the same 9 dp size that drawText uses, so the offsets match the drawn
        // digits.
        mPaint.getTextWidths("8", widths);


        mPaint.setAntiAlias(true);
        // The holder must be set and the callback added before the drawView below. If the surface
        // does not exist yet, lockCanvas returns null and that draw does nothing; surfaceCreated
        // draws again later.
        holder = this.getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<>();
        // onTouch consumes every event except an ACTION_DOWN that carries edge flags.
        setOnTouchListener(this);
        drawView();
        postInvalidate();
    }

    private SurfaceHolder holder;

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * True while a canvas is locked. A drawView call that comes in during a draw returns at once
     * rather than locking the canvas a second time.
     */
    private volatile boolean locked = false;

    /**
     * 绘制图表
     */
    public void drawView() {
        if (locked) {
            return;
        }
        // Returning here on a null canvas leaves every field, including locked, unchanged.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        locked = true;
        Log.d("halfCountSpacey2", "halfCountSpacey=" + halfCountSpacey);
        // The Y scale is derived on the first draw that finds mViewWidth still 0, and again in
        // setMaxAndMin after that. Example:
        // range 10..110 gives spanValue 100 / 5 = 20, and a 590 px height gives mSpaceY 590 / 118
        // = 5 px per unit. Later draws only change mSpaceX. MaxCount - MinCount must be at least
        // intervalCount, or spanValue is 0 and the grid code divides by it.
        if (mViewWidth == 0) {
            // If getWidth is still 0 here, mViewWidth stays 0 and the next draw runs this branch
            // again.
            mViewWidth = getWidth();
            mViewHight = getHeight();
            spanValue = (MaxCount - MinCount) / intervalCount;
            // Start column width from the start count, e.g. 720 px / 8 = 90 px.
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            mSpaceY = mViewHight / (int) ((MaxCount - MinCount) * 1.18);
        } else {
            // addSize from the last pinch is applied once, then cleared. The column count is then
            // held to 15..51 in landscape and 6..30 in portrait.
            mCountsofSizeSpacey = mCountsofSizeSpacey + addSize;
            addSize = 0;
            if (isLandSpace) {
                if (mCountsofSizeSpacey <= 15) {
                    mCountsofSizeSpacey = 15;
                }
                if (mCountsofSizeSpacey >= 51) {
                    mCountsofSizeSpacey = 51;
                }
            } else {
                if (mCountsofSizeSpacey <= 6) {
                    mCountsofSizeSpacey = 6;
                }
                if (mCountsofSizeSpacey >= 30) {
                    mCountsofSizeSpacey = 30;
                }
            }
            // The centered column is taken with the old mSpaceX. Under zoom, mMoveDx is rebuilt
            // from it, so the same record stays centered and any part-column offset is dropped.
            // Example: mMoveDx 250 at 50 px is column 5; at 10 columns on 600 px, mSpaceX becomes
            // 60 and mMoveDx 300.
            int startVisitPosition = (int) (mMoveDx / mSpaceX);
            halfCountSpacey = mCountsofSizeSpacey / 2;
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            if (isZoom) {
                mMoveDx = startVisitPosition * mSpaceX;
                if (mMoveDx < 0) {
                    mMoveDx = 0;
                }
                // For a non-empty list, this keeps the center no further back than the first
                // entry.
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
            }
        }
        Log.d("halfCountSpacey1", "halfCountSpacey=" + halfCountSpacey);
        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        // After this translate and the 180-degree rotate, the origin sits 1/7 of the height above
        // the bottom edge, y grows upward and positive x runs toward the left edge. The strip
        // below the origin holds the date labels.
        canvas.translate(mViewWidth / 2, mViewHight - (mViewHight / 7));//把原点移到底部中间
        canvas.rotate(180, 0, 0);
        // The grid comes first so the fill, points and marker paint over it.
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            locked = false;
            return;
        }
        // drawText must follow drawData because it rotates the canvas back upright; drawing done
        // after it would use unflipped coordinates.
        drawData(canvas);
        drawText(canvas);
        drawBothSize(canvas);

        holder.unlockCanvasAndPost(canvas);
        locked = false;
    }

    /**
     * Two-finger spread at pointer-down, the current spread, and their difference; onTouch sets
     * all three.
     */
    float positionBefore = 0.0f;
    float positionAfter = 0.0f;
    float positionLast = 0.0f;

    /**
     * 画X轴文字
     *
     * @param canvas
     */
    public void drawText(Canvas canvas) {
        // The canvas is rotated back upright and not restored, so from here negative y is upward
        // and negative x is toward the left edge.
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dipTpx(context, 9));
        canvas.rotate(180, 0, 0);
        // Labels sit two digit widths below their grid line.
        float textY = widths[0] * 2;
        int lineCountY = (MaxCount - MinCount) / spanValue;
        // One value label per grid line along the left edge, e.g. 10, 30, ... 110 for range
        // 10..110 with spanValue 20.
        for (int i = 0; i <= intervalCount; i++) {
            canvas.drawText(String.valueOf((MinCount + spanValue * i)), -mViewWidth / 2 + 3.25f, -spanValue * i * mSpaceY + textY, mPaint);
        }

        int size = list.size();
        // Part-column scroll, positive here because x is no longer flipped. It lands labels on the
        // same spots as the -mMoveDx % mSpaceX used in the flipped drawing.
        float offset = mMoveDx % mSpaceX;
        int startVisitPosition = (int) Math.floor(mMoveDx / mSpaceX);
        for (int i = 0; i <= halfCountSpacey; i++) {
            // left is the record i columns before the center entry, right the record i columns
            // after it.
            int left = list.size() - startVisitPosition - i - 1;
            int right = list.size() - startVisitPosition + i - 1;
            boolean isLeftDisplay = false;
            boolean isRightDisplay = false;
            if (left >= 0 && left < list.size()) {
                Data data = list.get(left);
                if (isLandSpace) {
                    // At 19 or more landscape columns (13 in portrait), a record gets a label only
                    // when its distance from the last list entry is a multiple of 7; below that,
                    // every record does. Example: 20 records at 14 portrait columns label indexes
                    // 19, 12 and 5.
                    if (mCountsofSizeSpacey >= 19 && (list.size() - 1 - left) % 7 != 0 && (list.size() - 1 - left) != 0) {
                        isLeftDisplay = false;
                    } else {
                        isLeftDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13 && (list.size() - 1 - left) % 7 != 0 && (list.size() - 1 - left) != 0) {
                        isLeftDisplay = false;
                    } else {
                        isLeftDisplay = true;
                    }
                }

            }
            if (right >= 0 && right < list.size()) {
                Data data = list.get(right);
                if (isLandSpace) {
                    if (mCountsofSizeSpacey >= 19 && (list.size() - 1 - right) % 7 != 0 && (list.size() - 1 - right) != 0) {
                        isRightDisplay = false;
                    } else {
                        isRightDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13 && (list.size() - 1 - right) % 7 != 0 && (list.size() - 1 - right) != 0) {
                        isRightDisplay = false;
                    } else {
                        isRightDisplay = true;
                    }
                }

            }
            // Each labelled record gets a date line and a time line. Both sit 3.5 * mSpaceY below
            // the baseline, the date two digit widths lower and the time four. Both are shifted
            // two digit widths to the left of the column.
            if (((size - startVisitPosition - 1 - i) < size) && ((size - startVisitPosition - 1 - i) >= 0) && isLeftDisplay) {
                canvas.drawText(DateUtils.INSTANCE.getDateWithTimeMD(list.get(size - startVisitPosition - 1 - i).getCtime())
                        , offset - i * mSpaceX - (widths[0] * 2), mSpaceY * 3.5f + textY, mPaint);
                canvas.drawText(DateUtils.INSTANCE.getStandardTimeWithHour(list.get(size - startVisitPosition - 1 - i).getCtime())
                        , offset - i * mSpaceX - (widths[0] * 2), mSpaceY * 3.5f + (widths[0] * 4), mPaint);
            }
            // The right side mirrors the left at positive x for records after the center entry.
            if ((size - startVisitPosition - 1 + i) < size && (size - startVisitPosition - 1 + i) >= 0 && isRightDisplay) {
                Log.i("4", "isRightDisplay=" + isRightDisplay);
                canvas.drawText(DateUtils.INSTANCE.getDateWithTimeMD(list.get(size - startVisitPosition - 1 + i).getCtime())
                        , i * mSpaceX + offset - (widths[0] * 2), mSpaceY * 3.5f + textY, mPaint);
                canvas.drawText(DateUtils.INSTANCE.getStandardTimeWithHour(list.get(size - startVisitPosition - 1 + i).getCtime())
                        , i * mSpaceX + offset - (widths[0] * 2), mSpaceY * 3.5f + (widths[0] * 4), mPaint);
            }
        }
    }

    /***
     * 画出Y轴和X轴
     *
     * @param canvas
     */
    public void drawLineXY(Canvas canvas) {

        mPaint.setColor(ColorSe);

        mPaint.setStrokeWidth(2f);
        // 移动间隔数
        int startVisitPosition = (int) Math.floor(mMoveDx / mSpaceX);
        // 0 or negative, so every vertical line moves with the finger by the part-column scroll
        // between whole columns.
        float offset = (-mMoveDx % mSpaceX);
        // Vertical lines use the same every-7th rule as the date labels, so each labelled record
        // has a line.
        for (int i = 0; i < halfCountSpacey; i++) {
            int left = list.size() - startVisitPosition - i - 1;
            int right = list.size() - startVisitPosition + i - 1;
            boolean isLeftDisplay = false;
            boolean isRightDisplay = false;
            if (left >= 0 && left < list.size()) {
                Data data = list.get(left);
                if (isLandSpace) {
                    if (mCountsofSizeSpacey >= 19 && (list.size() - 1 - left) % 7 != 0 && (list.size() - 1 - left) != 0) {
                        isLeftDisplay = false;
                    } else {
                        isLeftDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13 && (list.size() - 1 - left) % 7 != 0 && (list.size() - 1 - left) != 0) {
                        isLeftDisplay = false;
                    } else {
                        isLeftDisplay = true;
                    }
                }
            }
            if (right >= 0 && right < list.size()) {
                Data data = list.get(right);
                if (isLandSpace) {
                    if (mCountsofSizeSpacey >= 19 && (list.size() - 1 - right) % 7 != 0 && (list.size() - 1 - right) != 0) {
                        isRightDisplay = false;
                    } else {
                        // In landscape below 19 columns, a shown right line also turns on the left
                        // line at the same distance, even when no record exists on that side.
                        if (mCountsofSizeSpacey < 19) {
                            isLeftDisplay = true;
                        }
                        isRightDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13 && (list.size() - 1 - right) % 7 != 0 && (list.size() - 1 - right) != 0) {
                        isRightDisplay = false;
                    } else {
                        isRightDisplay = true;
                    }
                }
            }
            // Lines are drawn only within halfCountSpacey columns of the center. At i == 0, only
            // the left branch draws, so the center line appears once.
            if ((i * mSpaceX + offset) < (halfCountSpacey * mSpaceX) && isLeftDisplay) {
                canvas.drawLine(i * mSpaceX + offset, 0, i * mSpaceX + offset, mViewHight, mPaint);
            }
            if (i != 0) {
                if ((-i * mSpaceX + offset) > (-halfCountSpacey * mSpaceX) && isRightDisplay) {
                    canvas.drawLine(-i * mSpaceX + offset, 0, -i * mSpaceX + offset, mViewHight, mPaint);
                }
            }
        }

        // Horizontal lines at each spanValue step, drawn from the center out to both edges.
        int lineCountY = (MaxCount - MinCount) / spanValue;
        Log.i("lineCountY", "lineCountY=" + lineCountY);
        for (int i = 0; i <= lineCountY; i++) {
            canvas.drawLine(0, spanValue * i * mSpaceY, -mViewWidth / 2, spanValue * i * mSpaceY, mPaint);
            canvas.drawLine(0, spanValue * i * mSpaceY, mViewWidth / 2, spanValue * i * mSpaceY, mPaint);
        }
    }

    /**
     * 假如有目标值就自画线
     */
    private void drawTargetLine(Canvas canvas) {
        // The line spans the full width at the target's height, with no check against
        // MinCount..MaxCount.
        if (target_weight != 0) {
            mPaint.setAlpha(255);
            mPaint.setColor(getResources().getColor(R.color.weight_target_line_color));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 0.5f));
            canvas.drawLine(0, (target_weight - MinCount) * mSpaceY, -mViewWidth / 2, (target_weight - MinCount) * mSpaceY, mPaint);
            canvas.drawLine(0, (target_weight - MinCount) * mSpaceY, mViewWidth / 2, (target_weight - MinCount) * mSpaceY, mPaint);
        }
    }

    /**
     * 把画笔设为背景色填充
     *
     * @param canvas
     */

    public void drawBothSize(Canvas canvas) {
        // Draws nothing; it only leaves mPaint in fill style with the background color.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);

    }

    /**
     * Timestamp from bindHandler. When drawData draws the record carrying it, it asks the activity
     * for more records.
     */
    private long lastWeightTime = 0;

    /**
     * 描绘出数据折现
     *
     * @param canvas
     */
    public void drawData(Canvas canvas) {
        int size = list.size();
        // A scroll past the column of the first entry is pulled back onto it.
        if (mMoveDx >= (mSpaceX * (list.size() - 1))) {
            if (mMoveDx != 0) {
                mMoveDx = (mSpaceX * (list.size() - 1));
            }
        }
        // nowx is the shift of all points within a column (0 or negative). startVisitPosition is
        // how many whole columns the view is scrolled back from the last entry.
        float nowx = -mMoveDx % mSpaceX;
        int startVisitPosition = (int) Math.floor(mMoveDx / mSpaceX);
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);
        // Each pass draws the record i columns before the center (positive x) and the record i
        // columns after it (negative x). At i == 0 both are the center record, so it is drawn
        // twice.
        for (int i = 0; i <= halfCountSpacey; i++) {
            float yLeft = Float.parseFloat("0.0");
            float yRight = Float.parseFloat("0.0");
            float yLeft1 = Float.parseFloat("0.0");
            float yRight2 = Float.parseFloat("0.0");
            if (((size - startVisitPosition - i - 1) < size) && ((size - startVisitPosition - i - 1) >= 0)) {
                // Weights go through UnitConfig.getStr and are parsed again. Neighbors that do not
                // exist stay 0.0.
                yLeft = Float.parseFloat(UnitConfig.getStr(list.get(size - startVisitPosition - i - 1).getWeightPkg()));
            }
            if ((size - startVisitPosition - i - 2) < size && (size - startVisitPosition - i - 2) >= 0) {
                yLeft1 = Float.parseFloat(UnitConfig.getStr(list.get(size - startVisitPosition - i - 2).getWeightPkg()));
            }
            if (((size - startVisitPosition - i - 1) < size) && ((size - startVisitPosition - i - 1) >= 0)) {
                // Drawing the record whose ctime equals lastWeightTime calls loadData(false)
                // during the draw. The context must then be a WeightChartActivity, and the call is
                // the same whichever way the last drag went.
                if (list.get(size - startVisitPosition - i - 1).getCtime() == lastWeightTime) {
                    if (isMoveLeft) {
                        ((WeightChartActivity) context).loadData(false);
                    } else {
                        ((WeightChartActivity) context).loadData(false);
                    }
                }
                // Values above the range are pinned to MaxCount + 0.01 and values below to
                // MinCount - 0.01, which isRightData accepts, so they still draw at the edge and
                // turn red. An exact 0 is left as is and, when MinCount is above 0, counts as
                // missing.
                if (yLeft > MaxCount) {
                    yLeft = MaxCount + 0.01f;
                }
                if (yLeft1 > MaxCount) {
                    yLeft1 = MaxCount + 0.01f;
                }
                if (yLeft < MinCount && yLeft != 0.0f) {
                    yLeft = MinCount - 0.01f;
                }
                if (yLeft1 < MinCount && yLeft1 != 0.0f) {
                    yLeft1 = MinCount - 0.01f;
                }
                float yLocation = (yLeft - MinCount) * mSpaceY;
                // After pinning, a 0 outside the range fails this test and gets a faded
                // placeholder at defaultWeight instead of a circle and segment.
                if (!isRightData(yLeft)) {
                    drawNoDataCircle(canvas, i * mSpaceX + nowx);
                } else {
                    if ((size - startVisitPosition - i - 2) < size && (size - startVisitPosition - i - 2) >= 0) {
                        if (isRightData(yLeft1)) {
                            float yLeft2 = (yLeft1 - MinCount) * mSpaceY;
                            // Segment to the earlier neighbor, then a white disc inside the ring
                            // over the segment's end. The stroke width here is still the 2 px set
                            // by drawLineXY.
                            canvas.drawLine(i * mSpaceX + nowx, yLocation, (i + 1) * mSpaceX + nowx, yLeft2, mPaint);
                            mPaint.setColor(Color.WHITE);
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(nowx + i * mSpaceX, yLocation, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                            mPaint.setColor(ColorCircle);
                            mPaint.setStyle(Paint.Style.STROKE);
                        }
                    }
                    // Pinned values lie outside MinCount..MaxCount, so their ring is red; the
                    // color goes back to ColorCircle right after.
                    if (yLeft > MaxCount || yLeft < MinCount) {
                        mPaint.setColor(0xffff0000);
                    }
                    canvas.drawCircle(i * mSpaceX + nowx, yLocation, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }

            }
            // The right side mirrors the left: the neighbor is the record one index later, and
            // segments run toward negative x.
            if ((size - startVisitPosition + i - 1) < size && (size - startVisitPosition + i - 1) >= 0) {
                yRight = Float.parseFloat(UnitConfig.getStr(list.get(size - startVisitPosition + i - 1).getWeightPkg()));
            }
            if ((size - startVisitPosition + i) < size && (size - startVisitPosition + i) >= 0) {
                yRight2 = Float.parseFloat(UnitConfig.getStr(list.get(size - startVisitPosition + i).getWeightPkg()));
            }
            if (((size - startVisitPosition + i - 1) < size) && ((size - startVisitPosition + i - 1) >= 0)) {
                if (yRight > MaxCount) {
                    yRight = MaxCount + 0.01f;
                }
                if (yRight2 > MaxCount) {
                    yRight2 = MaxCount + 0.01f;
                }
                if (yRight < MinCount && yRight != 0.0f) {
                    yRight = MinCount - 0.01f;
                }
                if (yRight2 < MinCount && yRight2 != 0.0f) {
                    yRight2 = MinCount - 0.01f;
                }
                float yLocation = (yRight - MinCount) * mSpaceY;
                if (!isRightData(yRight)) {
                    drawNoDataCircle(canvas, nowx + (-i) * mSpaceX);
                } else {
                    if (((size - startVisitPosition + i) < size) && (size - startVisitPosition + i) >= 0) {
                        if (isRightData(yRight2)) {
                            float yRight1 = (yRight2 - MinCount) * mSpaceY;
                            canvas.drawLine(nowx - (i) * mSpaceX, yLocation, nowx - (i + 1) * mSpaceX, yRight1, mPaint);
                            mPaint.setColor(Color.WHITE);
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(nowx - i * mSpaceX, yLocation, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                            mPaint.setColor(ColorCircle);
                            mPaint.setStyle(Paint.Style.STROKE);
                        }
                    }
                    if (yRight > MaxCount || yRight < MinCount) {
                        mPaint.setColor(0xffff0000);
                    }
                    canvas.drawCircle(nowx - i * mSpaceX, yLocation, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }

            // Fill under the segment between columns i and i + 1 on each side. An end whose value
            // fails isRightData uses the defaultWeight height, so the area still has two ends.
            if ((size - startVisitPosition - i - 2) < size && (size - startVisitPosition - i - 2) >= 0) {

                float ly = isRightData(yLeft1) ? ((yLeft1 - MinCount) * mSpaceY) : (defaultWeight - MinCount) * mSpaceY;
                float ly1 = isRightData(yLeft) ? ((yLeft - MinCount) * mSpaceY) : (defaultWeight - MinCount) * mSpaceY;
                drawBackground2(nowx, i, i + 1, ly1, ly, canvas);
            }
            if (((size - startVisitPosition + i - 1) < size) && ((size - startVisitPosition + i - 1) >= 0)) {
                float ly1 = (yRight - MinCount) * mSpaceY;
                float ly = (!isRightData(yRight2) ? ((defaultWeight - MinCount) * mSpaceY) : (yRight2 - MinCount) * mSpaceY);
                ly1 = (!isRightData(yRight) ? ((defaultWeight - MinCount) * mSpaceY) : (yRight - MinCount) * mSpaceY);
                drawBackground2(nowx, -i, -(i + 1), ly1, ly, canvas);
            }

        }

        // Marker height in the flipped frame; it starts one value unit above the baseline and is
        // replaced below when records exist.
        float yCtime = mSpaceY;
        // number counts whole scrolled columns, idx is the center record and nidx the one before
        // it. The marker moves toward nidx as the part-column scroll grows.
        int number = (int) (mMoveDx / mSpaceX);
        int idx = size - number - 1;
        Log.i("sizesize", size + "");
        int nidx = size - number - 2;
        float nowy1 = 0;
        float nowy2 = 0;
        if (idx < size && idx >= 0 && nidx < size && nidx >= 0) {
            nowy1 = Float.parseFloat(UnitConfig.getStr(list.get(idx).getWeightPkg()));
            nowy2 = Float.parseFloat(UnitConfig.getStr(list.get(nidx).getWeightPkg()));
            if (nowy1 > MaxCount) {
                nowy1 = MaxCount + 0.01f;
            }
            if (nowy2 > MaxCount) {
                nowy2 = MaxCount + 0.01f;
            }
            if (nowy1 < MinCount && nowy1 != 0.0f) {
                nowy1 = MinCount - 0.01f;
            }
            if (nowy2 < MinCount && nowy2 != 0.0f) {
                nowy2 = MinCount - 0.01f;
            }
        }
        if (idx < size && idx >= 0 && nidx < size && nidx >= 0) {
            if (isRightData(nowy2) && isRightData(nowy1)) {
                // Linear interpolation. Example: MinCount 10, mSpaceY 5, center 60, earlier 64
                // give heights 250 and 270. At mMoveDx 90 with mSpaceX 60, 30 px into the column
                // gives 250 + 20 / 60 * 30 = 260.
                yCtime = getYDataLoaction(((nowy2 - MinCount) * mSpaceY), ((nowy1 - MinCount) * mSpaceY), number * mSpaceX, mSpaceX);

            } else {
                // Without two usable values, the marker uses the center value only when the scroll
                // sits exactly on a column; otherwise it uses defaultWeight.
                float ys = ((mMoveDx % mSpaceX == 0 && isRightData(nowy1)) ? ((nowy1 - MinCount) * mSpaceY) : (defaultWeight - MinCount) * mSpaceY);
                yCtime = ys;
            }
            if (handler != null) {
                // arg1 carries the center index and obj a boxed Float computed as yCtime / mSpaceY
                // / 10 + MinCount, e.g. 260 / 5 / 10 + 10 = 15.2.
                Message msg = handler.obtainMessage();
                msg.obj = yCtime / mSpaceY / 10 + MinCount;
                msg.arg1 = idx;
                msg.sendToTarget();
            }
        } else if (idx == 0 && list.size() > 0) {
            nowy1 = Float.parseFloat(UnitConfig.getStr(list.get(idx).getWeightPkg()));
            if (nowy1 > MaxCount) {
                nowy1 = MaxCount + 0.01f;
            }

            if (nowy1 < MinCount && nowy1 != 0.0f) {
                nowy1 = MinCount - 0.01f;
            }
            float ys = ((isRightData(nowy1) && mMoveDx % mSpaceX == 0) ? ((nowy1 - MinCount) * mSpaceY) : (defaultWeight - MinCount) * mSpaceY);
            yCtime = ys;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = yCtime / mSpaceY / 10 + 35;
                msg.arg1 = idx;
                msg.sendToTarget();
            }
        }

        // With no records, the marker rests at defaultWeight.
        if (list.size() == 0) {
            yCtime = ((defaultWeight - MinCount) * mSpaceY);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // White disc one pixel inside the ring, then the ring at circleOuternerSize stroke, red
        // when the center value is outside the range.
        canvas.drawCircle(0, yCtime, circleOuterRadius - 1, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        if ((nowy1 > (MaxCount) || nowy1 < MinCount) && list.size() != 0) {
            mPaint.setColor(0xffff0000);
        } else {
            mPaint.setColor(ColorCircle);
        }
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, yCtime, circleOuterRadius, mPaint);
        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));
        // Dashed vertical guide from just above the ring up to mViewHight, which reaches past the
        // top edge. The path effect is cleared after, so later strokes are solid.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        mPaint.setPathEffect(dashPathEffect);
        mPaint.setColor(Color.parseColor("#877bd2"));

        canvas.drawLine(0, yCtime + circleOuterRadius + circleOuternerSize, 0, mViewHight, mPaint);
        mPaint.setPathEffect(null);
        // The target line comes after the points and fill, so it lies on top of them.
        drawTargetLine(canvas);

        drawBothSize(canvas);
    }


    /**
     * dtime marks the record that triggers loadData when drawn. Once a handler is stored, later
     * ones are ignored. Prepending leaves mMoveDx alone because positions count back from the list
     * end. Appending adds mSpaceX per new record so the same record stays centered, e.g. 3 records
     * at 60 px add 180.
     */
    public void bindHandler(Handler handler, List<Data> ldata, boolean clear, boolean addFirst, long dtime) {
        lastWeightTime = dtime;
        if (clear) {
            mMoveDx = 0;
            list.clear();
        }
        if (this.handler == null)
            this.handler = handler;
        if (addFirst) {
            list.addAll(0, ldata);
        } else {
            list.addAll(ldata);
            mMoveDx = mMoveDx + (mSpaceX * ldata.size());
        }
        drawView();
        postInvalidate();
    }

    /**
     * Empties the records and redraws; the scroll offset and handler are kept.
     */
    public void clearData() {
        list.clear();
        drawView();
        postInvalidate();
    }

    /**
     * Faded ring at alpha 100 in the paint's current color, style and stroke, at the defaultWeight
     * height; alpha goes back to 255 after.
     */
    private void drawNoDataCircle(Canvas canvas, float offsetX) {
        mPaint.setAlpha(100);
        canvas.drawCircle(offsetX, (defaultWeight - MinCount) * mSpaceY, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * Fills the trapezoid between the baseline and a segment with a vertical gradient,
     * mColorGradient2 at the baseline to mColorGradient1 at the higher end, at alpha 100. It then
     * resets shader, style and alpha.
     */
    public void drawBackground(float nowx, int beginIndex, int endIndex, float beginHeight, float endHeight, Canvas canvas) {
        Shader mShader = new LinearGradient(0, 0, 0, beginHeight > endHeight ? beginHeight : endHeight, new int[]{mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);
        Path path = new Path();
        path.moveTo(beginIndex * mSpaceX + nowx, 0);
        path.lineTo(beginIndex * mSpaceX + nowx, beginHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + nowx, endHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + nowx, 0);
        path.lineTo(beginIndex * mSpaceX + nowx, 0);
        path.close();
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    /**
     * Clips to the trapezoid under the segment, with its top edge one stroke width below each end,
     * and draws the gradient drawable inside the clip. save and restore drop the clip before the
     * next segment.
     */
    public void drawBackground2(float nowx, int beginIndex, int endIndex, float beginHeight, float endHeight, Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(beginIndex * mSpaceX + nowx, 0);
        path.lineTo(beginIndex * mSpaceX + nowx, beginHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + nowx, endHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + nowx, 0);
        path.lineTo(beginIndex * mSpaceX + nowx, 0);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        drawable.setBounds(-mViewWidth / 2, 0, mViewWidth / 2, getHeight());
        drawable.draw(canvas);
        canvas.restore();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    /**
     * True inside MinCount..MaxCount and for the two pinned edge values made in drawData, so
     * pinned points still count as data.
     */
    private boolean isRightData(float mW) {
        return (mW <= MaxCount && mW >= MinCount) ? true : (mW == MaxCount + 0.01f || mW == MinCount - 0.01f) ? true : false;
    }

    /**
     * Returns nowy2 at mMoveDx == number and nowy1 one mSpaceX later, linear in between. The
     * mSpaceX parameter hides the field of the same name.
     */
    public float getYDataLoaction(float nowy1, float nowy2, float number, float mSpaceX) {
        float deltaY = (nowy1 - nowy2);
        return deltaY / mSpaceX * (mMoveDx - number) + nowy2;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Refusing an edge-flagged ACTION_DOWN means the rest of that gesture is not delivered
        // here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        // Every accepted event is fed to the tracker; ACTION_UP recycles it.
        obtainVelocityTracker(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                // A new gesture starts as a drag until a second finger lands.
                isZoom = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isZoom) {
                    if (event.getPointerCount() == 2) {
                        if ((mX1 != event.getX(0) || mX2 != event.getX(1))) {
                            // The spread is compared with the one at pointer-down, not the
                            // previous move, so each changed move adds another step. Spreading by
                            // more than 500 px removes two columns per step, less removes one.
                            // Pinching, or an unchanged spread, adds columns the same way.
                            positionAfter = Math.abs((event.getX(0) - event.getX(1)));
                            positionLast = positionAfter - positionBefore;
                            if (positionLast > 0.0f) {
                                if (positionLast > 500.0f) {
                                    addSize = -2;
                                } else {
                                    addSize = -1;
                                }
                            } else {
                                if (positionLast < -500.0f) {
                                    addSize = 2;
                                } else {
                                    addSize = 1;
                                }
                            }
                            Log.i("huadong", "zuihou=" + positionLast + " --- mSpaceX=" + mSpaceX);
                            mX1 = event.getX(0);
                            mX2 = event.getX(1);
                            drawView();
                            postInvalidate();
                        }
                    }
                } else {
                    if (mX != event.getX()) {
                        // isMoveLeft becomes true when the finger moves right, which raises
                        // mMoveDx and brings earlier records in; ACTION_UP uses it to pick the
                        // snap direction.
                        if ((mX - event.getX()) > 0) {
                            isMoveLeft = false;
                        } else {
                            isMoveLeft = true;
                        }
                        // Scroll follows the finger pixel for pixel and is held to 0..max(0,
                        // mSpaceX * (size - 1)).
                        mMoveDx = (mMoveDx - mX) + event.getX();
                        if (mMoveDx < 0) {
                            mMoveDx = 0;
                        }
                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = Math.max(0, mSpaceX * (list.size() - 1));
                        }

                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = Math.max(0, mSpaceX * (list.size() - 1));
                        }
                        mX = event.getX();
                        drawView();
                        postInvalidate();
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // A release between columns snaps to a column: floor when isMoveLeft is false,
                // ceil when true. Example: mMoveDx 130 at mSpaceX 60 is 2.17 columns; floor gives
                // 120, reached in two steps of -5.
                if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
                    float position = (float) (!isMoveLeft ? (Math.floor(mMoveDx / mSpaceX)) : (Math.ceil(mMoveDx / mSpaceX)));
                    postInvalidate(mMoveDx, mSpaceX * position);
                }
                releaseVelocityTracker();
                break;
            default:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to zoom and records the start spread that ACTION_MOVE
                // compares against.
                if (event.getPointerCount() == 2) {
                    isZoom = true;
                    mX1 = event.getX(0);
                    mX2 = event.getX(1);
                    positionBefore = Math.abs((mX1 - mX2));

                }

        }
        // Consuming every other event keeps the drag and pinch sequence arriving here.
        return true;
    }

    /**
     * 分两步把偏移量从 from 移到 to
     */
    public void postInvalidate(float from, float to) {
        // This overload shares only the name with View.postInvalidate(); the no-argument call
        // inside is the View one.
        int num = 2;
        // Two runnables run at 0 and 10 ms, each adding half the distance to the current mMoveDx,
        // so a scroll change in between shifts the end point. Nothing moves unless bindHandler has
        // stored a handler.
        float step = (to - from) / num;
        for (int i = 0; i < num; i++) {
            if (handler != null) {
                handler.postDelayed(() -> {
                    mMoveDx += step;
                    drawView();
                    postInvalidate();
                }, i * 10);
            }
        }

    }

    /**
     * 释放VelocityTracker
     */
    private void releaseVelocityTracker() {
        // The field is cleared so the next gesture obtains a fresh tracker.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The earliest point at which lockCanvas can return a canvas, so the first drawing and the
        // measuring of mViewWidth can happen here.
        drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


    }

    /**
     * 获取VelocityTracker对象
     *
     * @param event
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            // Obtained on the first event after a release, then reused for the rest of the
            // gesture.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
}
