/*
 * Draws a temperature chart straight onto a SurfaceView, with one column per NiceTemperature
 * entry, that can be scrolled sideways and pinch-zoomed. The entry under the horizontal centre
 * gets a large marker, and its height is interpolated while scrolling. Callers supply entries
 * through bindHandler or bindHandlerPosition, which also keep the Handler that later receives the
 * centred reading as message 101 and marker taps as message 102. Every state change ends in
 * drawView, which locks the canvas, paints grid, data, labels and marker, and posts the frame.
 * Touch handling turns drags into the shared offset mMoveDx and pinches into a pending column
 * change in addSize, and drawView reads both on the next frame.
 */
package com.calladex.health.function.pregnancy.model;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.function.pregnancy.view.NiceTemperatureActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the holder callback and as its own touch listener, so surface creation and
 * every touch reach the methods below. The gesture-listener methods are implemented but all of
 * them are empty or return false.
 */
public class PreconceptionTemperatureLineChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Height, in the current unit, at which missing or invalid readings are placed. It is chosen
     * once per constructor from the Celsius setting.
     */
    private final float defaultValue;
    private SurfaceHolder holder;
    private VelocityTracker mVelocityTracker;
    /**
     * mSpaceX is the column width in px and mSpaceY the height of one degree in px. mViewWidth
     * doubles as the "first draw done" flag in drawView, so all four stay 0 until a canvas has
     * been locked.
     */
    private int mViewWidth, mViewHight, mSpaceX, mSpaceY;
    private Paint mPaint;
    /**
     * Top and bottom of the y axis. The grid draws one horizontal line per whole unit between
     * them, and drawView narrows them on every frame while isBBT is set.
     */
    private float MaxCount, MinCount;
    /**
     * widths[0] holds the width of the digit "8" at the 9 dp label size and serves as the unit for
     * nudging label text.
     */
    private float widths[] = new float[2];
    private float centerX, centerY, circleInnerRadius, circleOuterRadius, circleOuternerSize;
    /**
     * Horizontal scroll offset in px. At 0 the last list entry sits at the centre, and each full
     * mSpaceX shifts the centre one entry toward index 0. Touch dragging keeps it between 0 and
     * mSpaceX * (list.size() - 1).
     */
    private float mMoveDx = 0;
    private int mCountsofSizeSpacey = 8;// XY轴显示的个数
    /**
     * Becomes true when the finger last moved right, which is the direction that raises mMoveDx.
     * It selects both the loading anchor in drawData and ceil or floor snapping on ACTION_UP.
     */
    private boolean isMoveLeft = false;
    private int mColorGradient1, mColorGradient2;
    private int ColorSe = 0;
    private int ColorQe = 0;
    /**
     * Canvas y of the centre marker from the latest drawData, truncated to int. clickView uses it
     * to hit-test taps.
     */
    private int lastposition = 0;
    private int ColorCircle = 0;
    private int ColorText = 0;
    /**
     * mX follows the latest drag x. mDownX and mY keep the ACTION_DOWN position for the
     * click-distance test.
     */
    private float mX = 0, mY = 0, mDownX = 0;
    /**
     * The two pointer x positions from the latest pinch step. A move only counts as a zoom step
     * when one of them has changed.
     */
    private float mX1 = 0, mX2 = 0;
    /**
     * Columns map to indices from the end of this list, so the last entry sits at the centre when
     * mMoveDx is 0. Index 0 is the entry reached by scrolling furthest.
     */
    List<NiceTemperature> list;
    private String TAG = "MyLineView";
    Context context;
    /**
     * Number of columns drawn on each side of the centre. It is always recomputed as
     * mCountsofSizeSpacey / 2, so 15 columns give 7.
     */
    private int halfCountSpacey = 4;
    private int innerCircleColor = 0xFFF8F8F8;
    private int backgroundColor = 0xFFF8F8F8;
    private int dottedLineColor = 0xFFF4C8E0;
    private int abnormalColor = 0xFFF97F00;
    /**
     * Maximum travel in px on either axis between down and up for the gesture to count as a tap.
     */
    private final static int MAX_DISTANCE_FOR_CLICK = 100;
    /**
     * Set only by the first non-null handler passed to bindHandler or bindHandlerPosition. Without
     * it, no messages are sent and the snap animation in postInvalidate(float, float) does
     * nothing.
     */
    private Handler handler;
    /**
     * Pending change to the column count from a pinch: negative means fewer, wider columns.
     * drawView adds it once and then resets it to 0.
     */
    private int addSize = 0;
    /**
     * Set on a second pointer going down and cleared on the next ACTION_DOWN. While set, moves are
     * read as zoom steps, and drawView snaps mMoveDx to whole columns.
     */
    private boolean isZoom = false;
    private boolean isLandSpace = false;
    /**
     * When true, drawData skips the pregnancy-forecast fill even in BBT mode.
     */
    private boolean isDataCollection = false;
    /**
     * Image that drawBackground2 clips to the area under each segment.
     */
    Drawable drawable;

    public boolean isDataCollection() {
        return isDataCollection;
    }

    public void setDataCollection(boolean dataCollection) {
        isDataCollection = dataCollection;
    }

    /**
     * Position of the last ACTION_UP, compared with the down position to decide whether the
     * gesture was a tap.
     */
    int mTempX = 0;
    int mTempY = 0;
    /**
     * Switches between two styles. With BBT, the axis range is narrower, the area under the line
     * is filled and pregnancy shading is drawn. Without BBT, the high/low reference band is drawn
     * and readings outside it are flagged.
     */
    private boolean isBBT = false;//是否是bbt

    public void setIsBBT(boolean isBBT) {
        this.isBBT = isBBT;
    }

    /**
     * Upper threshold for flagging a reading in non-BBT mode. A reading above it gets
     * abnormalColor and a 2 dp stroke.
     */
    private final float high = TemperatureUnitConfig.isC() ? 37.2f : 98.96f;
    /**
     * Lower threshold. The check is "<= low", so a reading exactly equal to it is also flagged.
     */
    private final float low = TemperatureUnitConfig.isC() ? 36.3f : 97.34f;

    /**
     * All four constructors set the same defaults and then call initView. The Celsius axis is 32.5
     * to 40.5, which gives 9 one-degree rows.
     */
    public PreconceptionTemperatureLineChart(Context context) {
        super(context);

        defaultValue = TemperatureUnitConfig.isC() ? 36.0f : 96.8f;
        MaxCount = TemperatureUnitConfig.isC() ? 40.5f : 105f;
        MinCount = TemperatureUnitConfig.isC() ? 32.5f : 92f;
        initView(context);
    }

    public PreconceptionTemperatureLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultValue = TemperatureUnitConfig.isC() ? 36.0f : 96.8f;
        MaxCount = TemperatureUnitConfig.isC() ? 40.5f : 105f;
        MinCount = TemperatureUnitConfig.isC() ? 32.5f : 92f;
        initView(context);
    }

    public PreconceptionTemperatureLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultValue = TemperatureUnitConfig.isC() ? 36.0f : 96.8f;
        MaxCount = TemperatureUnitConfig.isC() ? 40.5f : 105f;
        MinCount = TemperatureUnitConfig.isC() ? 32.5f : 92f;
        initView(context);
    }

    public PreconceptionTemperatureLineChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        defaultValue = TemperatureUnitConfig.isC() ? 36.0f : 96.8f;
        MaxCount = TemperatureUnitConfig.isC() ? 40.5f : 105f;
        MinCount = TemperatureUnitConfig.isC() ? 32.5f : 92f;
        initView(context);
    }

    /**
     * Runs once per instance. It reads the orientation for the column count, reads colours and
     * sizes in px, and registers for surface callbacks. Its drawView call returns at once if no
     * canvas can be locked yet, and surfaceCreated repeats the draw.
     */
    private void initView(Context context) {
        this.context = context;

        // Orientation is read only here. Landscape starts at 15 columns (7 per side) instead of 8
        // (4 per side), and it also selects the landscape zoom limits in drawView.
        int ori = context.getResources().getConfiguration().orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mCountsofSizeSpacey = 15;
            halfCountSpacey = mCountsofSizeSpacey / 2;
            isLandSpace = true;
        }

        ColorQe = context.getResources().getColor(R.color.twxylineqianse);
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        ColorCircle = context.getResources().getColor(R.color.nice_temperature_line_color);
        ColorText = context.getResources().getColor(R.color.twxylinetext);
        mColorGradient1 = context.getResources().getColor(R.color.nice_temperature_yinying_kaishi);
        mColorGradient2 = context.getResources().getColor(R.color.nice_temperature_yinying_jieshu);
        // Dot, marker and marker-ring sizes are converted from dp to px once, so every later
        // radius is in px.
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2);

        drawable = ContextCompat.getDrawable(context, R.drawable.tiwen_jianbian);

        //初始化
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Measured after the text size is set, so widths[0] matches the 9 dp label font used in
        // drawText.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);
        holder = getHolder();
        // Without this registration surfaceCreated would never run, and the first real draw would
        // wait for data or touch.
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<>();
        // Raw touches go to onTouch, which handles drag, pinch and tap itself.
        setOnTouchListener(this);
        drawView();
        postInvalidate();
    }

    /**
     * Appends or prepends entries and redraws. isNew empties the list and recentres on the newest
     * entry first. isFirst puts the entries in front, where they become the far end of the scroll
     * without moving what is currently centred.
     */
    public void bindHandler(Handler handler, List<NiceTemperature> item, boolean isNew, boolean isFirst) {
        if (isNew) {
            list.clear();
            mMoveDx = 0;
        }
        // A handler is stored only once. Later calls with a different handler are ignored for
        // messaging.
        if (this.handler == null) {
            this.handler = handler;
        }

        // Prepending leaves mMoveDx as it is, because columns are counted from the end of the list
        // and the end has not changed.
        if (isFirst) {
            this.list.addAll(0, item);
        } else {
            this.list.addAll(item);
            // Entries added at the end are newer. Unless isNew, mMoveDx grows by one column per added entry so
            // the same entry stays centred. For example, 3 items at 135 px add 405.
            mMoveDx = isNew ? 0 : mMoveDx + mSpaceX * item.size();
        }
        drawView();
        postInvalidate();
    }

    /**
     * Prepends entries, then scrolls so that the entry whose getCdate equals cdate sits at the
     * centre. The list is not cleared, and mMoveDx keeps its old value when nothing matches.
     */
    public void bindHandlerPosition(Handler handler, List<NiceTemperature> item, String cdate) {
        if (this.handler == null) {
            this.handler = handler;
        }
        this.list.addAll(0, item);
        // The loop does not stop at a match, so when several entries share cdate the one with the
        // highest index decides mMoveDx.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCdate().equals(cdate)) {
                if (list.get(i).getCdate().equals(cdate)) {
                    // Offset that puts index i at the centre. For example, with 20 entries, a
                    // match at 15 and mSpaceX 135, the offset is 4 * 135 = 540. Before the first
                    // draw mSpaceX is 0, so the result is 0.
                    mMoveDx = mSpaceX * (list.size() - 1 - i);
                }
            }
        }
        drawView();
        postInvalidate();
    }

    /**
     * Renders one complete frame. It locks the canvas, sets the geometry, clears the background
     * and draws grid, data, labels and marker in that order, then posts the frame. It is called
     * after every bind, scroll step and zoom step, and once from surfaceCreated.
     */
    public void drawView() {
        //主要用canvas.translate(dx,dy)方法，但是该方法是将画布的位置进行了移动
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null while no surface exists, so calls made before surfaceCreated draw
        // nothing and change no geometry.
        if (canvas == null) {
            return;
        }
        // BBT narrows the range on every frame. The Celsius range of 34 to 39 gives 6 rows.
        if (isBBT) {//是否BBT
            MaxCount = TemperatureUnitConfig.isC() ? 39 : 100;
            MinCount = TemperatureUnitConfig.isC() ? 34 : 94f;
        }

        // Geometry is measured only on the first frame with a canvas. For example, a 1080 x 1800
        // view in Celsius non-BBT gets mSpaceX = 1080 / 8 = 135 and mSpaceY = 1800 / 9 = 200.
        if (mViewWidth == 0) {
            mViewWidth = getWidth();
            mViewHight = getHeight();
            mSpaceX = mViewWidth / mCountsofSizeSpacey;//每个的间距
            // The cast truncates the range. Fahrenheit non-BBT gives (int) (105 - 92 + 1) = 14
            // rows. mSpaceY is not recomputed on later frames.
            mSpaceY = mViewHight / (int) (MaxCount - MinCount + 1);
            centerX = mViewWidth / 2;
            centerY = mViewHight / 2;
        } else {
            // addSize is added once, on the next redraw after the first, then cleared. The column count is held to 15..51
            // in landscape and 6..30 in portrait.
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
            // The whole-column index is taken with the old mSpaceX before the width changes, so
            // zooming keeps the same entry centred.
            int M = (int) (mMoveDx / mSpaceX);
            halfCountSpacey = mCountsofSizeSpacey / 2;
            // Column width follows the clamped count. For example, 1080 / 9 = 120.
            mSpaceX = mViewWidth / mCountsofSizeSpacey;//每个的间距
            // Example of the snap: mMoveDx 405 at width 135 gives M = 3. With 9 columns the width
            // becomes 120, so mMoveDx becomes 360 and the fourth entry from the end stays centred.
            if (isZoom) {//缩放时移动距离取整格
                mMoveDx = M * mSpaceX;
                if (mMoveDx < 0) {                           //小于0：防止滑出左边边界
                    mMoveDx = 0;
                }
                // Upper bound on the scroll: the first list entry at the centre. An empty list
                // makes the bound negative.
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                    mMoveDx = mSpaceX * (list.size() - 1);
                }
                if (mMoveDx >= mSpaceX * (list.size() - 1)) {//如果右滑动到尽头,超出去一段距离并且右边全空
                    mMoveDx = mSpaceX * (list.size() - 1);
                }

            }
        }
        // Clears the whole frame, because the surface keeps no earlier content.
        canvas.drawColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Moves the origin to the horizontal centre, one row above the bottom, and rotates by 180
        // degrees. In drawing code y then grows upward and x grows toward the screen's left, so a
        // reading's y is (value - MinCount) * mSpaceY.
        canvas.translate(mViewWidth / 2, mViewHight - mSpaceY);
        canvas.rotate(180, 0, 0);
        drawLineXY(canvas);//画x轴的端线和y轴的线线
        // The list is created in initView and is never reassigned in this class, so frames
        // normally take the full path below.
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // drawText rotates the canvas back to upright, so it must run after drawData. Anything
        // drawn after it uses normal screen orientation.
        drawData(canvas);//数据
        drawText(canvas);//画X轴和Y轴的数字
        drawBothSize(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    //画x轴的端线和y轴的线
    public void drawLineXY(Canvas canvas) {
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2f);
        // N is the number of whole columns scrolled. m lies in (-mSpaceX, 0] and shifts every
        // column by the fractional part. For example, mMoveDx 200 and width 135 give N = 1 and m =
        // -65.
        int N = (int) Math.floor(mMoveDx / mSpaceX);
        float m = -mMoveDx % mSpaceX;
        boolean isLeftDisplay = false;//是否左侧显示
        boolean isRightDisplay = false;//是否右侧显示
        // For each i, currentLeft is the entry i columns on the left side of centre (drawn at +x)
        // and currentRight is the entry i columns on the right side (drawn at -x). When i is 0,
        // both are the centred entry.
        for (int i = 0; i <= halfCountSpacey; i++) {
            int currentLeft = list.size() - N - i - 1;
            int currentRight = list.size() - N + i - 1;
            if (currentLeft >= 0 && currentLeft < list.size()) {
                // The third "-"-separated field of getCdate is parsed as an int, so a cdate with
                // fewer fields or a non-numeric field throws here.
                String day = list.get(currentLeft).getCdate().split("-")[2];
                if (isLandSpace) {
                    // When zoomed out (19 or more columns in landscape, 13 or more in portrait),
                    // only days divisible by 7 and day 1 get a line, so 7, 14, 21, 28 and 1
                    // remain. At closer zoom every entry gets one.
                    if (mCountsofSizeSpacey >= 19) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isLeftDisplay = true;
                        } else {
                            isLeftDisplay = false;
                        }
                    } else {
                        isLeftDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isLeftDisplay = true;
                        } else {
                            isLeftDisplay = false;
                        }
                    } else {
                        isLeftDisplay = true;
                    }
                }
            } else {
                isLeftDisplay = false;//如果达到了Y轴或坐标轴不合理
            }
            if (currentRight >= 0 && currentRight < list.size()) {
                String day = list.get(currentRight).getCdate().split("-")[2];
                if (isLandSpace) {
                    if (mCountsofSizeSpacey >= 19) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isRightDisplay = true;
                        } else {
                            isRightDisplay = false;
                        }
                    } else {
                        isLeftDisplay = true;//横屏且显示个数较少时左侧也显示
                        isRightDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isRightDisplay = true;
                        } else {
                            isRightDisplay = false;
                        }
                    } else {
                        isRightDisplay = true;
                    }
                }
            } else {
                isRightDisplay = false;
            }
            // Keeps lines inside the half-width. With 4 columns per side and m = -65, i = 4 gives
            // 475 < 540, so that line is still drawn.
            if (i * mSpaceX + m < halfCountSpacey * mSpaceX) {
                if (isLeftDisplay) {
                    canvas.drawLine(i * mSpaceX + m, 0, mSpaceX * i + m, mViewHight, mPaint);
                }

            }
            if (i != 0) {                                        //避免两条竖线在Y轴重叠
                if (-i * mSpaceX + m > -halfCountSpacey * mSpaceX) {//防止画笔超出y轴左边界
                    if (isRightDisplay) {
                        canvas.drawLine(-i * mSpaceX + m, 0, -i * mSpaceX + m, mViewHight, mPaint);
                    }

                }
            }
        }


        // One line per whole unit from MinCount upward, drawn from the centre toward each edge.
        // The Celsius non-BBT range gives lines for i = 0 to 8.
        for (int i = 0; i <= MaxCount - MinCount; i++) {
            canvas.drawLine(0, mSpaceY * i, -mViewWidth / 2, mSpaceY * i, mPaint);
            canvas.drawLine(0, mSpaceY * i, mViewWidth / 2, mSpaceY * i, mPaint);
            Log.i("drawLineXY", "" + mSpaceY * i);
        }

        //画高低温参考线
        if (!isBBT) {//不是BBT页面
            DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
            mPaint.setPathEffect(pathEffect);
            mPaint.setColor(Color.parseColor("#66e469ae"));
            // Both lines span twice the view width on each side, so they reach both edges no
            // matter where the origin is.
            canvas.drawLine(-mViewWidth, (low - MinCount) * mSpaceY, mViewWidth, (low - MinCount) * mSpaceY, mPaint);
            canvas.drawLine(-mViewWidth, (high - MinCount) * mSpaceY, mViewWidth, (high - MinCount) * mSpaceY, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setColor(Color.parseColor("#1ae469ae"));
            canvas.drawRect(-mViewWidth, (low - MinCount) * mSpaceY, -mViewWidth, (high - MinCount) * mSpaceY, mPaint);
            // Translucent fill between low and high across the whole width. It is painted after
            // the grid lines, so it tints them.
            canvas.drawRect(-mViewWidth, (low - MinCount) * mSpaceY, mViewWidth, (high - MinCount) * mSpaceY, mPaint);
        }
    }

    //将画笔设置为背景色
    public void drawBothSize(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        //画笔的颜色(与背景颜色相同)
        mPaint.setColor(backgroundColor);
    }

    //绘制体温
    public void drawData(Canvas canvas) {
        int listSize = list.size();//列表数据大小
        // Same N and m as drawLineXY, so dots line up with the vertical grid lines.
        float m = -mMoveDx % mSpaceX;//尾数

        int N = (int) Math.floor(mMoveDx / mSpaceX);//已移动的整格数

        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);//空心圆
        //以N的位置为基准向左右两边各画halfCountSpacey个圆和线
        for (int i = 0; i <= halfCountSpacey; i++) {
            float yData = 0, yData1 = 0;
            // Index checks stand in for bounds. Columns beyond either end of the list keep yData 0
            // and are skipped below.
            if (listSize - N - i - 1 < listSize && listSize - N - i - 1 >= 0) {
                NiceTemperature myPoint = list.get(listSize - N - i - 1);
                if (TemperatureUnitConfig.isC()) {
                    yData = Float.parseFloat(myPoint.getVal());
                } else {
                    yData = Float.parseFloat(myPoint.getFahrenheit());
                    // In Fahrenheit mode a stored 0 means no Fahrenheit value, so the reading from
                    // getVal is passed through TemperatureUnitConfig.cTf instead.
                    if (yData == 0) {
                        yData = TemperatureUnitConfig.cTf(Float.parseFloat(myPoint.getVal()));
                    }
                }

            }
            if (listSize - N - i - 2 < listSize && listSize - N - i - 2 >= 0) {
                NiceTemperature myPoint1 = list.get(listSize - N - i - 2);
                if (TemperatureUnitConfig.isC()) {
                    yData1 = Float.parseFloat(myPoint1.getVal());
                } else {
                    yData1 = Float.parseFloat(myPoint1.getFahrenheit());
                    if (yData1 == 0) {
                        yData1 = TemperatureUnitConfig.cTf(Float.parseFloat(myPoint1.getVal()));
                    }
                }
            }

            if (listSize - N - i - 1 < listSize && listSize - N - i - 1 >= 0) {
                //防止超出坐标轴
                NiceTemperature niceTemperature = list.get(listSize - N - i - 1);
                // An entry flagged for loading asks the activity for more data. The anchor is the
                // ctime of index 0 when the last drag went right, otherwise the ctime of the last
                // entry. The view's context is cast to NiceTemperatureActivity, so a context of
                // any other type throws ClassCastException here.
                if (niceTemperature.getLoad() == 1) {
                    if (isMoveLeft) {//左滑动加载更多
                        ((NiceTemperatureActivity) (this.context)).startLoadData(list.get(0).getCtime(), isMoveLeft);
                    } else {//右滑动加载更多非未来
                        ((NiceTemperatureActivity) (this.context)).startLoadData(list.get(list.size() - 1).getCtime(), isMoveLeft);
                    }
                    // The flag is cleared right away, so each flagged entry triggers at most one
                    // load even though it is redrawn on every frame.
                    niceTemperature.setLoad(0);
                }
                // Out-of-range readings are pinned just past the axis limit, to MaxCount + 0.01 or
                // MinCount - 0.01. isRightData accepts exactly these values, so such points are
                // still drawn (in red) and not treated as missing. A 0 is left alone and stays "no
                // data".
                if (yData > MaxCount) {
                    yData = MaxCount + 0.01f;
                }
                if (yData1 > MaxCount) {
                    yData1 = MaxCount + 0.01f;
                }
                if (yData < MinCount && yData != 0) {
                    yData = MinCount - 0.01f;
                }
                if (yData1 < MinCount && yData1 != 0) {
                    yData1 = MinCount - 0.01f;
                }

                // Fills are only built when the outer neighbour exists, because both ends of the
                // segment are needed.
                if (listSize - N - i - 2 < listSize && listSize - N - i - 2 >= 0) {
                    //绘制背景

                    NiceTemperature currData = list.get(listSize - N - i - 1);
                    NiceTemperature lastNext = list.get(listSize - N - i - 2);
                    float temp = (yData1 - MinCount) * mSpaceY; //下一个数据小圆点位置
                    float temp1 = (yData - MinCount) * mSpaceY; //当前数据小圆点位置

                    // A missing end of the segment is drawn at the defaultValue height, so the
                    // fill and dashed line meet the faded no-data circle.
                    if (!isRightData(yData1)) {
                        temp = (defaultValue - MinCount) * mSpaceY;
                    }
                    if (!isRightData(yData)) {
                        temp1 = (defaultValue - MinCount) * mSpaceY;
                    }
                    // In BBT mode the image fill covers the strip under the segment from the
                    // baseline up to the two dot heights.
                    if (isBBT) {
                        drawBackground2(m, i, i + 1, temp1, temp, canvas);//绘制逻辑
                    }

                    // The pink fill is drawn exactly when the outer neighbour has
                    // getForecast_pregnancy() == 1, since that case also satisfies the outer test.
                    // It is skipped when collecting data or outside BBT mode.
                    if (currData != null && lastNext != null && !isDataCollection && isBBT) {
                        if ((currData.getTrue_pregnancy() == 1) || ((currData.getForecast_pregnancy() == 1) && lastNext.getTrue_pregnancy() == 1) || lastNext.getForecast_pregnancy() == 1) {
                            if (lastNext.getForecast_pregnancy() == 1) {//只有下一个数据为预测怀孕才能画背景
                                mPaint.setColor(Color.parseColor("#F6E4ED"));
                                mPaint.setStyle(Paint.Style.FILL);
                                Path mPath = new Path();
                                mPath.moveTo(mSpaceX * i + m, 0);
                                mPath.lineTo(mSpaceX * i + m, temp1 - mPaint.getStrokeWidth());
                                mPath.lineTo(mSpaceX * (i + 1) + m, temp - mPaint.getStrokeWidth());
                                mPath.lineTo(mSpaceX * (i + 1) + m, 0);
                                mPath.lineTo(mSpaceX * i + m, 0);
                                mPath.close();
                                canvas.drawPath(mPath, mPaint);
                                Log.i("currdate", "currdate=" + currData.getCdate() + "       next=" + lastNext.getCdate());
                            }
                        }
                    }
                }

                //画点
                if (!isRightData(yData)) {
                    // Missing or invalid readings get a faded ring at the default height and no
                    // solid segment.
                    drawNoDataCircle(canvas, (mSpaceX * i + m));
                } else {
                    //画线
                    if ((listSize - N - i - 2 < listSize) && ((listSize - N - i - 2) >= 0) && isRightData(yData1)) {
                        // The solid segment is drawn only when both ends are valid. The white disc
                        // drawn after it hides the segment's end under the dot.
                        canvas.drawLine(i * mSpaceX + m, (yData - MinCount) * mSpaceY, (i + 1) * mSpaceX + m, (yData1 - MinCount) * mSpaceY, mPaint);
                        //向白色圆
                        mPaint.setColor(innerCircleColor);
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                        canvas.drawCircle(mSpaceX * i + m, (yData - MinCount) * mSpaceY, circleInnerRadius - 1, mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    // Matches only the pinned values from the clamp above, so red marks readings
                    // that lay outside the axis.
                    if (yData > MaxCount || yData < MinCount) {
                        mPaint.setColor(Color.RED);
                    }
                    //画小圆
                    if (list.get(listSize - N - i - 1).is_ovulate_day() == 1) {
                        // Ovulation days are drawn as filled dots, and the later white centre
                        // overlay skips them, so they stay solid.
                        mPaint.setStyle(Paint.Style.FILL);
                    } else {
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }
                    // In non-BBT mode the band colour overrides red, because it is applied later.
                    // For example, 37.5 C is above 37.2 and gets abnormalColor with a 2 dp stroke.
                    if (!isBBT) {//不是bbt，体温偏高或者偏低
                        if (yData > high || yData <= low) {
                            mPaint.setColor(abnormalColor);
                            mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
                        }
                    }
                    //绘图
                    canvas.drawCircle(mSpaceX * i + m, (yData - MinCount) * mSpaceY, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }

                // 绘制虚线
                if ((listSize - N - i - 2 < listSize) && ((listSize - N - i - 2) >= 0)) {
                    // The segment is drawn again with zeros moved to the default height. Where
                    // both readings are present it simply repaints the solid segment.
                    float next = (yData1 - MinCount) * mSpaceY; //下一个数据小圆点位置
                    float curr = (yData - MinCount) * mSpaceY;  //当前数据小圆点位置
                    if (yData == 0f) {
                        curr = (defaultValue - MinCount) * mSpaceY;
                    }
                    if (yData1 == 0f) {
                        next = (defaultValue - MinCount) * mSpaceY;
                    }
                    // The test reduces to yData == 0, meaning the newer entry of this pair has no
                    // reading. That segment is dashed in dottedLineColor.
                    if (yData == 0f && yData1 == 0f || yData == 0f && yData1 != 0f) {
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));//>>>灰色点线
                        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                        mPaint.setPathEffect(pathEffect);
                        mPaint.setColor(dottedLineColor);
                    }

                    // Whether dashed or solid, the segment is drawn before the white disc below,
                    // so its end does not show through the dot.
                    canvas.drawLine(i * mSpaceX + m, curr, (i + 1) * mSpaceX + m, next, mPaint);

                    mPaint.setPathEffect(null);
                    //画小圆用白色覆盖盖所在点正中心位置，(排卵日不可见或者不用白色中间)，
                    mPaint.setColor(innerCircleColor);
                    mPaint.setStyle(Paint.Style.FILL);
                    float c = circleInnerRadius - DensityUtil.dip2px(context, 1);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    // The white disc of radius circleInnerRadius - 1 dp hollows the ring that was
                    // just drawn. Ovulation days skip it and stay solid.
                    if (list.get(listSize - N - i - 1).is_ovulate_day() != 1) {
                        canvas.drawCircle(mSpaceX * i + m, curr, c, mPaint);
                    }
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }
       /*左右两边各画一遍，画数据点，线,背景等*/
            yData = 0;
            // Right side: the current entry is at x = -i * mSpaceX + m and its neighbour is the
            // newer entry one column further right. For i = 0 this repeats the centred entry,
            // drawn from the other direction.
            yData1 = 0;
            // The right side repeats the left side's reading, fallback and clamping rules for the
            // mirrored indices.
            if (listSize - N + i - 1 < listSize && listSize - N + i - 1 >= 0) {
                NiceTemperature myPoint = list.get(listSize - N + i - 1);
                if (TemperatureUnitConfig.isC()) {
                    yData = Float.parseFloat(myPoint.getVal());
                } else {
                    yData = Float.parseFloat(myPoint.getFahrenheit());
                    if (yData == 0) {
                        yData = TemperatureUnitConfig.cTf(Float.parseFloat(myPoint.getVal()));
                    }
                }
            }
            if (listSize - N + i < listSize && listSize - N + i >= 0) {
                NiceTemperature myPoint1 = list.get(listSize - N + i);
                if (TemperatureUnitConfig.isC()) {
                    yData1 = Float.parseFloat(myPoint1.getVal());
                } else {
                    yData1 = Float.parseFloat(myPoint1.getFahrenheit());
                    if (yData1 == 0) {
                        yData1 = TemperatureUnitConfig.cTf(Float.parseFloat(myPoint1.getVal()));
                    }
                }
            }

            // The load trigger lives only in the left pass. Entries on the right are reached there
            // too once the scroll makes them centred or left of centre.
            if (listSize - N + i - 1 < listSize && listSize - N + i - 1 >= 0) {
                if (yData > MaxCount) {
                    yData = MaxCount + 0.01f;
                }
                if (yData1 > MaxCount) {
                    yData1 = MaxCount + 0.01f;
                }
                if (yData < MinCount && yData != 0) {
                    yData = MinCount - 0.01f;
                }
                if (yData1 < MinCount && yData1 != 0) {
                    yData1 = MinCount - 0.01f;
                }
                // Here currData is the newer entry and lastNext is the centred-side one. The pink
                // fill therefore depends on the entry nearer the centre.
                if (listSize - N + i < listSize && listSize - N + i >= 0) {
                    //绘制背景

                    NiceTemperature currData = list.get(listSize - N + i);
                    NiceTemperature lastNext = list.get(listSize - N + i - 1);

                    float temp = (yData1 - MinCount) * mSpaceY; //下一个数据小圆点位置
                    float temp1 = (yData - MinCount) * mSpaceY;  //当前数据小圆点位置
                    if (!isRightData(yData1)) {
                        temp = (defaultValue - MinCount) * mSpaceY;
                    }
                    if (!isRightData(yData)) {
                        temp1 = (defaultValue - MinCount) * mSpaceY;
                    }

                    if (isBBT) {
                        // Column arguments are negated so the trapezoid extends toward the
                        // screen's right.
                        drawBackground2(m, -i, -(i + 1), temp1, temp, canvas);//绘制逻辑
                    }

                    if (currData != null && lastNext != null && !isDataCollection && isBBT) {
                        if ((currData.getTrue_pregnancy() == 1) || ((currData.getForecast_pregnancy() == 1) && lastNext.getTrue_pregnancy() == 1) || lastNext.getForecast_pregnancy() == 1) {
                            if (lastNext.getForecast_pregnancy() == 1) {//只有下一个数据为预测怀孕才能画背景
                                mPaint.setColor(Color.parseColor("#F6E4ED"));
                                mPaint.setStyle(Paint.Style.FILL);
                                Path mPath = new Path();
                                mPath.moveTo(mSpaceX * (-i) + m, 0);
                                mPath.lineTo(mSpaceX * (-i) + m, temp1 - mPaint.getStrokeWidth());
                                mPath.lineTo(mSpaceX * (-i - 1) + m, temp - mPaint.getStrokeWidth());
                                mPath.lineTo(mSpaceX * (-i - 1) + m, 0);
                                mPath.lineTo(mSpaceX * (-i) + m, 0);
                                mPath.close();
                                canvas.drawPath(mPath, mPaint);
                                Log.i("tttaaa", "curr=" + currData.getCdate() + "    next=" + lastNext.getCdate());
                            }
                        }
                    }
                }

                //画点
                if (!isRightData(yData)) {
                    // Same faded placeholder as on the left side, mirrored to -i.
                    drawNoDataCircle(canvas, (-i * mSpaceX + m));
                } else {
                    //画线
                    if ((listSize - N + i < listSize) && ((listSize - N + i) >= 0) && isRightData(yData1)) {
                        // The solid segment runs from the current dot to the newer neighbour one
                        // column further right.
                        canvas.drawLine(m - i * mSpaceX, (yData - MinCount) * mSpaceY, m - (i + 1) * mSpaceX, (yData1 - MinCount) * mSpaceY, mPaint);
                        //向白色圆
                        mPaint.setColor(innerCircleColor);
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                        canvas.drawCircle(-i * mSpaceX + m, (yData - MinCount) * mSpaceY, circleInnerRadius, mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);

                    if (yData > MaxCount || yData < MinCount) {
                        mPaint.setColor(Color.RED);
                    }
                    if (list.get(listSize - N + i - 1).is_ovulate_day() == 1) {
                        mPaint.setStyle(Paint.Style.FILL);
                    } else {
                        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }
                    if (!isBBT) {//不是bbt，体温偏高或者偏低
                        if (yData > high || yData <= low) {
                            mPaint.setColor(abnormalColor);
                            mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
                        }
                    }

                    canvas.drawCircle(-i * mSpaceX + m, (yData - MinCount) * mSpaceY, circleInnerRadius, mPaint);
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
                //画虚线
                if ((listSize - N + i < listSize) && ((listSize - N + i) >= 0)) {
                    float next = (yData1 - MinCount) * mSpaceY; //下一个数据小圆点位置
                    float curr = (yData - MinCount) * mSpaceY;  //当前数据小圆点位置
                    if (yData == 0f) {
                        curr = (defaultValue - MinCount) * mSpaceY;
                    }
                    if (yData1 == 0f) {
                        next = (defaultValue - MinCount) * mSpaceY;
                    }
                    // The test reduces to yData1 == 0, meaning the newer entry has no reading. As
                    // on the left, a pair is dashed when its later entry is missing.
                    if (yData == 0f && yData1 == 0f || yData != 0f && yData1 == 0f) {
                        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                        mPaint.setPathEffect(pathEffect);
                        mPaint.setColor(dottedLineColor);
                    }
                    canvas.drawLine(m - i * mSpaceX, curr, m - (i + 1) * mSpaceX, next, mPaint);
                    mPaint.setPathEffect(null);
                    //画小圆用白色覆盖盖所在点正中心位置，(排卵日不可见或者不用白色中间)，
                    mPaint.setColor(innerCircleColor);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    float c = circleInnerRadius - DensityUtil.dip2px(context, 1);
                    if (list.get(listSize - N + i - 1).is_ovulate_day() != 1) {
                        canvas.drawCircle(-i * mSpaceX + m, curr, c, mPaint);
                    }
                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }


        }

        // The marker defaults to one row up when no branch below sets it, for example when the
        // centred index is out of range.
        float centerY = mSpaceY;
        float centerYData = 0, centerYData1 = 0;
        // The cast truncates, which equals floor for non-negative offsets. The centred entry is
        // index centerYZ - 1 and its older neighbour is centerYZ - 2.
        N = (int) (mMoveDx / mSpaceX);
        int centerYZ = listSize - N;
        // This branch needs both the centred entry and the one that scrolls in next, so it cannot
        // handle index 0 at the centre.
        if (centerYZ - 1 < listSize && centerYZ - 1 >= 0 && centerYZ - 2 < listSize && centerYZ - 2 >= 0) {
            NiceTemperature myPoint = list.get(centerYZ - 1);
            NiceTemperature myPoint1 = list.get(centerYZ - 2);
            if (TemperatureUnitConfig.isC()) {
                centerYData = Float.parseFloat(myPoint.getVal());
                centerYData1 = Float.parseFloat(myPoint1.getVal());
            } else {
                centerYData = Float.parseFloat(myPoint.getFahrenheit());
                centerYData1 = Float.parseFloat(myPoint1.getFahrenheit());
                if (centerYData == 0) {
                    centerYData = TemperatureUnitConfig.cTf(Float.parseFloat(myPoint.getVal()));
                }
                if (centerYData1 == 0) {
                    centerYData1 = TemperatureUnitConfig.cTf(Float.parseFloat(myPoint1.getVal()));
                }
            }

        }

        if (centerYZ - 1 < listSize && centerYZ - 1 >= 0 && centerYZ - 2 < listSize && centerYZ - 2 >= 0) {
            if (centerYData > MaxCount) {
                centerYData = MaxCount + 0.01f;
            }
            if (centerYData1 > MaxCount) {
                centerYData1 = MaxCount + 0.01f;
            }
            if (centerYData < MinCount && centerYData != 0) {
                centerYData = MinCount - 0.01f;
            }
            if (centerYData1 < MinCount && centerYData1 != 0) {
                centerYData1 = MinCount - 0.01f;
            }
            int k = (int) (mMoveDx / mSpaceX);
            if (isRightData(centerYData1) && isRightData(centerYData)) {
                // getYDataLoaction moves the marker along the segment. For example, at mMoveDx
                // 200, width 135 and k = 1, the centred dot at y 300 and the neighbour at 240 give
                // 300 + (240 - 300) / 135 * 65 ≈ 271.1.
                centerY = getYDataLoaction((centerYData1 - MinCount) * mSpaceY, (centerYData - MinCount) * mSpaceY, k * mSpaceX, mSpaceX);
            } else {
                // When one end is invalid, the missing end takes the default height. Only an exact
                // column position shows the centred value unchanged.
                if (mMoveDx % mSpaceX == 0 && isRightData(centerYData)) {
                    centerY = (centerYData - MinCount) * mSpaceY;
                } else if (isRightData(centerYData1)) {
                    centerY = getYDataLoaction((centerYData1 - MinCount) * mSpaceY, (defaultValue - MinCount) * mSpaceY, k * mSpaceX, mSpaceX);
                } else if (isRightData(centerYData)) {
                    centerY = getYDataLoaction((defaultValue - MinCount) * mSpaceY, (centerYData - MinCount) * mSpaceY, k * mSpaceX, mSpaceX);
                } else {
                    centerY = (defaultValue - MinCount) * mSpaceY;
                }
            }
            // Message 101 carries the marker height converted back to temperature in obj and the
            // centred index in arg1. For example, y 271.1 with mSpaceY 200 and MinCount 32.5 gives
            // about 33.86.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = centerY / mSpaceY + MinCount;
                msg.arg1 = centerYZ - 1;
                msg.sendToTarget();
            }
        } else if (centerYZ - 1 == 0) {
            // Reached when index 0 is centred. Without an older neighbour there is nothing to
            // interpolate toward.
            if (list.size() == 0) {
                centerYData = defaultValue;
            } else {
                NiceTemperature myPoint = list.get(0);
                if (TemperatureUnitConfig.isC()) {
                    centerYData = Float.parseFloat(myPoint.getVal());
                } else {
                    centerYData = Float.parseFloat(myPoint.getFahrenheit());
                    if (centerYData == 0) {
                        centerYData = TemperatureUnitConfig.cTf(Float.parseFloat(myPoint.getVal()));
                    }
                }
            }
            // Mid-column scrolling shows the default height, because there is no segment on the
            // far side.
            if (isRightData(centerYData) && mMoveDx % mSpaceX == 0) {
                centerY = (centerYData - MinCount) * mSpaceY;
            } else {
                centerY = (defaultValue - MinCount) * mSpaceY;
            }
            Log.i("centerY2", "coreY=" + centerY + "    ZZZ=" + (list.size() == 0 ? "size=0" : list.get(centerYZ - 1).getVal()));
            if (handler != null) {
                NiceTemperature niceTemperature = null;
                if (list.size() != 0) {
                    niceTemperature = list.get(centerYZ - 1);
                }
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = centerY / mSpaceY + MinCount;
                msg.arg1 = centerYZ - 1;
                msg.sendToTarget();
            }
        }
        // The white disc first covers whatever lies under the marker position.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(innerCircleColor);
        canvas.drawCircle(0, centerY, circleOuterRadius - 1, mPaint);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mPaint.setStyle(Paint.Style.STROKE);
        // The ring colour follows the same red and band rules as small dots, but a 0 reading keeps
        // ColorCircle.
        if ((centerYData < MinCount || centerYData > MaxCount) && centerYData != 0) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(ColorCircle);
        }
        if (!isBBT) {//不是bbt，体温偏高或者偏低
            if ((centerYData > high || centerYData <= low) && centerYData != 0) {
                mPaint.setColor(abnormalColor);
                mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
            }
        }

        // The ring width is set to circleOuternerSize just before drawing, so the ring always has
        // that width.
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, centerY, circleOuterRadius, mPaint);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        mPaint.setPathEffect(pathEffect);
        mPaint.setColor(Color.parseColor("#e469ae"));
        // The dashed guide runs from just above the marker ring up to the top of the view.
        canvas.drawLine(0, centerY + circleOuterRadius + circleOuternerSize, 0, mViewHight, mPaint);//画中心点下方的虚线
        mPaint.setPathEffect(null);
        drawBothSize(canvas);
        // Stored for clickView so a tap can be matched to the marker drawn in this frame.
        lastposition = (int) centerY;
    }

    /**
     * Rotates the canvas back to upright and writes the y-axis values, then the date and time
     * labels under each visible column that passes the same date filter as the grid lines. The
     * origin stays at the centre, one row above the bottom, so positive y is now below the x axis.
     */
    public void drawText(final Canvas canvas) {
        //画X轴和Y轴的数字
        mPaint.setColor(ColorText);

        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // After this rotation x points to the screen's right again, so left-side labels use m - i
        // * mSpaceX.
        canvas.rotate(180, 0, 0);

        // Labels print MinCount + i as a float, for example 32.5 and 33.5. Each sits at height -i
        // * mSpaceY, nudged down by two digit widths.
        for (int i = 0; i <= MaxCount - MinCount; i++) {
            // 画Y轴的数值
            canvas.drawText(String.valueOf(MinCount + i), -mViewWidth / 2 + 3.25f, -i * mSpaceY + widths[0] * 2, mPaint);
        }

        //画时间
        int listSize = list.size();//列表数据大小
        // The sign is flipped from drawData because the canvas has been turned back. For example,
        // mMoveDx 200 at 135 gives m = 65, matching the dots at -65 in the rotated frame.
        float m = mMoveDx % mSpaceX;//尾数(画布已旋转180度)
        int N = (int) Math.floor(mMoveDx / mSpaceX);
        boolean isRightDisplay = false;
        boolean isLeftDisplay = false;
        for (int i = 0; i <= halfCountSpacey; i++) {
            int currentLeft = list.size() - N - i - 1;
            int currentRight = list.size() - N + i - 1;
            if (currentLeft >= 0 && currentLeft < list.size()) {
                String day = list.get(currentLeft).getCdate().split("-")[2];
                if (isLandSpace) {
                    if (mCountsofSizeSpacey >= 19) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isLeftDisplay = true;
                        } else {
                            isLeftDisplay = false;
                        }
                    } else {
                        isLeftDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isLeftDisplay = true;
                        } else {
                            isLeftDisplay = false;
                        }
                    } else {
                        isLeftDisplay = true;
                    }
                }
            } else {
                isLeftDisplay = false;
            }
            if (currentRight >= 0 && currentRight < list.size()) {
                String day = list.get(currentRight).getCdate().split("-")[2];
                if (isLandSpace) {
                    if (mCountsofSizeSpacey >= 19) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isRightDisplay = true;
                        } else {
                            isRightDisplay = false;
                        }
                    } else {
                        isRightDisplay = true;
                    }
                } else {
                    if (mCountsofSizeSpacey >= 13) {
                        if (Integer.parseInt(day) % 7 == 0 || Integer.parseInt(day) == 1) {
                            isRightDisplay = true;
                        } else {
                            isRightDisplay = false;
                        }
                    } else {
                        isRightDisplay = true;
                    }
                }
            } else {
                isRightDisplay = false;
            }

            // Each label is shifted left by two digit widths so it sits roughly centred under its
            // column.
            if (listSize - N - i - 1 < listSize && listSize - N - i - 1 >= 0) {
                if (isLeftDisplay) {
                    Log.i("Display", "isLeftDisplay=" + isLeftDisplay);
                    // getCtime is parsed as an int for TimeHelper. The day line sits half a row
                    // below the axis.
                    canvas.drawText(TimeHelper.getStandardTimeWithDay(Integer.parseInt(list.get(currentLeft).getCtime())), m - i * mSpaceX - widths[0] * 2, mSpaceY * 0.5f + widths[0], mPaint);
                    // The time line is added only when getVal is above 0, so entries without a
                    // reading show the date alone.
                    if (Float.parseFloat(list.get(currentLeft).getVal()) > 0) {
                        canvas.drawText(TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(currentLeft).getCtime())), m - i * mSpaceX - widths[0] * 2, mSpaceY * 0.8f + widths[0], mPaint);
                    }
                }
            }
            if (listSize - N + i - 1 < listSize && listSize - N + i - 1 >= 0) {
                if (isRightDisplay) {
                    Log.i("Display", "isRightDisplay=" + isRightDisplay);
                    canvas.drawText(TimeHelper.getStandardTimeWithDay(Integer.parseInt(list.get(currentRight).getCtime())), m + i * mSpaceX - widths[0] * 2, mSpaceY * 0.5f + widths[0], mPaint);
                    if (Float.parseFloat(list.get(currentRight).getVal()) > 0) {
                        canvas.drawText(TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(currentRight).getCtime())), m + i * mSpaceX - widths[0] * 2, mSpaceY * 0.8f + widths[0], mPaint);
                    }
                }
            }
        }
    }

    /**
     * 功能描述：没有数据绘制
     */
    private void drawNoDataCircle(Canvas canvas, float v) {
        // Draws a stroke ring at the default height at roughly 40 % opacity (alpha 100 of 255),
        // then restores full opacity for the shared paint.
        mPaint.setColor(ColorCircle);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mPaint.setAlpha(100);
        canvas.drawCircle(v, (defaultValue - MinCount) * mSpaceY, circleInnerRadius, mPaint);
        mPaint.setAlpha(0XFF);
    }

    /**
     * 根据移动距离在两点之间插值计算Y坐标
     */
    public float getYDataLoaction(float y1, float y2, float startx, float X) {
        // Linear interpolation. At mMoveDx == startx it returns y2, and one column later it
        // returns y1. X is the column width, so X must not be 0.
        return (y1 - y2) / X * (mMoveDx - startx) + y2;
    }

    /**
     * Accepts readings inside the axis range plus the two pinned values from clamping. 0 and
     * unpinned out-of-range values fail and are drawn as missing.
     */
    private boolean isRightData(float mData) {
        return (mData <= MaxCount && mData >= MinCount) || (mData == MaxCount + 0.01f || mData == MinCount - 0.01f);
    }


    /**
     * The first point where lockCanvas can succeed, so geometry is measured on this draw.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawView();
    }

    /**
     * The geometry measured on the first draw is kept here. Nothing is recomputed on a size
     * change.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Gesture callback. It only logs, and returns false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("onDown", "x=" + e.getX() + "------  y=" + e.getY());
        return false;
    }

    /**
     * Logs, then uses the default View handling. onTouch returns true, so touch events are
     * normally consumed before reaching it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("onTouchEvent", "x=" + event.getX() + "     y=" + event.getY());
        return super.onTouchEvent(event);
    }

    /**
     * 处理触摸事件：滑动、缩放和点击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 按下时触碰到边缘则不处理
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event with any edge flag set is ignored, along with the rest of that
            // gesture's handling for this event.
            int topEdge = event.getEdgeFlags();
            if (topEdge != 0) {
                return false;
            }
        }
        // Every event that passes the edge check is added to the velocity tracker.
        obtainVelocityTracker(event);
        int action = event.getActionMasked();
        switch (action) {
            // Records the start of a gesture and leaves zoom mode, so one finger always begins as
            // a drag.
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mDownX = mX;
                mY = event.getY();
                isZoom = false;
                Log.i("onTouchEvent_down", "x=" + event.getX() + "     y=" + event.getY());
                break;//捕获初始位置
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second pointer starts a zoom. The finger distance at that moment is the
                // baseline for the whole pinch.
                if (event.getPointerCount() == 2) {
                    isZoom = true;
                    mX1 = event.getX(0);
                    mX2 = event.getX(1);
                    positionBefore = Math.abs(mX1 - mX2);
                }
                Log.i("onTouchEvent_pointer", "x=" + event.getX() + "     y=" + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isZoom) {
                    // Each move shifts mMoveDx by the finger's x change. Moving right raises it
                    // and reveals entries nearer index 0.
                    if (mX != event.getX()) {//需要滑动
                        if (mX - event.getX() > 0) {
                            isMoveLeft = false;
                        } else {
                            isMoveLeft = true;
                        }
                        mMoveDx = mMoveDx - mX + event.getX();
                        if (mMoveDx < 0) {//小于0：防止滑出左边边界
                            mMoveDx = 0;
                        }
                        // Clamp. For example, 10 entries at width 135 cap mMoveDx at 1215.
                        // Math.max keeps the cap at 0 for an empty list.
                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = Math.max(0, mSpaceX * (list.size() - 1));
                        }

                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {//如果右滑动到尽头,超出去一段距离并且右边全空
                            mMoveDx = Math.max(0, mSpaceX * (list.size() - 1));
                        }
                        Log.i("asdasfaf333", mMoveDx + "");
                        mX = event.getX();
                        drawView();
                        postInvalidate();
                    }
                } else {
                    // Zoom steps are counted per move event in which a pointer x changed, not per
                    // distance.
                    if (event.getPointerCount() == 2) {
                        if (mX1 != event.getX(0) || mX2 != event.getX(1)) {
                            positionAfter = Math.abs(event.getX(0) - event.getX(1));
                            // The difference is measured from the distance when the pinch started,
                            // not from the previous step.
                            positionLast = positionAfter - positionBefore;
                            // Spreading the fingers lowers the column count (zooming in), and
                            // pinching raises it. A difference over 500 px in either direction
                            // uses steps of 2. For example, +120 px gives -1 and -600 px gives +2.
                            if (positionLast > 0) {
                                if (positionLast > 500) {
                                    addSize = -2;
                                } else {
                                    addSize = -1;
                                }
                            } else {
                                if (positionLast < -500) {
                                    addSize = 2;
                                } else {
                                    addSize = 1;
                                }
                            }
                            Log.i("huadong", "zuihou=" + positionLast + " --- mSpaceX=" + mSpaceX + "");
                            mX1 = event.getX(0);
                            mX2 = event.getX(1);
                            drawView();
                            postInvalidate();
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Stores the lift position for the tap-distance test below.
                mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                // True when the scroll stopped between columns.
                if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
                    float dx = 0;
                    // Snapping follows the last direction: ceil after moving right, floor after
                    // moving left. For example, 200 / 135 ≈ 1.48 snaps to column 2 (270) or column
                    // 1 (135).
                    if (isMoveLeft) {//往左滑取大
                        dx = (float) Math.ceil(mMoveDx / mSpaceX);
                    } else {//否则往右滑取小
                        dx = (float) Math.floor(mMoveDx / mSpaceX);
                    }
                    Log.i("dxxxx", "dx=" + dx);
                    // Starts the two-step animation toward the snapped column. It relies on
                    // handler being set.
                    postInvalidate(mMoveDx, dx * mSpaceX);
                }
                // A tap requires both axes within 100 px of the down point. A longer travel still
                // snaps but sends no click.
                if (Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK || Math.abs(mTempY - mY) > MAX_DISTANCE_FOR_CLICK) {
                    Log.d("chart-touching", "The touch down and up distance too far:cancel the click");
                } else {
                    Log.d("chart-touching", "clickView");
                    // Passes the last tracked x and the down y. The velocity tracker is released
                    // only on this path.
                    clickView(mX, mY);
                    releaseVelocityTracker();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Zoom bookkeeping: positionBefore is the finger distance at pinch start, positionAfter the
     * current distance and positionLast their difference.
     */
    float mMoveDxBefore = 0;//当前移动的距离
    float positionBefore = 0;
    float positionAfter = 0;
    float positionLast = 0;

    /**
     * Sends message 102 when a tap lands within 50 px of the marker in both directions. Because of
     * the 180-degree rotation, the marker's screen y is mViewHight - mSpaceY - lastposition.
     */
    private void clickView(float x, float y) {
        int button_x = mViewWidth / 2;
        // Example: with height 1800, mSpaceY 200 and lastposition 760, the marker sits at screen y
        // 840, so a tap between y 791 and 889 near the centre x counts.
        if (Math.abs(x - button_x) < 50 && Math.abs(y - (mViewHight - lastposition - mSpaceY)) < 50) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 102;
                msg.sendToTarget();
            }
        }
    }


    /**
     * 分步移动到目标位置
     */
    public void postInvalidate(float mMoveDxBefore, final float mMoveDx) {
        // Moves mMoveDx toward the target in two equal steps posted on the handler, 0 ms and 10 ms
        // later, and redraws after each step.
        int count = 2;
        // 分2次移动
        for (int i = 0; i < count; i++) {
            int delay = i * 10;
            // The step is half of the difference between the two parameters at call time. For
            // example, 200 to 270 gives two steps of 35, ending at 270.
            final float dx = (mMoveDx - mMoveDxBefore) / 2;
            // Without a bound handler no step is posted and mMoveDx stays where the drag left it.
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The step is added to the field as it is when the runnable runs, so a new
                        // drag in the meantime is offset by the same amount.
                        PreconceptionTemperatureLineChart.this.mMoveDx = PreconceptionTemperatureLineChart.this.mMoveDx + dx;
                        Log.i("mMoveDx1", "mMoveDx=" + PreconceptionTemperatureLineChart.this.mMoveDx);
                        drawView();
                        postInvalidate();
                    }
                }, delay);
            }
        }
    }

    /**
     * 释放
     */
    private void releaseVelocityTracker() {
        // Returns the tracker to the system pool. The next touch obtains a new one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 获取速度追踪器并记录触摸事件
     */
    private void obtainVelocityTracker(MotionEvent event) {
        // Obtained lazily, so the first event of a gesture creates the tracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Remaining gesture callbacks do nothing and return false where a result is required.
     */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    //绘制渐变背景
    public void drawBackground(float m, int startIndexI, int i_next, float temp1, float temp, Canvas canvas) {
        // Vertical gradient from mColorGradient2 at the baseline to mColorGradient1 at the higher
        // end of the segment. CLAMP holds the end colours beyond that range.
        Shader mShader = new LinearGradient(0, 0, 0, temp1 > temp ? temp1 : temp, new int[]{mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        mPaint.setStyle(Paint.Style.FILL);
        // The shared paint's shader and alpha are set here and restored at the end, so later
        // strokes are not tinted.
        mPaint.setAlpha(100);
        Path mPath = new Path();
        mPath.moveTo(mSpaceX * startIndexI + m, 0);
        mPath.lineTo(mSpaceX * startIndexI + m, temp1 - mPaint.getStrokeWidth());
        mPath.lineTo(mSpaceX * i_next + m, temp - mPaint.getStrokeWidth());
        mPath.lineTo(mSpaceX * i_next + m, 0);
        mPath.lineTo(mSpaceX * startIndexI + m, 0);
        mPath.close();

        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(0XFF);
    }


    //用图片绘制折线下方的背景
    public void drawBackground2(float m, int startIndexI, int i_next, float temp1, float temp, Canvas canvas) {
        // Builds the trapezoid between the baseline and the two dot heights. Each top corner is
        // lowered by the stroke width so the fill stays under the line.
        mPaint.setStyle(Paint.Style.FILL);
        Path mPath = new Path();
        mPath.moveTo(mSpaceX * startIndexI + m, 0);
        mPath.lineTo(mSpaceX * startIndexI + m, temp1 - mPaint.getStrokeWidth());
        mPath.lineTo(mSpaceX * i_next + m, temp - mPaint.getStrokeWidth());
        mPath.lineTo(mSpaceX * i_next + m, 0);
        mPath.lineTo(mSpaceX * startIndexI + m, 0);
        mPath.close();
        // save and restore bracket the clip, so the clip applies only to this drawable draw.
        canvas.save();
        canvas.clipPath(mPath);
        // The image spans the full width and the view height from the baseline, and the clip
        // leaves only the part under this segment.
        drawable.setBounds(-mViewWidth / 2, 0, mViewWidth / 2, getHeight());
        drawable.draw(canvas);
        canvas.restore();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        // Resets the shared paint to stroke style, no shader and full opacity for the next drawing
        // step.
        mPaint.setAlpha(0XFF);
    }
}
