/*
 * Draws a horizontally scrollable, pinch-zoomable line chart of time-stamped values on a
 * SurfaceView. The chart marks the entry under its fixed center line and reports that entry's
 * value. bindHandler and bindHandlerPosition fill the shared list and store the Handler. Touch
 * events change mMoveDx (scroll offset) or addSize (zoom step) and then call drawView. drawView
 * locks the surface canvas, measures or rezooms, then runs drawLineXY, drawData and drawText.
 * drawData sends message 101 with the center value to the Handler, and asks the hosting activity
 * to load more entries when an entry's load flag is set. All drawing shares one Paint, so each
 * step restores the colour, style, alpha or path effect it changes.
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
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.function.fetal.view.FetalChartActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class FetalLineChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {


    private final float MaxCount = 220; // y轴最大值
    private final float MinCount = 60; // y轴最小值
    /**
     * Step in data units between horizontal grid lines and y labels. Nine lines, at 0 to 8 steps,
     * cover values 60 to 220.
     */
    private final float YIntervalNumber = 20; // y轴数据差
    /**
     * Pixels per data unit, set to height / 192 on the first draw. 160 units hold the 60–220 grid,
     * 24 units below the baseline hold the date labels, and 8 units remain above.
     */
    private float mSpaceY; //每个y轴间隔的高
    private int mViewWidth; // view的宽度
    private int mViewHight; // view的高度
    /**
     * Pixels per entry column, the integer result of width / mCountsofSizeSpacey.
     */
    private int mSpaceX; //每个x轴间隔的宽
    /**
     * Scroll offset in pixels. At 0 the last list entry sits on the center line, and each extra
     * mSpaceX brings the next older entry to the center. Touch handling keeps it within 0 to
     * mSpaceX * (size - 1).
     */
    private float mMoveDx = 0;//横向移动的距离
    /**
     * Number of columns across the full width: 8 in portrait and 15 in landscape at start, then
     * changed by pinch zoom within the bounds drawView enforces.
     */
    private int mCountsofSizeSpacey = 8;
    /**
     * Set true when the last drag moved the finger toward larger x. It picks the rounding
     * direction of the release snap and which end's ctime is passed to startLoadData.
     */
    private boolean isMoveLeft = false;//是否向左移动
    private int ColorSe = 0;//颜色深
    private int ColorQe = 0;//颜色浅
    private int ColorCircle = 0;//圆圈颜色
    private int ColorText = 0;//时间颜色
    private float mX = 0;
    private VelocityTracker mVelocityTracker;//手势用的
    private String TAG = "MyLineView";
    private Paint mPaint;
    private int backgroundColor = 0xfff8f8f8;
    private boolean isZoom = false;//是否两指操作
    /**
     * Pending zoom step from a pinch: negative means fewer, wider columns. The next drawView that
     * is not the measuring draw consumes it and resets it to 0.
     */
    private int addSize = 0;//每次加多少
    private float mX1 = 0;//第一个手指的位置
    private float mX2 = 0;//第二个手指位置
    /**
     * Columns drawn on each side of the center line; kept at mCountsofSizeSpacey / 2.
     */
    private int halfCountSpacey = 4;//原来一半是4
    private boolean isLandSpace = false;
    private SurfaceHolder holder;//用于得到画布
    private Handler handler; //发送通知用
    /**
     * Fraction of the distance to a neighbouring point at which calculateControlPoint places each
     * control point.
     */
    private double SMOOTHNESS = 0.5;//平滑度
    private ArrayList<PointF> mControlPointList = new ArrayList<>();//控制点
    /**
     * Entries in display order. Index size-1 is at the center when mMoveDx is 0, and lower indexes
     * lie to its left on screen.
     */
    List<HealthChartDataMod2> list;
    /**
     * Image drawn under the data line, clipped to the area below each segment by drawBackground2.
     */
    Drawable drawable;



    Context context;

    public FetalLineChart(Context context) {
        super(context);
        initView(context);
    }

    public FetalLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FetalLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FetalLineChart(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        Log.i("initView","initView...");
        // Landscape starts with 15 columns instead of 8, and isLandSpace switches the label and
        // grid-line density rules and the zoom bounds.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCountsofSizeSpacey = 15;
            halfCountSpacey = mCountsofSizeSpacey / 2;
            isLandSpace = true;
        }
        rangeColor=context.getResources().getColor(R.color.nice_fetal_range_color);
        ColorQe = context.getResources().getColor(R.color.twxylineqianse);
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        ColorCircle = context.getResources().getColor(R.color.nice_fetal_line_color);
        ColorText = context.getResources().getColor(R.color.chart_text_color);
        mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
        mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);
        // Radii of the data-point rings and the center ring, and the center ring's stroke width,
        // all sized in dip units.
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP,3.5f);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP,5.5f);
        circleOuternerSize=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP,2);
        drawable=ContextCompat.getDrawable(context, R.drawable.fetel_jianbian);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // widths[0] receives the width of the digit "8" at 9 dip text size. drawText uses it to
        // offset the y labels and to centre the date labels.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);//抗锯齿
        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<>();
        setOnTouchListener(this);//setOnTouchListener 实际上是给这个View设置onTouch监听器
        // Before the surface exists lockCanvas gives no canvas, so this call returns without
        // drawing; surfaceCreated triggers the first real draw.
        drawView();
        postInvalidate();
    }

    /**
     * Redraws the whole chart in one locked-canvas pass. It returns early when the surface has no
     * canvas, so callers may invoke it at any time.
     */
    public void drawView() {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // The first successful draw only measures the view. A pending zoom step in addSize is
        // applied once on a later draw.
        if (mViewWidth == 0) {
            mViewWidth = getWidth();//总宽度
            mViewHight = getHeight();//总高度
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            mSpaceY = mViewHight / 192f;
        } else {
            // Applies the pending zoom step and clamps the column count: 15 to 51 in landscape, 6
            // to 30 in portrait.
            mCountsofSizeSpacey = mCountsofSizeSpacey + addSize;
            addSize = 0;
            if (isLandSpace) {
                if (mCountsofSizeSpacey <= 15) {
                    mCountsofSizeSpacey = 15;
                }
                if(mCountsofSizeSpacey>=51){
                    mCountsofSizeSpacey=51;
                }
            } else {
                if (mCountsofSizeSpacey <= 6) {
                    mCountsofSizeSpacey = 6;
                }
                if(mCountsofSizeSpacey>=30){
                    mCountsofSizeSpacey=30;
                }
            }
            // whichSpace is taken with the old column width so a zoom keeps the same entry
            // centred. Example: width 800 and mMoveDx 250 at mSpaceX 100 gives whichSpace 2. If
            // zooming out to 9 columns, mSpaceX becomes 88 and mMoveDx snaps to 176, which still
            // centres entry size-3.
            int whichSpace = (int) (mMoveDx / mSpaceX);
            halfCountSpacey = mCountsofSizeSpacey / 2;
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            if (isZoom) {
                mMoveDx = whichSpace * mSpaceX;
                if (mMoveDx < 0) {
                    mMoveDx = 0;
                }
                // Keeps the snapped offset from passing the oldest entry.
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
            }
        }
        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        // The origin moves to the horizontal center at 7/8 of the height. The 180° rotation then
        // flips both axes, so +y points up and +x points to the screen's left. A value v is drawn
        // at y = (v-60)*mSpaceY, and entry j at x = (size-1-j)*mSpaceX - mMoveDx. Example: height
        // 960 gives mSpaceY 5, so value 220 lands 40 px below the top.
        canvas.translate(mViewWidth / 2, mViewHight - mViewHight / 8);//位置居中并偏下
        canvas.rotate(180, 0, 0);
        drawLineXY(canvas);//画线
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);//结束锁定画图，并提交改变。
            return;
        } else {
            drawData(canvas);
            drawText(canvas);
            drawBothSize(canvas);
        }
        holder.unlockCanvasAndPost(canvas);//结束锁定画图，并提交改变。
    }
    /**
     * Draws the grid in the rotated space: vertical lines at entry columns on both sides of the
     * center, and nine horizontal lines at 20-unit steps across the full width.
     */
    public void drawLineXY(Canvas canvas) {
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);
        // whichSpace is the number of whole columns scrolled, and fistDlta the negated remainder.
        // Example: mMoveDx 250 at mSpaceX 100 gives whichSpace 2 and fistDlta -50, so column i
        // sits at i*100 - 50.
        int whichSpace = (int) (Math.floor(mMoveDx / mSpaceX));
        float fistDlta = -mMoveDx % mSpaceX;
        for (int i = 0; i <= halfCountSpacey; i++) {
            boolean isLyuseLeft = false;
            boolean isLyuseRight = false;
            // The expression list.size()-1-index reduces to whichSpace+i, the entry's distance
            // from the newest one. A line is drawn on the newest entry and every 7th older one.
            // All columns get lines when fewer than 13 are shown in portrait, or fewer than 19 in
            // landscape.
            if (list.size() - whichSpace - i - 1 >= 0 && list.size() - whichSpace - i - 1 < list.size()) {
                if (isLandSpace) {
                    if(mCountsofSizeSpacey<19){
                        isLyuseLeft=true;
                    }else {
                        if ((list.size() - 1 - (list.size() - whichSpace - i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace - i - 1) == 0) {
                            isLyuseLeft = true;
                        } else {
                            isLyuseLeft = false;
                        }
                    }
                } else {
                    if ((list.size() - 1 - (list.size() - whichSpace - i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace - i - 1) == 0)
                    {
                        isLyuseLeft = true;
                    } else if (mCountsofSizeSpacey < 13) {
                        isLyuseLeft = true;
                    } else {
                        isLyuseLeft = false;
                    }
                }
            }
            // For the right-hand index the distance from the newest entry is whichSpace-i. The
            // range check keeps i ≤ whichSpace, so it is never negative.
            if (list.size() - whichSpace + i - 1 < list.size() && (list.size() - whichSpace + i - 1) >= 0) {
                if (isLandSpace) {
                    if(mCountsofSizeSpacey<19){
                        isLyuseLeft=true;
                        isLyuseRight=true;
                    }else {
                        if(((list.size() - 1 - (list.size() - whichSpace + i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace + i - 1) == 0)) {
                            isLyuseRight = true;
                        } else {
                            isLyuseRight = false;
                        }
                    }
                } else {
                    if (((list.size() - 1 - (list.size() - whichSpace + i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace + i - 1) == 0)) {
                        isLyuseRight = true;
                    } else if (mCountsofSizeSpacey < 13) {
                        isLyuseRight = true;
                    } else {
                        isLyuseRight = false;
                    }
                }
            }
            // Lines are drawn only within halfCountSpacey columns of the center. The i != 0 guard
            // below keeps the center column from being drawn twice.
            if (fistDlta + (i * mSpaceX) < halfCountSpacey * mSpaceX) {
                if (isLyuseLeft) {
                    canvas.drawLine(fistDlta + (i * mSpaceX), 0, fistDlta + (i * mSpaceX), 160 * mSpaceY, mPaint);
                }
            }
            if (i != 0) {
                if (fistDlta + (-i * mSpaceX) > -halfCountSpacey * mSpaceX) {
                    if (isLyuseRight) {
                        canvas.drawLine(fistDlta + (-i * mSpaceX), 0, fistDlta + (-i * mSpaceX), 160 * mSpaceY, mPaint);//竖线
                    }
                }
            }
        }
        // Grid lines sit at 0 to 160*mSpaceY, matching values 60 to 220 in 20-unit steps, and each
        // is drawn as two half-width strokes out from the origin.
        for (float i = 0; i <= 8; i += 1) {
            canvas.drawLine(0, i * YIntervalNumber * mSpaceY, -mViewWidth / 2, i * YIntervalNumber * mSpaceY, mPaint);//横线  左
            canvas.drawLine(0, i * YIntervalNumber * mSpaceY, mViewWidth / 2, i * YIntervalNumber * mSpaceY, mPaint);//横线  右
        }
    }
    /**
     * Draws the y-axis labels and the date and time labels under visible columns. It uses the same
     * selection rule as drawLineXY, so labels appear only where vertical lines do.
     */
    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Rotating back makes text upright with the same origin. In this orientation older entries
        // lie at negative x, which is why the offsets below use +mMoveDx % mSpaceX instead of its
        // negation.
        canvas.rotate(180, 0, 0);
        for (int j = 0; j <= 8; j++) { // y轴坐标
            // Labels 60 to 220 are drawn at the left edge, each placed two digit-widths below its
            // grid line.
            canvas.drawText(String.valueOf((int) (YIntervalNumber * j + MinCount)), -mViewWidth / 2 + 3.25f, (j * -YIntervalNumber) * mSpaceY + widths[0] * 2, mPaint);
        }
        int whichSize = list.size();
        // whichDlta equals -fistDlta in drawLineXY, so each label lands under the same column as
        // its vertical line.
        float whichDlta = mMoveDx % mSpaceX;
        int whichSpace = (int) (Math.floor(mMoveDx / mSpaceX));
        mPaint.setTextSize(DensityUtil.dip2px(context, 8));
        for (int i = 0; i <= halfCountSpacey; i++) {
            boolean isLeftDisplay=false;
            boolean isRightDisplay=false;
            if (list.size() - whichSpace - i - 1 >= 0 && list.size() - whichSpace - i - 1 < list.size()) {
                if(isLandSpace){
                    if(mCountsofSizeSpacey<19){
                        isLeftDisplay=true;
                    }else {
                        if ((list.size() - 1 - (list.size() - whichSpace - i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace - i - 1) == 0) {
                            isLeftDisplay = true;
                        } else {
                            isLeftDisplay = false;
                        }
                    }
                }else {
                    if ((list.size() - 1 - (list.size() - whichSpace - i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace - i - 1) == 0) {
                        isLeftDisplay = true;
                    } else if (mCountsofSizeSpacey < 13) {
                        isLeftDisplay = true;
                    } else {
                        isLeftDisplay = false;
                    }
                }

            }
            if (list.size() - whichSpace + i - 1 < list.size() && list.size() - whichSpace + i - 1 >= 0) {
                if (isLandSpace) {
                    if(mCountsofSizeSpacey<19){
                        isLeftDisplay=true;
                        isRightDisplay=true;
                    }else {
                        if ((list.size() - 1 - (list.size() - whichSpace + i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace + i - 1) == 0) {
                            isRightDisplay = true;

                        } else {
                            isRightDisplay = false;
                        }
                    }
                } else {
                    if ((list.size() - 1 - (list.size() - whichSpace + i - 1)) % 7 == 0 || list.size() - 1 - (list.size() - whichSpace + i - 1) == 0) {
                        isRightDisplay = true;
                    } else if (mCountsofSizeSpacey < 13) {
                        isRightDisplay = true;
                    } else {
                        isRightDisplay = false;
                    }
                }
            }

            if ((whichSize - whichSpace - i - 1) < whichSize && ((whichSize - whichSpace - i - 1) >= 0)) {
                if (isLeftDisplay) {
                    Log.i("Display","isLeftDisplay="+isLeftDisplay);
                    // Date and time are drawn 8 and 14 units below the baseline, inside the bottom
                    // eighth of the view. getCtime is parsed with Long.parseLong, so a non-numeric
                    // ctime throws NumberFormatException here.
                    canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(list.size() - whichSpace - i - 1).getCtime())), whichDlta - (mSpaceX * i) - widths[0] / 2, mSpaceY * 8, mPaint);//左侧 底部 日期
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(list.size() - whichSpace - i - 1).getCtime())), whichDlta - (mSpaceX * i) - widths[0] / 2, mSpaceY * 14, mPaint);//左侧 底部 时间
                }

            }
            if ((whichSize - whichSpace + i - 1) < whichSize && (whichSize - whichSpace + i - 1) >= 0) {
                if(isRightDisplay) {
                    Log.i("Display","isRightDisplay="+isRightDisplay);
                    canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(list.size() - whichSpace + i - 1).getCtime())), whichDlta + (mSpaceX * i) - widths[0] / 2, mSpaceY * 8, mPaint);//右侧 底部 日期
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(list.size() - whichSpace + i - 1).getCtime())), whichDlta + (mSpaceX * i) - widths[0] / 2, mSpaceY * 14, mPaint);//右侧 底部 时间
                }
            }
        }
    }
    public void drawBothSize(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
    }
    /**
     * Builds Bezier control points for a smooth curve. Each end point gets one control point on
     * its own horizontal line. Each inner point gets two control points on the line through it
     * parallel to its neighbours' chord. n points give 2(n-1) control points, and one point gives
     * none. Example with SMOOTHNESS 0.5 and points (0,0),(10,10),(20,0): (5,0), (5,10), (15,10),
     * (15,0).
     */
    private void calculateControlPoint(List pointList) {
        mControlPointList.clear();
        if (pointList.size() > 1) {
            for (int i = 0; i < pointList.size(); i++) {
                PointF startPoint = (PointF) pointList.get(i);
                if (i == 0) {
                    //控制点的坐标点(x,y)
                    //将开始点当做是原点(0,0)
                    PointF endpoint = (PointF) pointList.get(i + 1);
                    double x = startPoint.x + (endpoint.x - startPoint.x) * SMOOTHNESS;
                    float y = startPoint.y;
                    mControlPointList.add(new PointF((float) x, y));
                } else if (i == pointList.size() - 1) {
                    //控制点的坐标点(x,y)
                    //将上一个点当做是原点(0,0)
                    PointF prePoint = (PointF) pointList.get(i - 1);
                    double x = startPoint.x - (startPoint.x - prePoint.x) * SMOOTHNESS;
                    float y = startPoint.y;
                    mControlPointList.add(new PointF((float) x, y));
                } else {
                    PointF prePoint = (PointF) pointList.get(i - 1);
                    PointF endpoint = (PointF) pointList.get(i + 1);
                    // k is the slope between the previous and next points, and b makes the line
                    // pass through the current point.
                    float k = (endpoint.y - prePoint.y) / (endpoint.x - prePoint.x);
                    float b = startPoint.y - k * startPoint.x;
                    double x = startPoint.x - (startPoint.x - prePoint.x) * SMOOTHNESS;
                    double y = k * x + b;
                    mControlPointList.add(new PointF((float) x, (float) y));
                    x = startPoint.x + (endpoint.x - startPoint.x) * SMOOTHNESS;
                    y = k * x + b;
                    mControlPointList.add(new PointF((float) x, (float) y));
                }
            }
        }
    }
    /**
     * Draws the acceptance band, every visible point and segment with the fill beneath it, then
     * the center ring and dashed line, and reports the value under the center to the Handler.
     */
    public void drawData(Canvas canvas) {
        int sizeCount = list.size();
        // Pulls the offset back when it passes the oldest entry. The mMoveDx != 0 guard keeps an
        // empty list at 0 instead of the negative bound mSpaceX * -1.
        if (mMoveDx >= mSpaceX * (list.size() - 1) && mMoveDx != 0) {
            mMoveDx = mSpaceX * (list.size() - 1);
        }
        drawRangeBackground(canvas);//绘制范围背景
        float firstDlta = -mMoveDx % mSpaceX;
        int whichSpace = (int) (Math.floor(mMoveDx / mSpaceX));
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);
        // currPosition - i - 1 is the entry in column i to the screen-left of the center, and
        // currPosition - i - 2 is its older neighbour one column further left.
        int currPosition = sizeCount - whichSpace;
        for (int i = 0; i <= halfCountSpacey; i++) {
            float lastData;
            float currData;
            // Indexes outside the list read as 0, which isRightData treats as no data.
            if (currPosition - i - 2 >= sizeCount || currPosition - i - 2 < 0) {
                lastData = 0;
            } else {
                lastData = (float) list.get(currPosition - i - 2).getVal();//取出数据
            }
            if (currPosition - i - 1 >= sizeCount || currPosition - i - 1 < 0) {
                currData = 0;
            } else {
                currData = (float) list.get(currPosition - i - 1).getVal();//取出数据
            }
            if ((currPosition - i - 1) < sizeCount && (currPosition - i - 1) >= 0) {
                HealthChartDataMod2 currItem = list.get(currPosition - i - 1);
                // An entry flagged with load 1 asks the hosting activity (context must be a
                // FetalChartActivity, or the cast fails) to load from the oldest ctime when
                // isMoveLeft, or the newest otherwise. Clearing the flag makes each flagged entry
                // trigger once. Only entries reached by this left-hand branch are checked.
                if (currItem.getLoad() == 1) {
                    if (isMoveLeft) {
                        ((FetalChartActivity) context).startLoadData(list.get(0).getCtime(), isMoveLeft);
                    } else {
                        ((FetalChartActivity) context).startLoadData(list.get(list.size() - 1).getCtime(), isMoveLeft);
                    }
                    currItem.setLoad(0);
                }
                // Values above 220 become 220.01 and nonzero values below 60 become 59.99.
                // isRightData accepts both exactly, so they still draw just outside the grid, and
                // the check at the ring colour turns them red. Example: 230 is drawn at
                // 160.01*mSpaceY. A 0 stays 0 and counts as missing.
                if (currData > 220) {
                    currData = 220.01f;
                }
                if (lastData > 220) {
                    lastData = 220.01f;
                }
                if (currData < 60 && currData != 0) {
                    currData = 59.99f;
                }
                if (lastData < 60 && lastData != 0) {
                    lastData = 59.99f;
                }
                float currLoc = (currData - 60) * mSpaceY;
                // A missing or invalid value is drawn as a faded ring at the midline, 80 units up,
                // which matches value 140.
                if (!isRightData(currData)) {
                    drawNoDataCircle(canvas, firstDlta + i * mSpaceX);
                } else {
                    // A segment to the older neighbour is drawn only when both values are valid.
                    // The white disc, one stroke width smaller, hides the segment inside the ring
                    // drawn next.
                    if ((currPosition - i - 2) < sizeCount && (currPosition - i - 2) >= 0 && isRightData(lastData)) {
                        float lastLoc = (lastData - 60) * mSpaceY;
                        canvas.drawLine(firstDlta + i * mSpaceX, currLoc, firstDlta + (i + 1) * mSpaceX, lastLoc, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(firstDlta + i * mSpaceX, currLoc, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    if (currData > 220 || currData < 60) {
                        mPaint.setColor(Color.RED);
                    }
                    canvas.drawCircle(firstDlta + i * mSpaceX, currLoc, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }
            float rightCurrData;
            float rightLastData;
            // Mirror of the left branch. currPosition + i - 1 is the entry i columns to the
            // screen-right, and currPosition + i is its newer neighbour. At i == 0 both branches
            // draw the center entry.
            if (currPosition + i - 1 >= sizeCount || currPosition + i - 1 < 0) {
                rightCurrData = 0;
            } else {
                rightCurrData = (float) list.get(currPosition + i - 1).getVal();
            }
            if (currPosition + i >= sizeCount || currPosition + i < 0) {
                rightLastData = 0;
            } else {
                rightLastData = (float) list.get(currPosition + i).getVal();
            }
            if ((currPosition + i - 1) < sizeCount && (currPosition + i - 1) >= 0) {
                if (rightCurrData > 220) {
                    rightCurrData = 220.01f;
                }
                if (rightLastData > 220) {
                    rightLastData = 220.01f;
                }
                if (rightCurrData < 60 && rightCurrData != 0) {
                    rightCurrData = 59.99f;
                }
                if (rightLastData < 60 && rightLastData != 0) {
                    rightLastData = 59.99f;
                }
                float rightCurrLoc = (rightCurrData - 60) * mSpaceY;
                if (!isRightData(rightCurrData)) {
                    drawNoDataCircle(canvas, -i * mSpaceX + firstDlta);
                } else {
                    if (currPosition + i < sizeCount && (currPosition + i) >= 0 && isRightData(rightLastData)) {
                        float rightLastLoc = (rightLastData - 60) * mSpaceY;
                        canvas.drawLine(firstDlta - i * mSpaceX, rightCurrLoc, firstDlta - (i + 1) * mSpaceX, rightLastLoc, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(-i * mSpaceX + firstDlta, rightCurrLoc, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    if (rightCurrData > 220 || rightCurrData < 60) {
                        mPaint.setColor(Color.RED);
                    }
                    canvas.drawCircle(-i * mSpaceX + firstDlta, rightCurrLoc, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }
            //左侧背景
            if ((currPosition - i - 2) < sizeCount && (currPosition - i - 2) >= 0) {
                float lastLoc = (lastData - 60) * mSpaceY;
                float currLoc = (currData - 60) * mSpaceY;
                if (!isRightData(lastData)) {
                    lastLoc = mSpaceY * 80;
                }
                if (!isRightData(currData)) {
                    currLoc = mSpaceY * 80;
                }
                drawBackground2(firstDlta, i, i + 1, currLoc, lastLoc, canvas);
            }
            //右侧背景
            if ((currPosition + i) < sizeCount && (currPosition + i) >= 0) {
                float rightLastLoc = (rightLastData - 60) * mSpaceY;
                float rightCurrLoc = (rightCurrData - 60) * mSpaceY;
                if (!isRightData(rightLastData)) {
                    rightLastLoc = mSpaceY * 80;
                }
                if (!isRightData(rightCurrData)) {
                    rightCurrLoc = mSpaceY * 80;
                }
                drawBackground2(firstDlta, -i, -(i + 1), rightCurrLoc, rightLastLoc, canvas);
            }
        }
        // The center line lies between corePosition, at or just right of it, and the older
        // corePosition1 one column to the left. The marker height is interpolated between them.
        float cT = 0;
        float corelinePst = mSpaceY;
        int coreSpace = (int) (mMoveDx / mSpaceX);
        int corePosition = sizeCount - coreSpace - 1;
        int corePosition1 = corePosition - 1;
        Log.i("corePosition", "corePosition=" + corePosition);
        if (corePosition < sizeCount && corePosition >= 0 && corePosition1 < sizeCount && corePosition1 >= 0) {
            cT = (float) list.get(corePosition).getVal();
            float cT2 = (float) list.get(corePosition1).getVal();
            if (cT > 220) {
                cT = 220.01f;
            }
            if (cT2 > 220) {
                cT2 = 220.01f;
            }
            if (cT < 60 && cT != 0) {
                cT = 59.99f;
            }
            if (cT2 < 60 && cT2 != 0) {
                cT2 = 59.99f;
            }
            if (isRightData(cT2) && isRightData(cT)) {
                // Example: mSpaceX 100, mSpaceY 1 and mMoveDx 250 give coreSpace 2. With values
                // 130 at corePosition and 150 at corePosition1, yA = 70 and yB = 90, so the marker
                // sits at 70 + 20*50/100 = 80, reported as 140.
                corelinePst = getYDataLoaction((cT2 - 60) * mSpaceY, (cT - 60) * mSpaceY, coreSpace * mSpaceX, mSpaceX);
            } else if ((mMoveDx % mSpaceX == 0) && isRightData(cT)) {
                // With one side invalid, the marker follows a valid center value only when the
                // offset is exactly on a column.
                corelinePst = (cT - 60) * mSpaceY;
            } else {
                corelinePst = mSpaceY * 80;
            }
            if (handler != null) {
                Message message = handler.obtainMessage();
                // what 101 carries the center value in data units as a Float, corelinePst/mSpaceY
                // + 60, and arg1 the corePosition index. A midline placement therefore reports
                // 140. A message is sent on every draw once a Handler is bound.
                message.what = 101;
                message.obj = corelinePst / mSpaceY + 60;
                message.arg1 = corePosition;
                message.sendToTarget();
            }
        } else if (corePosition == 0 && list.size() > 0) {
            cT = (float) list.get(corePosition).getVal();
            if (cT > 220) {
                cT = 220.01f;
            }
            if (cT < 60 && cT != 0) {
                cT = 59.99f;
            }
            if (isRightData(cT) && mMoveDx % mSpaceX == 0) {
                corelinePst = (cT - 60) * mSpaceY;
            } else {
                corelinePst = mSpaceY * 80;
            }
            Log.i("coreTiwen", "coreTiwen=" + cT);
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 101;
                message.obj = corelinePst / mSpaceY + 60;
                message.arg1 = corePosition;
                message.sendToTarget();
            }
        }
        // With no entries the marker rests on the midline.
        if (list.size() == 0) {
            corelinePst = mSpaceY * 80;//最开始没数据时候
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);//画一个圆用于遮挡线
        // The white disc hides the segment lines inside the center ring. The ring is red when cT
        // is outside 60–220, including the 0 that marks a missing value.
        canvas.drawCircle(0, corelinePst, circleOuterRadius - 1, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        if ((cT > 220 || cT < 60) && list.size() != 0) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(ColorCircle);
        }
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, corelinePst, circleOuterRadius, mPaint);//中心圆圈
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        // Dashes are 10 px on, 10 px off. The line runs from the top of the ring upward to y =
        // mViewHight, past the view's top edge. The path effect is cleared afterwards so later
        // strokes are solid.
        PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        mPaint.setPathEffect(effects);
        mPaint.setColor(Color.parseColor("#42c2db"));
        canvas.drawLine(0, corelinePst + circleOuterRadius + circleOuternerSize, 0, mViewHight, mPaint);

        mPaint.setPathEffect(null);
        drawBothSize(canvas);
    }
    private float circleInnerRadius;//小圈子半径
    private float circleOuterRadius;//大圈子半径
    private float circleOuternerSize;//大圈子半径线条大小
    /**
     * Fills the area between the baseline and a segment with a vertical gradient running from
     * mColorGradient2 at the baseline to mColorGradient1 at the higher end, at alpha 100. lastLoc
     * sets the height at startPosition and currLoc the height at endPosition. It restores stroke
     * style, no shader and full alpha afterwards.
     */
    public void drawBackground(float firstDlta, int startPosition, int endPosition, float lastLoc, float currLoc, Canvas canvas) {
        LinearGradient lg = new LinearGradient(0, 0, 0, lastLoc > currLoc ? lastLoc : currLoc, new int[]{mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(lg);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);
        Path path = new Path();
        path.moveTo(firstDlta + mSpaceX * startPosition, 0);
        path.lineTo(firstDlta + mSpaceX * startPosition, lastLoc - mPaint.getStrokeWidth());
        path.lineTo(firstDlta + mSpaceX * endPosition, currLoc - mPaint.getStrokeWidth());
        path.lineTo(firstDlta + mSpaceX * endPosition, 0);
        path.lineTo(firstDlta + mSpaceX * startPosition, 0);
        path.close();
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }
    /**
     * Clips the canvas to the area between the baseline and one segment, then draws the drawable
     * over the full width and view height so only that area shows. Heights sit one stroke width
     * below the line. save and restore remove the clip before the next call.
     */
    public void drawBackground2(float firstDlta, int startPosition, int endPosition, float lastLoc, float currLoc, Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(firstDlta + mSpaceX * startPosition, 0);
        path.lineTo(firstDlta + mSpaceX * startPosition, lastLoc - mPaint.getStrokeWidth());
        path.lineTo(firstDlta + mSpaceX * endPosition, currLoc - mPaint.getStrokeWidth());
        path.lineTo(firstDlta + mSpaceX * endPosition, 0);
        path.lineTo(firstDlta + mSpaceX * startPosition, 0);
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
    private int mColorGradient1;
    private int mColorGradient2;
    /**
     * Fills the band from 60 to 100 units above the baseline, values 120 to 160, across both
     * halves of the width.
     */
    private void drawRangeBackground(Canvas canvas) {
        mPaint.setColor(rangeColor);//范围背景
        mPaint.setStyle(Paint.Style.FILL);
        //向左
        canvas.drawRect(0, 100 * mSpaceY, -mViewWidth / 2, 60 * mSpaceY, mPaint);
        //向右
        canvas.drawRect(0, 100 * mSpaceY, mViewWidth / 2, 60 * mSpaceY, mPaint);
    }
    private int rangeColor;
    private float[] widths = new float[2];//无数组会报错

    /**
     * Uses the paint's current colour and style at alpha 100, then restores full alpha.
     */
    private void drawNoDataCircle(Canvas canvas, float current) {
        mPaint.setAlpha(100);
        canvas.drawCircle(current, mSpaceY * 80, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);//恢复
    }


    /**
     * Linear interpolation between yA at xA and yB at xA + Distance, evaluated at the current
     * mMoveDx.
     */
    public float getYDataLoaction(float yB, float yA, float xA, float Distance) {
        return ((yB - yA) / Distance) * (mMoveDx - xA) + yA;
    }

    /**
     * Accepts 60 to 220 inclusive, plus the exact clamp values 220.01f and 59.99f that drawData
     * substitutes. 0 and any other value outside the range are rejected.
     */
    private boolean isRightData(float data) {
        if (data <= 220 && data >= 60) {
            return true;
        } else if (data == 220.01f || data == 59.99f) {
            return true;
        }
        return false;
    }

    /**
     * Adds entries and redraws. isCreateData clears the list and resets the offset first.
     * isMoveLeft puts the new entries in front of index 0; otherwise they go after the last index.
     */
    public void bindHandler(Handler netHandler, List<HealthChartDataMod2> data, boolean isCreateData, boolean isMoveLeft) {
        if (isCreateData) {
            mMoveDx = 0;
            list.clear();
        }
        // Only the first Handler passed is kept, here and in bindHandlerPosition.
        if (handler == null) {
            handler = netHandler;
        }
        if (isMoveLeft) {
            list.addAll(0, data);
        } else {
            list.addAll(data);
            if (!isCreateData) {
                // The offset counts from the last entry, so appending shifts it by the added
                // columns to keep the same entry centred. Example: 3 entries at mSpaceX 50 add
                // 150. Before the first measured draw mSpaceX is 0 and the offset is unchanged.
                mMoveDx += mSpaceX * data.size();
            }
        }
        drawView();
        postInvalidate();
    }

    /**
     * 插入数据并移动到与 date 相同日期的位置
     */
    public void bindHandlerPosition(Handler netHandler, List<HealthChartDataMod2> data, String date) {
        if (handler == null) {
            handler = netHandler;
        }
        // After the insert, data.get(i) is at list index i, so mMoveDx = (size-1-i)*mSpaceX
        // centres it. The last match in data wins, and with no match the offset is unchanged.
        list.addAll(0, data);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCdate().equals(date)) {
                mMoveDx = (list.size() - 1 - i) * mSpaceX;
            }
        }
        drawView();
        postInvalidate();
    }

    /**
     * Empties the entries and redraws. The offset and column count are kept.
     */
    public void clearData() {
        list.clear();
        drawView();
        postInvalidate();
    }

    /**
     * The surface now exists, so lockCanvas returns a canvas and this draw can measure the view.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // event.getAction() == MotionEvent.ACTION_DOWN判断为触摸事件，getEdgeFlags得到“边缘标志”，这两个条件同时成立的时候，返回false
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0)) {
            // A down event carrying edge flags is not consumed.
            return false;
        } else {
            obtainVelocityTracker(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts as a drag; zoom mode stays on from a second pointer
                    // until the next down event.
                    mX = event.getX();
                    isZoom = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() == 2) {
                        isZoom = true;
                        mX1 = event.getX(0);
                        mX2 = event.getX(1);
                        // positionBefore holds the finger distance at pinch start and is not
                        // updated while moving, so every step compares against that start
                        // distance.
                        positionBefore = Math.abs(mX1 - mX2);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isZoom) {//滑动
                        if (mX != event.getX()) {
                            if ((mX - event.getX()) > 0) {
                                isMoveLeft = false;
                            } else {
                                isMoveLeft = true;
                            }
                            // Moving the finger toward larger x raises the offset and brings older
                            // entries to the center. The lower clamp stops at the newest entry,
                            // the upper at the oldest, and Math.max keeps an empty list at 0.
                            mMoveDx = mMoveDx - mX + event.getX();
                            if (mMoveDx < 0) {
                                mMoveDx = 0;
                            }
                            if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                                mMoveDx = Math.max(0, mSpaceX * (list.size() - 1));
                            }
                            mX = event.getX();
                            drawView();
                            postInvalidate();
                        }
                    } else {
                        if (event.getPointerCount() == 2 && (mX1 != event.getX(0) || mX2 != event.getX(1))) {
                            positionAfter = Math.abs(event.getX(0) - event.getX(1));
                            positionLast = positionAfter - positionBefore;
                            // Spreading the fingers gives fewer, wider columns. Example: start
                            // distance 300 and now 450 gives +150, so addSize is -1; a distance of
                            // 900 gives +600 and -2. Each move event that changes either pointer
                            // applies one step, which drawView clamps.
                            if (positionLast > 0) {//首先判断是缩放还是放大
                                if (positionLast > 500) { //这样是快变小
                                    addSize = -2;
                                } else {
                                    addSize = -1;
                                }
                            } else {
                                if (positionLast < -500) { //这样是快变大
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
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, an offset between columns snaps to a whole column: rounded up
                    // when isMoveLeft, down otherwise. Example: 230 at mSpaceX 100 with isMoveLeft
                    // snaps to 300.
                    if ((mMoveDx / mSpaceX) != (int) (mMoveDx / mSpaceX)) {
                        int isCanTeZhu = 0;
                        if (isMoveLeft) {

                            isCanTeZhu = (int) (Math.ceil(mMoveDx / mSpaceX));
                        } else {

                            isCanTeZhu = (int) (Math.floor(mMoveDx / mSpaceX));
                        }
                        postInvalidate(mMoveDx, isCanTeZhu * mSpaceX);
                    }
                    releaseVelocityTracker();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
    /**
     * Animates the offset from toX to Xis in two equal steps posted at 0 and 10 ms. Example: 230
     * to 300 moves through 265 to 300. Nothing moves until a Handler is bound. The no-argument
     * postInvalidate() inside run is the View method.
     */
    public void postInvalidate(final float toX, final float Xis) {
        float offsetX = Xis - toX;
        final float dx = offsetX / 2;
        for (int i = 0; i <2; i++) {
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoveDx += dx;
                        drawView();
                        postInvalidate();
                    }
                }, i * 10);
        }

    }

    float positionBefore = 0;
    float positionAfter = 0;
    float positionLast = 0;

    /**
     * Returns the tracker to its pool at the end of a gesture so the next one obtains a fresh
     * tracker.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Creates the tracker on the first event of a gesture and feeds it every event.
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
}
