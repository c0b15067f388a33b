/*
 * Draws a scrollable, pinch-zoomable temperature chart on a SurfaceView. Callers feed
 * ForeHeadChartPoint lists through bindHandler or bindHandlerPosition, and every data change or
 * touch step calls drawView. drawView locks the surface canvas and paints, in order, the grid and
 * normal band, the connectors and point circles, the labels, and a centered marker. All drawing
 * indexes the shared list from its end: mMoveDx, a pixel scroll offset, decides which point sits
 * at the horizontal center. While drawing, the chart reports the temperature under the marker to
 * the bound Handler as message 101, and sends 102 when the marker is tapped. It also asks
 * TemperatureChartActivity to load data when a flagged point is drawn.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.function.forehead.model.ForeHeadChartPoint;
import com.calladex.health.function.forehead.view.TemperatureChartActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class TemperatureLineChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    /**
     * Temperature used to place readings that parse to 0 (no reading): their connectors and
     * no-data circles are drawn at this height instead of at the chart floor.
     */
    private final float defaultValue = BodyTemperatureConfig.Companion.isC() ? TemperatureUnitConfig.CELSIUS_LEVEL_NORMAL_MIN : TemperatureUnitConfig.FAHRENHEIT_LEVEL_NORMAL_MIN;
    /**
     * Number of point intervals across the full width; mSpaceX is mViewWidth divided by it. Pinch
     * zoom keeps it within 6..30 in portrait or 15..51 in landscape, so a larger value means
     * denser points.
     */
    private int mCountsofSizeSpacey = 8; // 屏幕内X轴的区间数
    /**
     * Scroll offset in pixels counted from the end of list. 0 centers the last point, and mSpaceX
     * * k centers index len - 1 - k. Touch scrolling keeps it within 0..mSpaceX * (len - 1). A
     * value that is not a whole multiple of mSpaceX leaves the center between two points.
     */
    private float mMoveDx = 0;
    /**
     * mX is the last x seen while dragging; mDownX is the x at ACTION_DOWN, used for the click
     * distance test.
     */
    private float mX = 0, mDownX = 0;
    private float mY = 0;
    private float mX1 = 0;
    private float mX2 = 0;
    /**
     * Points drawn on each side of the center; drawView recomputes it as mCountsofSizeSpacey / 2
     * whenever the count changes.
     */
    private int halfCountSpacey = 4;
    /**
     * Whole-degree bounds of the Y axis, one grid row per degree; BBT mode overwrites both in
     * drawView.
     */
    private float MaxCount = BodyTemperatureConfig.Companion.isC() ? TemperatureUnitConfig.CELSIUS_MAX : TemperatureUnitConfig.FAHRENHEIT_MAX; // *** Y 轴数字最大值
    private float MinCount = BodyTemperatureConfig.Companion.isC() ? TemperatureUnitConfig.CELSIUS_MIN : TemperatureUnitConfig.FAHRENHEIT_MIN;
    private SurfaceHolder holder;
    /**
     * Stays 0 until the first draw that gets a canvas, so offsets computed from it before then
     * come out as 0.
     */
    private int mSpaceX; // X轴两点间的宽度.
    private int mSpaceY; // Y轴两点间的宽度.
    /**
     * widths[0] receives the pixel width of the digit 8 at the 9dp label size. It serves as a unit
     * to shift label positions.
     */
    private float widths[] = new float[2];
    private Paint mPaint;
    /**
     * Points shown by the chart. bindHandler prepends or appends to it, and every draw indexes it
     * relative to its end.
     */
    List<ForeHeadChartPoint> list;
    private int mViewHight;
    private int mViewWidth;
    private Handler handler;
    /**
     * True when the last drag moved the finger toward larger x. It picks the snap direction on
     * release and gates the load request in drawData.
     */
    private boolean isMoveLeft = false;
    private VelocityTracker mVelocityTracker;
    private int ColorSe = 0;
    private int ColorQe = 0;
    private int mColorGradient1;
    private int mColorGradient2;
    private float centerX;
    private float centerY;
    /**
     * Marker y from the last drawData, in the flipped canvas coordinates; clickView converts it
     * back to a screen y.
     */
    private int lastposition = 0;
    private int ColorCircle = 0;
    private int ColorText = 0;
    /**
     * 如果move的位移大于MAX_DISTANCE_FOR_CLICK，则不算点击
     */
    private static final int MAX_DISTANCE_FOR_CLICK = 100;
    private static final int MAX_INTERVAL_FOR_CLICK = 250;
    private String TAG = "MyLineView";
    /**
     * 内圆的颜色
     */
    private int innerCircleColor = 0xFFF8F8F8;
    /**
     * 背景色
     */
    private int backgroundColor = 0xFFF8F8F8;
    /**
     * 虚线颜色
     */
    private int dottedLineColor = 0xFFF4C8E0;
    /**
     * 异常温度
     */
    private int abnormalColor = 0xFFF97F00;
    /**
     * Pending change to mCountsofSizeSpacey from one pinch step. drawView applies it and resets it
     * to 0.
     */
    private int addSize = 0;
    /**
     * 半径
     */
    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;
    /**
     * Set when a second finger goes down and cleared only by the next ACTION_DOWN, so
     * single-finger moves do not scroll until a new gesture starts.
     */
    private boolean isZoom = false;
    private boolean isLandSpace = false;//是否横屏

    /**
     * 是否是填写体温
     */
    private boolean isDataCollection = false;

    /**
     * 手指抬起的位置
     */
    int mTempX = 0;
    int mTempY = 0;

    public boolean isDataCollection() {
        return isDataCollection;
    }

    public void setDataCollection(boolean dataCollection) {
        isDataCollection = dataCollection;
    }


    /**
     * BBT mode switches drawView to fixed axis ranges. It also leaves out the normal band and the
     * abnormal coloring.
     */
    public void setIsBBT(boolean bbt) {
        this.isBBT = bbt;
    }

    /**
     * 是否是BBT曲线
     */
    private boolean isBBT = false;

    /**
     * 高低值
     */
    private float high = BodyTemperatureConfig.Companion.isC() ? TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN4 : TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN4;
    /**
     * bindHandler replaces high with an age-based threshold, while low stays the normal minimum.
     * Readings at or above high or below low are colored as abnormal, and the band between the two
     * is shaded.
     */
    private float low = BodyTemperatureConfig.Companion.isC() ? TemperatureUnitConfig.CELSIUS_LEVEL_NORMAL_MIN : TemperatureUnitConfig.FAHRENHEIT_LEVEL_NORMAL_MIN;

    /**
     * Age in days taken from the first point of the last bindHandler call; it selects which high
     * threshold applies.
     */
    private int userBornDays;



    /**
     * 缩放
     */

    float mMoveDxBefore = 0;
    /**
     * Pinch state. positionBefore is the finger distance when the second finger went down,
     * positionAfter is the current distance, and positionLast is their difference.
     */
    float positionBefore = 0;
    float positionAfter = 0;
    float positionLast = 0;

    public TemperatureLineChart(Context context) {
        super(context);
        initView(context);
    }

    Context context;
    Drawable drawable;

    public TemperatureLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemperatureLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public TemperatureLineChart(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }


    /**
     * 初始化页面
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        // Landscape starts with 15 intervals so more points fit; portrait keeps the field defaults
        // of 8 and 4.
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mCountsofSizeSpacey = 15;
            halfCountSpacey = mCountsofSizeSpacey / 2;
            isLandSpace = true;
        }

        ColorQe = context.getResources().getColor(R.color.twxylineqianse);
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        ColorCircle = context.getResources().getColor(R.color.nice_temperature_line_color);//曲线颜色
        ColorText = context.getResources().getColor(R.color.twxylinetext);//文字颜色
        mColorGradient1 = context.getResources().getColor(R.color.nice_temperature_yinying_kaishi);//渐变
        mColorGradient2 = context.getResources().getColor(R.color.nice_temperature_yinying_jieshu);

        // Point radius, marker ring radius and ring stroke width are converted from dp to pixels
        // once here.
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 4.5f);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 6.5f);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2f);
        drawable = ContextCompat.getDrawable(context, R.drawable.tiwen_jianbian);
        mPaint = new Paint(); // 设置画笔
        mPaint.setTextSize(DensityUtil.dipTpx(context, 9)); // 字体大小
        // Measures one digit at the label size into widths before any drawing uses it.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true); // 去锯齿
        holder = this.getHolder();
        // Registering the callback lets surfaceCreated draw the first frame. The drawView call
        // below returns at once while no surface exists yet.
        holder.addCallback(this);
        mPaint.setStrokeCap(Cap.ROUND);
        list = new ArrayList<ForeHeadChartPoint>();
        this.setOnTouchListener(this);
        drawView();
        postInvalidate();
    }


    /**
     * 绑定Handler
     *
     * @param mhandler
     */
    public void bindHandler(Handler mhandler, List<ForeHeadChartPoint> listPoint, boolean isClear, boolean isAddHead) {
        // The age comes from the first incoming point. An empty list or empty days value uses
        // 1000, which falls in the last tier. A non-numeric days string makes parseInt throw.
        if (listPoint == null || listPoint.size() == 0 || TextUtils.isEmpty(listPoint.get(0).getDays())) {
            userBornDays = 1000;
        } else {
            // 这里取的是第一个数据的出生天数
            userBornDays = Integer.parseInt(listPoint.get(0).getDays());
        }
        boolean isChinese = BodyTemperatureConfig.Companion.isC();
        // Picks the high threshold by age tier: under 90 days, 90 to 179, 180 to 364, then 365 and
        // over, each in the current unit.
        if (userBornDays < 90) {
            high = isChinese ? TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN1 : TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN1;
        } else if (userBornDays >= 90 && userBornDays < 180) {
            high = isChinese ? TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN2 : TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN2;
        } else if (userBornDays >= 180 && userBornDays < 365) {
            high = isChinese ? TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN3 : TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN3;
        } else {
            high = isChinese ? TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN4 : TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN4;
        }


        // Clearing also resets the offset, so the last point of the new data is centered.
        if (isClear) {
            list.clear();
            mMoveDx = 0;
        }

        // Only the first handler is kept; later calls with a different handler keep sending to the
        // first one.
        if (handler == null) {
            handler = mhandler;
        }

        // Prepended points take lower indices, and since mMoveDx counts from the end, the centered
        // point stays put. Appended points move the end, so the offset grows by one spacing per
        // point to keep the same point centered. For example, 3 points at mSpaceX 90 add 270.
        if (isAddHead) {
            list.addAll(0, listPoint);
        } else {
            list.addAll(listPoint);
            if (!isClear) {
                mMoveDx += mSpaceX * listPoint.size();
            }
        }
        drawView();
        postInvalidate();
    }

    /**
     * 绑定Handler 定位
     *
     * @param mhandler
     */
    public void bindHandlerPosition(Handler mhandler, List<ForeHeadChartPoint> listPoint, String cdate) {
        if (handler == null) {
            handler = mhandler;
        }
        // Prepends the points, then centers the last entry whose cdate equals the given value. For
        // 10 points, a match at index 6 and mSpaceX 80 give mMoveDx 240, so startIndex is 3 and
        // the center index is 10 - 3 - 1 = 6. Without a match the offset is unchanged.
        list.addAll(0, listPoint);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCdate().equals(cdate)) {
                if (list.get(i).getCdate().equals(cdate)) {
                    mMoveDx = mSpaceX * (list.size() - 1 - i);
                }
            }
        }

        drawView();
        postInvalidate();
    }



    /**
     * 绘制图表
     */
    public void drawView() {
        // lockCanvas gives null while no surface exists, and the draw is skipped. Every path that
        // did get a canvas ends with unlockCanvasAndPost.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;
        boolean isChinese = BodyTemperatureConfig.Companion.isC();
        // BBT mode sets fixed ranges of 34..39 in Celsius or 94..105 in Fahrenheit. These fields
        // are not put back when isBBT later becomes false.
        if (isBBT) {
            MaxCount = isChinese ? 39f : 105f;
            MinCount = isChinese ? 34f : 94f;
        }

        // The first draw that has a canvas fixes the view size, mSpaceY and the center for the
        // life of the instance. Later draws only rescale the X spacing.
        if (mViewWidth == 0) {
            // 第一次进入界面的时候，会调用
            mViewWidth = this.getWidth();
            mViewHight = this.getHeight();
            mSpaceX = mViewWidth / mCountsofSizeSpacey;

            // One row per degree, plus one extra row for the date band below the axis. At 600px
            // high with 34..39 this is 600 / 6 = 100px per degree. The int cast truncates a
            // fractional range.
            mSpaceY = mViewHight / ((int) (MaxCount - MinCount + 1));
            centerX = mViewWidth / 2;
            centerY = mViewHight / 2;

        } else {
            // Applies the pending pinch step, then clamps the interval count to the limits of the
            // current orientation.
            mCountsofSizeSpacey += addSize;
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

            // Index offset of the centered point under the old spacing, so that zooming keeps the
            // same point centered. For example, mMoveDx 250 at spacing 100 gives 2; with 10
            // intervals on an 800px view the spacing becomes 80 and the offset becomes 160. While
            // zooming, this snaps the offset to a whole point and clamps it to the list.
            int mMoveDxTemp = (int) (mMoveDx / mSpaceX);
            halfCountSpacey = mCountsofSizeSpacey / 2;
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            if (isZoom) {
                mMoveDx = mMoveDxTemp * mSpaceX;
                if (mMoveDx < 0) {
                    mMoveDx = 0;
                }

                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }

                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
            }
        }

        // The canvas is next moved so that the origin is the horizontal center on the axis line,
        // one row above the bottom, and then rotated 180 degrees. After that, positive y points up
        // and positive x points left on screen, which is where lower-index points are drawn.
        // drawText rotates back before writing labels.
        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Style.FILL);//背景
        // 画布移动(drawed)
        canvas.translate(mViewWidth / 2, mViewHight - mSpaceY);
        // 上下翻转(drawed)
        canvas.rotate(180, 0, 0);
        // Grid goes first so that connectors, circles and labels are painted over it.
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        drawData(canvas);
        drawText(canvas);
        drawBothSize(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * 绘制辅助线
     *
     * @param canvas Canvas
     */
    public void drawLineXY(Canvas canvas) {
        mPaint.setColor(ColorSe);// 灰色内线条
        mPaint.setStrokeWidth(1);

        // startIndex is how many whole spacings the view is scrolled. The remainder -mMoveDx %
        // mSpaceX is zero or negative and shifts every column toward screen right by the partial
        // scroll.
        int startIndex = (int) Math.floor(mMoveDx / mSpaceX);
        float mMoveDxTemp = -mMoveDx % mSpaceX;

        // For each step i, index0 is the point drawn at +i spacings and index1 the one at -i
        // spacings. At 13 or more intervals in portrait, or 19 in landscape, only points whose
        // third dash-separated cdate field is a multiple of 7 or equal to 1 get a vertical line.
        for (int i = 0; i <= halfCountSpacey; i++) {
            int index0 = list.size() - startIndex - i - 1;
            int index1 = list.size() - startIndex + i - 1;
            boolean isPositive = false;
            boolean isNegative = false;

            if (index0 >= 0 && index0 < list.size()) {
                ForeHeadChartPoint point = list.get(index0);
                if (point.getCdate() != null) {
                    String[] firstNodes = point.getCdate().split("-");
                    if (isLandSpace) {
                        if (mCountsofSizeSpacey < 19 || Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                            isPositive = true;
                        }
                    } else {
                        if (mCountsofSizeSpacey < 13 || Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                            isPositive = true;
                        }
                    }
                }
            }

            if (index1 >= 0 && index1 < list.size()) {
                ForeHeadChartPoint point = list.get(index1);
                if (point.getCdate() != null) {
                    String[] firstNodes = point.getCdate().split("-");
                    if (isLandSpace) {
                        if (mCountsofSizeSpacey < 19) {
                            isPositive = true;
                            isNegative = true;
                        } else if (Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                            isNegative = true;
                        }
                    } else {
                        if (mCountsofSizeSpacey < 13) {
                            isNegative = true;
                        } else if (Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                            isNegative = true;
                        }
                    }

                }
            }

            // Lines beyond half the width are skipped. At i 0 only the center column is drawn, so
            // it is not drawn twice.
            if ((i * mSpaceX + mMoveDxTemp < halfCountSpacey * mSpaceX) && isPositive)
                canvas.drawLine(i * mSpaceX + mMoveDxTemp, 0, i * mSpaceX + mMoveDxTemp,
                        this.mViewHight, mPaint); // 竖线

            if (i == 0)
                continue;
            if ((-i * mSpaceX + mMoveDxTemp > -halfCountSpacey * mSpaceX) && isNegative)
                canvas.drawLine(-i * mSpaceX + mMoveDxTemp, 0,
                        -i * mSpaceX + mMoveDxTemp, this.mViewHight, mPaint); // 竖线
        }
        // One horizontal line per degree, from the axis up to MaxCount, spanning the full width.
        for (int i = 0; i <= MaxCount - MinCount; i++) {
            canvas.drawLine(0, toY(i), -mViewWidth / 2, toY(i), mPaint); // 横线(从原点到屏幕左边)
            canvas.drawLine(0, toY(i), mViewWidth / 2, toY(i), mPaint); // 横线(从原点到屏幕右边)
        }

        // Outside BBT mode, dashed lines mark the low and high thresholds and a translucent
        // rectangle fills the band between them.
        if (!isBBT) {
            DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
            mPaint.setPathEffect(effects);
            mPaint.setColor(Color.parseColor("#66e469ae"));
            canvas.drawLine(-mViewWidth, toY(low - MinCount), mViewWidth, toY(low - MinCount), mPaint);
            canvas.drawLine(-mViewWidth, toY(high - MinCount), mViewWidth, toY(high - MinCount), mPaint);
            mPaint.setPathEffect(null);
            mPaint.setColor(Color.parseColor("#1ae469ae"));
            canvas.drawRect(-mViewWidth, toY(low - MinCount), -mViewWidth, toY(high - MinCount), mPaint);
            canvas.drawRect(-mViewWidth, toY(low - MinCount), mViewWidth, toY(high - MinCount), mPaint);
        }
    }

    /**
     * Only sets the paint to the filled background color; nothing is drawn here.
     */
    public void drawBothSize(Canvas canvas) {
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(backgroundColor);// 两侧填充颜色
    }

    /**
     * 绘制曲线
     */
    public void drawData(Canvas canvas) {
        int len = list.size();
        float mMoveDxTemp = -mMoveDx % mSpaceX;
        int startIndex = (int) Math.floor(mMoveDx / mSpaceX);

        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 2));
        // Each step i handles two points. The positive side draws index start - i - 1 at +i
        // spacings and connects it to the next lower index. The negative side draws index start +
        // i - 1 at -i spacings and connects it to the next higher index. Together they cover each
        // visible segment once, and both sides draw the center point.
        for (int i = 0; i <= halfCountSpacey; i++) {
            int start = len - startIndex;
            int currentIndex;
            int nextIndex;
            float currentTemp = 0;
            float nextTemp = 0;

            // 右侧坐标
            currentIndex = start - i - 1;
            nextIndex = start - i - 2;

            // A parsed 0 means no reading. In Fahrenheit mode, an empty Fahrenheit value falls
            // back to converting the Celsius one.
            if (nextIndex < len && nextIndex >= 0) {
                ForeHeadChartPoint data0 = list.get(nextIndex);
                if (BodyTemperatureConfig.Companion.isC()) {
                    nextTemp = parseString(data0.getCentigrade());
                } else {
                    nextTemp = parseString(data0.getFahrenheit());
                    if (nextTemp == 0) {
                        nextTemp = TemperatureUnitConfig.cTf(parseString(data0.getCentigrade()));
                    }
                }


            }

            if (currentIndex < len && currentIndex >= 0) {
                ForeHeadChartPoint data1 = list.get(currentIndex);
                if (BodyTemperatureConfig.Companion.isC()) {
                    currentTemp = parseString(data1.getCentigrade());
                } else {
                    currentTemp = parseString(data1.getFahrenheit());
                    if (currentTemp == 0) {
                        currentTemp = TemperatureUnitConfig.cTf(parseString(data1.getCentigrade()));
                    }
                }

            }

            if (currentIndex < len && currentIndex >= 0) {
                ForeHeadChartPoint data1 = list.get(currentIndex);
                // A point with load 1 asks the host activity for older data while the user scrolls
                // toward older points. The flag is cleared only then, so each point triggers at
                // most once. context must be a TemperatureChartActivity when such a point is
                // drawn, or the cast throws. The request passes the ctime of the oldest loaded
                // point (index 0).
                if (data1.getLoad() == 1) {
                    if (isMoveLeft == true) {
                        ((TemperatureChartActivity) context).startLoadData(list.get(0).getCtime(), isMoveLeft);// 请求新数据
                        data1.setLoad(0);
                    }
                }

                // Readings past the axis are pinned 0.01 beyond it, so that isRightData still
                // accepts them and they sit just outside the grid. A 0 is left alone because it
                // marks a missing reading.
                if (currentTemp > MaxCount) {
                    currentTemp = MaxCount + 0.01f;
                }

                if (nextTemp > MaxCount) {
                    nextTemp = MaxCount + 0.01f;
                }

                if (currentTemp < MinCount && currentTemp != 0) {
                    currentTemp = MinCount - 0.01f;
                }

                if (nextTemp < MinCount && nextTemp != 0) {
                    nextTemp = MinCount - 0.01f;
                }

                float coreY0 = toY(currentTemp - MinCount);

                if (nextIndex < len && nextIndex >= 0) {
                    float coreY1 = toY(nextTemp - MinCount);
                    // A missing end is moved to the defaultValue height so the connector still has
                    // a place to end.
                    if (currentTemp == 0) {
                        coreY0 = toY(defaultValue - MinCount);
                    }
                    if (nextTemp == 0) {
                        coreY1 = toY(defaultValue - MinCount);
                    }
                    // The condition reduces to currentTemp being 0. On both sides a segment is
                    // dashed when its higher-index end has no reading; the negative side checks
                    // nextTemp for the same reason.
                    if ((currentTemp == 0 && nextTemp == 0) || (currentTemp == 0 && nextTemp != 0)) {
                        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                        mPaint.setPathEffect(effects);
                        mPaint.setColor(dottedLineColor);
                    }


                    // The segment is shortened by the circle radius at both ends along its own
                    // angle, so it meets the circle edges instead of crossing them. With radius
                    // 9px and a rise equal to mSpaceX, the angle is 45 degrees and both offsets
                    // are ceil(6.36) = 7px. The sign of sinL follows which temperature is larger.
                    float circleR = circleInnerRadius;
                    double At = Math.atan((double) (Math.abs(coreY1 - coreY0)) / (double) mSpaceX);
                    int cosL = (int) Math.ceil(circleR * Math.cos(At));
                    int sinL = (int) Math.ceil(circleR * Math.sin(At));
                    if (nextTemp > currentTemp) {
                        canvas.drawLine((i) * mSpaceX + mMoveDxTemp + cosL, coreY0 + sinL,
                                (i + 1) * mSpaceX + mMoveDxTemp - cosL, coreY1 - sinL, mPaint);
                    } else {
                        canvas.drawLine((i) * mSpaceX + mMoveDxTemp + cosL, coreY0 - sinL,
                                (i + 1) * mSpaceX + mMoveDxTemp - cosL, coreY1 + sinL, mPaint);
                    }
                    // Restores the solid curve paint so a dashed segment does not affect the
                    // circle or the next iteration.
                    mPaint.setPathEffect(null);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                }
                // Values outside the axis that are not a clamp sentinel get the faint no-data
                // circle at the default height. This includes a missing 0 whenever MinCount is
                // above 0.
                if (!isRightData(currentTemp)) {
                    drawNoDataCircle(canvas, (i) * mSpaceX + mMoveDxTemp);
                } else {

                    mPaint.setStyle(Style.STROKE);


                    // Red marks pinned out-of-range values. Outside BBT mode, the abnormal color
                    // then replaces it for readings at or above high or below low.
                    if (currentTemp > MaxCount || currentTemp < MinCount) {
                        mPaint.setColor(0xFFFF0000);
                    }

                    if (!isBBT) {
                        if (currentTemp >= high || currentTemp < low) {
                            mPaint.setColor(abnormalColor);
                        }
                        // Points with is_med 1 are drawn as a filled white halo with a filled
                        // orange dot instead of an outlined circle.
                        if (data1.is_med == 1) {
                            mPaint.setStyle(Style.FILL);
                            mPaint.setColor(getResources().getColor(R.color.white));
                            canvas.drawCircle((i) * mSpaceX + mMoveDxTemp, coreY0, circleOuterRadius, mPaint);
                            mPaint.setColor(getResources().getColor(R.color.orange));
                            canvas.drawCircle((i) * mSpaceX + mMoveDxTemp, coreY0, circleInnerRadius, mPaint);
                        } else {
                            canvas.drawCircle((i) * mSpaceX + mMoveDxTemp, coreY0, circleInnerRadius, mPaint);
                        }
                    } else {
                        canvas.drawCircle((i) * mSpaceX + mMoveDxTemp, coreY0, circleInnerRadius, mPaint);
                    }

                    // Restores the curve color and stroke style that the filled medication dot or
                    // abnormal coloring changed.
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);


                }

            }

            // 左侧坐标
            currentIndex = start + i - 1;
            // The mirror side: current is start + i - 1, and next is the higher index start + i,
            // drawn toward negative x.
            nextIndex = start + i;
            currentTemp = 0;
            nextTemp = 0;

            if (currentIndex < len && currentIndex >= 0) {
                ForeHeadChartPoint data1 = list.get(currentIndex);
                if (BodyTemperatureConfig.Companion.isC()) {
                    currentTemp = parseString(data1.getCentigrade());
                } else {
                    currentTemp = parseString(data1.getFahrenheit());
                    if (currentTemp == 0) {
                        currentTemp = TemperatureUnitConfig.cTf(parseString(data1.getCentigrade()));
                    }
                }

            }

            if (nextIndex < len && nextIndex >= 0) {
                ForeHeadChartPoint data0 = list.get(nextIndex);
                if (BodyTemperatureConfig.Companion.isC()) {
                    nextTemp = parseString(data0.getCentigrade());
                } else {
                    nextTemp = parseString(data0.getFahrenheit());
                    if (nextTemp == 0) {
                        nextTemp = TemperatureUnitConfig.cTf(parseString(data0.getCentigrade()));
                    }
                }


            }

            if (currentIndex < len && currentIndex >= 0) {
                if (currentTemp > MaxCount) {
                    currentTemp = MaxCount + 0.01f;
                }
                if (nextTemp > MaxCount) {
                    nextTemp = MaxCount + 0.01f;
                }
                if (currentTemp < MinCount && currentTemp != 0) {
                    currentTemp = MinCount - 0.01f;
                }
                if (nextTemp < MinCount && nextTemp != 0) {
                    nextTemp = MinCount - 0.01f;
                }

                float coreY0 = toY(currentTemp - MinCount);

                if (nextIndex < len && nextIndex >= 0) {
                    float coreY1 = toY(nextTemp - MinCount);
                    if (currentTemp == 0) {
                        coreY0 = toY(defaultValue - MinCount);
                    }
                    if (nextTemp == 0) {
                        coreY1 = toY(defaultValue - MinCount);
                    }
                    // 缺失数据用虚线连接
                    if ((currentTemp == 0 && nextTemp == 0) || (currentTemp != 0 && nextTemp == 0)) {
                        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                        mPaint.setPathEffect(effects);
                        mPaint.setColor(dottedLineColor);
                    }
                    // 连线避开圆圈
                    float circleR = circleInnerRadius;

                    double At = Math.atan((double) (Math.abs(coreY1 - coreY0)) / (double) mSpaceX);
                    int cosL = (int) Math.ceil(circleR * Math.cos(At));
                    int sinL = (int) Math.ceil(circleR * Math.sin(At));
                    if (nextTemp > currentTemp) {
                        canvas.drawLine(-(i) * mSpaceX - cosL + mMoveDxTemp, coreY0 + sinL,
                                -(i + 1) * mSpaceX + cosL + mMoveDxTemp, coreY1 - sinL, mPaint);
                    } else {
                        canvas.drawLine(-(i) * mSpaceX - cosL + mMoveDxTemp, coreY0 - sinL,
                                -(i + 1) * mSpaceX + cosL + mMoveDxTemp, coreY1 + sinL, mPaint);
                    }
                    mPaint.setPathEffect(null);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                }

                // The same no-data, out-of-range, abnormal and medication rules as the positive
                // side, mirrored to negative x.
                if (!isRightData(currentTemp)) {
                    drawNoDataCircle(canvas, -(i) * mSpaceX + mMoveDxTemp);
                } else {
                    mPaint.setColor(ColorCircle);

                    mPaint.setStyle(Style.STROKE);
                    if (currentTemp > MaxCount || currentTemp < MinCount) {
                        mPaint.setColor(0xFFFF0000);
                    }


                    if (!isBBT) {
                        if (currentTemp >= high || currentTemp < low) {
                            mPaint.setColor(abnormalColor);
                        }
                        if (list.get(currentIndex).is_med == 1) {
                            mPaint.setStyle(Style.FILL);
                            mPaint.setColor(getResources().getColor(R.color.white));
                            canvas.drawCircle(-(i) * mSpaceX + mMoveDxTemp, coreY0, circleOuterRadius, mPaint);
                            mPaint.setColor(getResources().getColor(R.color.orange));
                            canvas.drawCircle(-(i) * mSpaceX + mMoveDxTemp, coreY0, circleInnerRadius, mPaint);
                        } else {
                            canvas.drawCircle(-(i) * mSpaceX + mMoveDxTemp, coreY0, circleInnerRadius, mPaint);
                        }
                    } else {
                        canvas.drawCircle(-(i) * mSpaceX + mMoveDxTemp, coreY0, circleInnerRadius, mPaint);
                    }

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                }
            }

        }

        // Marker height falls back to one row above the axis when neither branch below applies.
        float coreY = mSpaceY;

        // currentIndex is the point at the center, or the one just scrolled past it. nextIndex is
        // the lower-index neighbour that the center moves toward as mMoveDx grows.
        int startIndexTemp = (int) (mMoveDx / mSpaceX);
        int middleIndex = len - startIndexTemp;

        int currentIndex = middleIndex - 1;
        int nextIndex = middleIndex - 2;

        float lastData = 0;
        float nextData = 0;
        if (currentIndex < len && currentIndex >= 0 && nextIndex < len
                && nextIndex >= 0) {
            ForeHeadChartPoint lastDataModel = list.get(currentIndex);// 中心点的值
            ForeHeadChartPoint nextDataModel = list.get(nextIndex);// 中心点前一个值

            if (BodyTemperatureConfig.Companion.isC()) {
                lastData = parseString(lastDataModel.getCentigrade());
                nextData = parseString(nextDataModel.getCentigrade());
            } else {
                lastData = parseString(lastDataModel.getFahrenheit());
                nextData = parseString(nextDataModel.getFahrenheit());
                if (lastData == 0) {
                    lastData = TemperatureUnitConfig.cTf(parseString(lastDataModel.getCentigrade()));

                }
                if (nextData == 0) {

                    nextData = TemperatureUnitConfig.cTf(parseString(nextDataModel.getCentigrade()));
                }

            }

        }


        if (currentIndex < len && currentIndex >= 0 && nextIndex < len
                && nextIndex >= 0) {

            if (lastData > MaxCount) {
                lastData = MaxCount + 0.01f;
            }
            if (nextData > MaxCount) {
                nextData = MaxCount + 0.01f;
            }
            if (lastData < MinCount && lastData != 0) {
                lastData = MinCount - 0.01f;
            }
            if (nextData < MinCount && nextData != 0) {
                nextData = MinCount - 0.01f;
            }
            float y1, y2;
            // With both readings valid, the marker slides along the connector. getYDataLoaction
            // goes from the current point's y at fraction 0 to the neighbour's y at fraction 1,
            // using the part of a spacing scrolled past startIndex. Example: y2 200, y1 300,
            // mSpaceX 100, mMoveDx 250 give (300 - 200) / 100 * 50 + 200 = 250.
            if (isRightData(nextData) && isRightData(lastData)) {
                y1 = toY(nextData - MinCount);
                y2 = toY(lastData - MinCount);

                coreY = getYDataLoaction(y1, y2, startIndexTemp * mSpaceX, mSpaceX);

            } else if ((mMoveDx % mSpaceX == 0) && isRightData(lastData)) {
                coreY = toY(lastData - MinCount);
            } else if (isRightData(nextData)) {
                y1 = toY(nextData - MinCount);
                y2 = toY(defaultValue - MinCount);
                coreY = getYDataLoaction(y1, y2, startIndexTemp * mSpaceX, mSpaceX);

            } else if (isRightData(lastData)) {
                y1 = toY(defaultValue - MinCount);
                y2 = toY(lastData - MinCount);
                coreY = getYDataLoaction(y1, y2, startIndexTemp * mSpaceX, mSpaceX);

            } else {

                coreY = toY(defaultValue - MinCount);

            }
            // Message 101 reports the marker temperature by converting the height back to degrees:
            // coreY 250 with mSpaceY 100 and MinCount 34 gives 36.5. arg1 carries the centered
            // index.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = coreY / mSpaceY + MinCount;
                msg.arg1 = currentIndex;
                msg.sendToTarget();
            }
        } else if (currentIndex == 0) {
            if (len == 0) {
                lastData = defaultValue;
            } else {
                ForeHeadChartPoint lastDataModel = list.get(0);// 第一个值
                if (BodyTemperatureConfig.Companion.isC()) {
                    lastData = parseString(lastDataModel.getCentigrade());
                } else {
                    lastData = parseString(lastDataModel.getFahrenheit());
                    if (lastData == 0) {

                        lastData = TemperatureUnitConfig.cTf(parseString(lastDataModel.getCentigrade()));
                    }
                }


            }

            if (isRightData(lastData) && (mMoveDx % mSpaceX == 0)) {
                coreY = toY(lastData - MinCount);
            } else {
                coreY = toY(defaultValue - MinCount);
            }
            Log.i("centerY2", "coreY=" + coreY + "    ZZZ=" + (list.size() == 0 ? "size=0" : list.get(currentIndex).getCentigrade()));
            if (handler != null) {
                ForeHeadChartPoint userDataChartMo = null;
                if (list.size() != 0) {
                    userDataChartMo = list.get(currentIndex);
                }
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = coreY / mSpaceY + MinCount;
                msg.arg1 = currentIndex;
                msg.sendToTarget();
            }
        }


        mPaint.setStyle(Style.FILL);
        // x 轴的位置
        mPaint.setColor(innerCircleColor);//小圆点的颜色
        // A filled disc in the background color hides the connector underneath the marker ring.
        canvas.drawCircle(0, coreY, circleOuterRadius - 1, mPaint);

        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1));
        mPaint.setStyle(Style.STROKE);
        // The ring is colored by the centered reading with the same rules as the point circles,
        // even while the marker height is interpolated.
        if ((lastData < MinCount || lastData > MaxCount) && lastData != 0) {
            mPaint.setColor(0xFFFF0000);
        } else {
            mPaint.setColor(ColorCircle);
        }

        if (!isBBT && ((lastData >= high || lastData < low) && lastData != 0)) {
            mPaint.setColor(abnormalColor);
            mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1));
        }

        // The ring is stroked at circleOuternerSize, overriding the 1dp width set just above.
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, coreY, circleOuterRadius, mPaint);
        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1));
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        mPaint.setPathEffect(effects);
        mPaint.setColor(Color.parseColor("#e469ae"));
        // The dashed guide runs from the top of the ring up to mViewHight, which lies above the
        // top of the view in these coordinates.
        canvas.drawLine(0, coreY + circleOuterRadius + circleOuternerSize, 0, mViewHight, mPaint);
        mPaint.setPathEffect(null);
        drawBothSize(canvas);
        // Saved for the hit test in clickView.
        lastposition = (int) coreY;
    }

    /**
     * 绘制文字
     */
    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dipTpx(context, 9)); // 字体大小
        // Undoes the flip so text reads upright. From here, positive x is screen right and
        // positive y is below the axis, so the offset below uses +mMoveDx % mSpaceX.
        canvas.rotate(180, 0, 0);

        // 绘制Y上的数字
        for (int i = 0; i <= MaxCount - MinCount; i++) {
            // Axis labels are i + MinCount formatted as floats, one per degree, placed at the left
            // edge.
            canvas.drawText(String.valueOf(i + MinCount), -mViewWidth / 2 + 3.25f, -(i) * mSpaceY + (widths[0]) * 2,
                    mPaint);

        }
        int len = list.size();
        float mMoveDxTemp = mMoveDx % mSpaceX;
        int startIndex = (int) Math.floor(mMoveDx / mSpaceX);

        // The same thinning rules as drawLineXY choose which columns get labels, so labels line up
        // with the vertical grid lines.
        for (int i = 0; i <= halfCountSpacey; i++) {
            int index0 = list.size() - startIndex - i - 1;
            int index1 = list.size() - startIndex + i - 1;
            boolean isPositive = false;
            boolean isNegative = false;

            if (index0 >= 0 && index0 < list.size()) {
                ForeHeadChartPoint cpoint = list.get(index0);
                if (cpoint.getCdate() != null) {
                    String[] firstNodes = cpoint.getCdate().split("-");
                    if (isLandSpace) {
                        if (mCountsofSizeSpacey < 19 || Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                            isPositive = true;
                        }
                    } else {
                        if (mCountsofSizeSpacey < 13 || Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                            isPositive = true;
                        }
                    }

                }
            }

            if (index1 >= 0 && index1 < list.size()) {
                ForeHeadChartPoint cpoint = list.get(index1);
                if (cpoint.getCdate() != null) {
                    String[] firstNodes = cpoint.getCdate().split("-");

                    if (isLandSpace) {
                        if (mCountsofSizeSpacey >= 19) {
                            if (Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                                isNegative = true;
                            }
                        } else {
                            isPositive = true;
                            isNegative = true;
                        }

                    } else {
                        if (mCountsofSizeSpacey >= 13) {
                            if (Integer.parseInt(firstNodes[2]) % 7 == 0 || Integer.parseInt(firstNodes[2]) == 1) {
                                isNegative = true;
                            }
                        } else {
                            isNegative = true;
                        }
                    }

                }
            }

            int start = len - startIndex;

            int middleIndex = start - i - 1;

            if ((middleIndex) < len && (middleIndex) >= 0 && isPositive) {
                // ctime is parsed as an int and formatted twice. A day label goes half a row below
                // the axis, and, when the point has a Celsius reading above 0, a time label goes
                // at 0.8 rows. A non-numeric ctime makes parseInt throw.
                String dateSrc = list.get(middleIndex).getCtime();
                String formattedDate = TimeHelper.getStandardTimeWithDay(Integer
                        .parseInt(dateSrc));
                canvas.drawText(formattedDate, -i * mSpaceX + mMoveDxTemp - widths[0] * 2, mSpaceY * 0.5f + widths[0], mPaint);
                if (parseString(list.get(middleIndex).getCentigrade()) > 0) {
                    String timeSrc = list.get(middleIndex).getCtime();
                    String formattedTime = TimeHelper.getStandardTimeWithHour(Integer
                            .parseInt(timeSrc));
                    canvas.drawText(formattedTime, -i * mSpaceX + mMoveDxTemp - widths[0] * 2, mSpaceY * 0.8f + widths[0],
                            mPaint);
                }
            }
            middleIndex = start + i - 1;
            if (middleIndex < len && middleIndex >= 0 && isNegative) {

                String dateSrc = list.get(middleIndex).getCtime();
                String formattedDate = TimeHelper.getStandardTimeWithDay(Integer
                        .parseInt(dateSrc));
                canvas.drawText(formattedDate, i * mSpaceX + mMoveDxTemp - widths[0] * 2, mSpaceY * 0.5f + widths[0], mPaint);
                if (parseString(list.get(middleIndex).getCentigrade()) > 0) {
                    String timeSrc = list.get(middleIndex).getCtime();
                    String formattedTime = TimeHelper.getStandardTimeWithHour(Integer
                            .parseInt(timeSrc));
                    canvas.drawText(formattedTime, i * mSpaceX + mMoveDxTemp - widths[0] * 2, mSpaceY * 0.8f + widths[0],
                            mPaint);
                }
            }

        }

    }

    /**
     * Draws a translucent outlined circle at the defaultValue height. Alpha is put back to 255
     * afterwards, but the 1dp stroke width stays on the shared paint.
     */
    private void drawNoDataCircle(Canvas canvas, float x) {
        mPaint.setColor(ColorCircle);
        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1));
        mPaint.setAlpha(100);
        canvas.drawCircle(x, toY(defaultValue - MinCount), circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * Linear interpolation: returns y2 when mMoveDx equals begin, and y1 one spacing (end) later.
     */
    public float getYDataLoaction(float y1, float y2, float begin, float end) {
        return (y1 - y2) / end * (mMoveDx - begin) + y2;
    }

    /**
     * Accepts values within the axis, plus the exact sentinels MaxCount + 0.01f and MinCount -
     * 0.01f that drawData assigns. The float equality holds because both sides compute the same
     * expression.
     */
    private boolean isRightData(float data) {
        if (data <= MaxCount && data >= MinCount) {
            return true;
        } else {
            if (data == MaxCount + 0.01f || data == MinCount - 0.01f) {
                return true;
            }
        }


        return false;
    }

    /**
     * 纵向渐变阴影
     *
     * @param startIndex
     * @param endIndex
     * @param canvas
     */
    public void drawBackground(float mMoveDxTemp, int startIndex, int endIndex,
                               float startHeight, float endHeight, Canvas canvas) {

        // Fills a quadrilateral between columns startIndex and endIndex, from the axis up to the
        // two heights minus the stroke width. The fill is a vertical gradient from mColorGradient2
        // at the axis to mColorGradient1 at the taller height. Shader, style and alpha are reset
        // afterwards.
        float realEndHeight = startHeight > endHeight ? startHeight : endHeight;
        Shader shader = new LinearGradient(0, 0, 0, realEndHeight, new int[]{mColorGradient2,
                mColorGradient1}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        mPaint.setStyle(Style.FILL);
        mPaint.setAlpha(100);
        Path path = new Path();
        path.moveTo(startIndex * mSpaceX + mMoveDxTemp, 0);
        path.lineTo(startIndex * mSpaceX + mMoveDxTemp, startHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + mMoveDxTemp, endHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + mMoveDxTemp, 0);
        path.lineTo(startIndex * mSpaceX + mMoveDxTemp, 0);
        path.close();
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    /**
     * Builds the same quadrilateral as drawBackground and uses it as a clip for the gradient
     * drawable, stretched over the full width and view height. save and restore limit the clip to
     * this one draw.
     */
    public void drawBackground2(float mMoveDxTemp, int startIndex, int endIndex,
                                float startHeight, float endHeight, Canvas canvas) {

        mPaint.setStyle(Style.FILL);
        Path path = new Path();
        path.moveTo(startIndex * mSpaceX + mMoveDxTemp, 0);
        path.lineTo(startIndex * mSpaceX + mMoveDxTemp, startHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + mMoveDxTemp, endHeight - mPaint.getStrokeWidth());
        path.lineTo(endIndex * mSpaceX + mMoveDxTemp, 0);
        path.lineTo(startIndex * mSpaceX + mMoveDxTemp, 0);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        drawable.setBounds(-mViewWidth / 2, 0, mViewWidth / 2, getHeight());
        drawable.draw(canvas);
        canvas.restore();
        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }


    /**
     * Draws the first frame once a surface exists, because earlier drawView calls return without
     * drawing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawView();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        // Touches that start at a screen edge are not handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        // Every event is fed to the velocity tracker. It is recycled only after a click.
        obtainVelocityTracker(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!isZoom) {
                    if (mX != event.getX()) {

                        // A finger moving toward larger x sets isMoveLeft and raises mMoveDx,
                        // bringing lower indices to the center.
                        if (mX - event.getX() > 0) {
                            isMoveLeft = false;
                        } else {
                            isMoveLeft = true;
                        }

                        mMoveDx = mMoveDx - mX + event.getX();

                        // Clamped to 0..mSpaceX * (len - 1). Math.max keeps the offset at 0 for an
                        // empty list, where the upper bound would be -mSpaceX.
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
                } else {
                    final int pointCount = event.getPointerCount();

                    if (pointCount == 2) {
                        if (mX1 != event.getX(0) || mX2 != event.getX(1)) {
                            // positionLast compares the current finger distance with the distance
                            // at the second finger's down, so it grows over the whole pinch.
                            // Spreading gives a negative addSize (fewer intervals, wider spacing);
                            // pinching in or no change gives a positive one. Past 500px the step
                            // is 2. Each move event with a changed x applies one step.
                            positionAfter = Math.abs(event.getX(0) - event.getX(1));
                            positionLast = positionAfter - positionBefore;

                            // 两指距离变大时放大，变小时缩小
                            if (positionLast > 0) {

                                if (positionLast > 500) {
                                    addSize = -2;
                                } else {
                                    addSize = -1;
                                }
                            } else if (positionLast < -500) {
                                addSize = 2;
                            } else {
                                addSize = 1;
                            }
                            mX1 = event.getX(0);
                            mX2 = event.getX(1);
                            drawView();
                            postInvalidate();

                        }
                    }

                }
                break;


            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mDownX = mX;
                mY = event.getY();
                isZoom = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Exactly two pointers switch to zoom mode and record the starting finger
                // distance.
                if (event.getPointerCount() == 2) {

                    isZoom = true;
                    mX1 = event.getX(0);
                    mX2 = event.getX(1);
                    positionBefore = Math.abs(mX1 - mX2);
                }

                break;
            case MotionEvent.ACTION_UP:
                mTempX = (int) (event.getX());
                mTempY = (int) (event.getY());
                // A release between two points snaps to one of them: the floor of the index when
                // isMoveLeft is false, the ceiling when it is true. With mSpaceX 100 and mMoveDx
                // 230 after a move toward smaller x, the target is 200.
                if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
                    float tempIndex = (float) (isMoveLeft == false ? Math.floor(mMoveDx / mSpaceX) : Math.ceil(mMoveDx
                            / mSpaceX));

                    postInvalidate(mMoveDx, tempIndex * mSpaceX);
                }
                // A release within 100px of the down point on both axes counts as a click. The hit
                // test uses mX, the last x recorded by a move or a down.
                if (Math.abs(mTempX - mDownX) <= MAX_DISTANCE_FOR_CLICK
                        && Math.abs(mTempY - mY) <= MAX_DISTANCE_FOR_CLICK) {
                    clickView(mX, mY);
                    releaseVelocityTracker();
                }
                break;
        }

        return true;
    }

    private void clickView(float x, float y) {
        // Hits when within 50px of the marker. The marker's screen y comes from undoing the
        // translate and the flip: a view 600 high with mSpaceY 100 and lastposition 250 gives 250.
        // A hit sends 102 to the bound handler.
        if ((Math.abs(x - mViewWidth / 2) < 50) && (Math.abs(y - (mViewHight - lastposition - mSpaceY)) < 50)) {
            Message msg = handler.obtainMessage();
            msg.what = 102;
            msg.sendToTarget();

        }

    }

    /**
     * 缓慢滑动
     *
     * @param dy
     * @param tempIndex
     */
    public void postInvalidate(final float dy, float tempIndex) {
        // Moves mMoveDx to the pixel target tempIndex in two equal steps, posted at 0 and 10ms on
        // the bound handler and each followed by a redraw. Going from 230 to 200, each step adds
        // -15. Without a handler, nothing moves.
        final float tempDx = (tempIndex - dy) / 2;
        for (int i = 0; i < 2; i++) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoveDx += tempDx;
                        drawView();
                        postInvalidate();
                    }
                }, i * 10);
            }
        }

    }

    // 温度差值换算为Y轴距离
    private float toY(float data) {
        // 2.5 degrees above MinCount at 100px per degree gives 250px.
        return data * mSpaceY;
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            // Returns the tracker to the platform pool; the next event obtains a new one.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void obtainVelocityTracker(MotionEvent event) {

        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private float parseString(String param) {
        // Null or empty text reads as 0, the chart's no-reading value. Malformed text throws
        // NumberFormatException.
        return TextUtils.isEmpty(param) ? 0 : Float.parseFloat(param);
    }

}
