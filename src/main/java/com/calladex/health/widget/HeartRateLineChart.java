/*
 * Draws a heart-rate line chart on a SurfaceView that scrolls sideways and zooms with a pinch,
 * with one list entry per horizontal slot and the newest entry at the center when not scrolled.
 * Callers supply entries through bindHandler or bindHandlerPosition, which update the shared list
 * and the pixel offset mMoveDx and then call drawView. onTouch changes mMoveDx or the slot count
 * and redraws the same way. drawView locks the surface canvas, flips the coordinate system and
 * calls drawLineXY, drawData and drawText in that order, each reading mMoveDx, mSpaceX and
 * mSpaceY. drawData sends the value under the center cursor to the bound Handler as message 101,
 * and a tap near the cursor sends message 102.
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
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.function.heart_rate.bean.HeartRatePointBean;
import com.calladex.health.function.heart_rate.view.HeartRateChartActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class HeartRateLineChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Index 0 is drawn furthest left, and the last entry sits at the center while mMoveDx is 0.
     * The bind methods prepend or append whole batches.
     */
    List<HeartRatePointBean> list;
    private Paint mPaint;
    /**
     * The view size is captured on the first draw that has a surface and is kept from then on.
     */
    private int mViewHight;
    private int mViewWidth;
    /**
     * Pixel width of one slot, mViewWidth divided by mCountsofSizeSpacey; e.g. 1080 px over 8
     * slots gives 135.
     */
    private int mSpaceX;
    /**
     * Pixels per heart-rate unit, truncated to an int: (mViewHight - padding_bottom) / (MaxCount -
     * MinCount); e.g. (1000 - 150) / 90 gives 9.
     */
    private int mSpaceY;
    //偏移
    private float mMoveDx;
    //原始宽度对应的间隔个数
    private int mCountsofSizeSpacey = 8;
    //文字宽度
    private float[] widths = new float[2];

    /**
     * Set from the drag direction in onTouch: true when the finger moved toward larger x, which
     * raises mMoveDx and brings older entries to the center. It picks the snap direction on
     * release and gates the load request in drawData.
     */
    private boolean isMoveLeft = false;

    /**
     * drawData pins readings outside this range 0.01 past the limit, so they still draw at the
     * chart edge instead of as missing.
     */
    private float MaxCount = 120f;         //参考范围上限
    private float MinCount = 30f;       //参考范围下限
    /**
     * An empty heart value parses to 0, and such entries are drawn at this level as faded circles
     * with dashed segments.
     */
    private final static float defaultValue = 85.0f;       //默认无数据的值
    private int ColorSe = 0;//颜色
    private int ColorQe = 0;
    private float centerX;
    private float centerY;

    /**
     * Y of the center marker in the flipped chart space, saved by drawData and read by clickView
     * to find the marker in screen coordinates.
     */
    private int lastposition = 0;
    private int backgroundColor = -460552;
    private int innerCircleColor = -460552;
    private int ColorCircle = 0;
    private int dottedLineColor = -735008;
    private int ColorText = 0;
    private int abnormalColor = -426240;
    private int mColorGradient1;
    private int mColorGradient2;

    // 思路:1、根据手指下移动的距离转化成横坐标移动的屏幕数据量 mMoveDx;
    //       2、根据mMoveDx和屏幕显示的数据量等参数换算图像
    private float mX = 0, mDownX = 0;       //手指放在手机屏幕的瞬间的坐标x
    private float mY = 0;       //手指放在手机屏幕的瞬间的坐标y

    private float mX1 = 0;
    private float mX2 = 0;

    /**
     * A negative step widens the slots (fewer per screen) and a positive one narrows them;
     * drawView adds it once and resets it.
     */
    private int addSize = 0;//添加的幅度
    /**
     * positionBefore is the finger spread recorded when the second pointer goes down and is not
     * updated during the move, so positionLast is the total change in spread since the pinch
     * began.
     */
    private float positionBefore,positionAfter, positionLast;
    private boolean isZoom = false;//是否为放大缩小操作
    private String TAG = "MyLineView";

    //半
    private int halfCountSpacey = 4;

    private int mTempX , mTempY;
    private static final int MAX_INTERVAL_FOR_CLICK = 250;
    /**
     * Maximum movement in pixels, checked separately on each axis, between down and up for the
     * release to count as a tap.
     */
    private static final int MAX_DISTANCE_FOR_CLICK = 100;

    /**
     * Receives messages 101 and 102 and runs the snap steps. It is assigned only while still null,
     * so later bind calls keep the first Handler they set.
     */
    private Handler handler;
    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;
    Context context;
    private SurfaceHolder holder;
    /**
     * Bounds of the normal band. They are drawn as dashed lines over a tinted fill, and points at
     * or above high or below low use abnormalColor.
     */
    private float high = 100F;//高点
    private float low = 60F;//低点
    private boolean isLandSpace = false;//是否是横屏
    private boolean isDataCollection = false;
    Drawable drawable;
    /**
     * Space below the chart's zero line for the date and time labels; the canvas origin sits this
     * far above the bottom edge.
     */
    private int padding_bottom = DensityUtil.dip2px(50f);

    float mMoveDxBefore = 0;
    /**
     * Every touch event accepted in onTouch is added to this tracker, which is recycled after a
     * tap.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Every constructor ends in initView, so all inflation paths get the same setup.
     */
    public HeartRateLineChart(Context context) {
        super(context);
        initView(context);
    }

    public HeartRateLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeartRateLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HeartRateLineChart(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Landscape starts with 15 slots per screen width instead of 8 and uses the wider zoom
        // limits in drawView.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCountsofSizeSpacey = 3*5;
            halfCountSpacey = mCountsofSizeSpacey/2;
            isLandSpace = true;
        }
        ColorQe = context.getResources().getColor(R.color.twxylineqianse);
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        ColorCircle = context.getResources().getColor(R.color.nice_temperature_line_color);
        ColorText = context.getResources().getColor(R.color.twxylinetext);
        mColorGradient1 = context.getResources().getColor(R.color.nice_temperature_yinying_kaishi);
        mColorGradient2 = context.getResources().getColor(R.color.nice_temperature_yinying_jieshu);
        circleInnerRadius = DensityUtil.getRawSize(this.getContext(), 1, 3.5f);
        circleOuterRadius =  DensityUtil.getRawSize(this.getContext(), 1, 5.5f);
        circleOuternerSize =  DensityUtil.getRawSize(this.getContext(), 1, 2f);
        drawable = ContextCompat.getDrawable(context, R.drawable.tiwen_jianbian);
        mPaint = new Paint();

        //设置文字大小（为了得到文字的宽）
        mPaint.setTextSize(DensityUtil.dipTpx(context, 9f));

        // The digit width measured here serves as the margin and baseline offset for every label
        // in drawText.
        mPaint.getTextWidths("8", widths);

        mPaint.setAntiAlias(true);

        holder = this.getHolder();
        // Registering the callback makes surfaceCreated redraw once the surface exists.
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<>();
        setOnTouchListener(this);

        // If the surface does not exist yet, lockCanvas returns null and this call draws nothing;
        // surfaceCreated repeats the draw.
        drawView();

        postInvalidate();

    }


    /**
     *
     * @param handler
     * @param dataList          数据
     * @param isRefresh        是否重置
     */
    public void bindHandler(Handler handler, List<HeartRatePointBean> dataList, boolean isRefresh, boolean isFrontLoaded) {

        // A refresh drops all entries and puts the newest entry back at the center.
        if(isRefresh){
            list.clear();
            mMoveDx = 0;
        }

        if(this.handler==null){
            this.handler = handler;
        }

        //isFrontLoaded true 前批数据
        if(isFrontLoaded) {// 把refreshData插入到list的最前面。

            // Offsets are counted from the end of the list, so prepending older entries keeps the
            // same entries on screen without changing mMoveDx.
            list.addAll(0, dataList);
        } else {//否则插入到最后面

            list.addAll(dataList);

            if(!isRefresh){
                // Appending moves every existing entry further from the list end, so the offset
                // grows by one slot per new entry to keep the same entry centered; e.g. 3 entries
                // at 135 px per slot add 405.
                mMoveDx += mSpaceX* dataList.size();
            }

        }

        drawView();

        postInvalidate();

    }


    /**
     *
     * @param handler
     * @param dataList          数据
     * @param date              更新起始
     */
    public void bindHandlerPosition(Handler handler, List<HeartRatePointBean> dataList,String date) {


        if(this.handler==null){
            this.handler = handler;
        }

        // Entries are always prepended here, and the list is not cleared first.
        list.addAll(0, dataList);


        // Centers the entry whose cdate equals date by setting the offset to its distance from the
        // list end times mSpaceX; e.g. size 10 with a match at 7 gives 2 * mSpaceX. If several
        // entries match, the last one wins; with no match the offset is unchanged.
        for (int i = 0; i < list.size(); i++) {

            if(list.get(i).getCdate() != null && list.get(i).getCdate().equals(date)){

                if(list.get(i).getCdate().equals(date)){
                    mMoveDx = mSpaceX*(list.size()-1-i) ;
                }

            }
        }

        drawView();


        postInvalidate();

    }
    //=================================================================公有方法============

    //计算放大缩小后物理尺寸和值,让SurfaceView 重画,走此
    public void drawView() {

        // lockCanvas returns null while no surface is available; then nothing is drawn and no
        // state changes, including a pending addSize.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;
        // On the first draw with a surface, captures the size and derives the slot and unit
        // spacing. The size is not read again, so later layout changes keep these values.
        if (mViewWidth == 0) {
            mViewWidth = getWidth();
            mViewHight = getHeight();
            //X轴间隔值
            mSpaceX = mViewWidth / mCountsofSizeSpacey;
            //v轴：//计算点v轴间隔值
            mSpaceY = (int) ((mViewHight-padding_bottom) / (MaxCount - MinCount));

            centerX = mViewWidth / 2;
            centerY = mViewHight / 2;
        } else {
            // addSize is added once, on the next sized call after a pinch step, then cleared.
            mCountsofSizeSpacey += addSize;
            addSize = 0;
            // Clamps the slots per screen to 15..51 in landscape and 6..30 in portrait; e.g.
            // portrait at 7 with addSize -2 gives 5, which is raised to 6.
            if(isLandSpace){
                if (mCountsofSizeSpacey <= 3*5) {
                    mCountsofSizeSpacey = 3*5;
                }
                if(mCountsofSizeSpacey >= 17*3){
                    mCountsofSizeSpacey = 17*3;
                }
            }else {
                if (mCountsofSizeSpacey <= 6) {
                    mCountsofSizeSpacey = 6;
                }
                if(mCountsofSizeSpacey >= 10*3){
                    mCountsofSizeSpacey = 10*3;
                }
            }

            // The centered slot index must be taken with the old mSpaceX, before it is recomputed
            // below.
            int lastScreen = (int) (mMoveDx / mSpaceX);

            halfCountSpacey = mCountsofSizeSpacey/2;

            mSpaceX = mViewWidth / mCountsofSizeSpacey;

            // During a pinch the offset is rescaled to the same slot index at the new spacing, so
            // the centered entry stays in place and lands exactly on a slot; e.g. 300 px at 135
            // per slot is slot 2, which becomes 2 * 180 = 360 at the new spacing.
            if(isZoom){
                mMoveDx = lastScreen * mSpaceX;

                // Keeps the offset within 0 .. mSpaceX * (size - 1), that is, between the newest
                // entry and the oldest.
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

        canvas.drawColor(backgroundColor);

        mPaint.setStyle(Paint.Style.FILL);

        //原点移到（mViewWidth / 2，mViewHight - padding_bottom）
        canvas.translate(mViewWidth / 2 , mViewHight - padding_bottom);

        // After the 180-degree turn, positive y points up the screen and positive x points left.
        // Chart heights are therefore (value - MinCount) * mSpaceY, and a larger x means an older
        // entry.
        canvas.rotate(180, 0, 0);
        //画xy两条坐标
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // drawData must run before drawText, because drawText turns the canvas back upright for
        // the labels.
        drawData(canvas);
        drawText(canvas);

        drawBothSize(canvas);

        holder.unlockCanvasAndPost(canvas);


    }

    //画 X，Y坐标
    public void drawLineXY(Canvas canvas) {
        //绘制X轴纵向线
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(1);

        // screen is the number of whole slots scrolled, and deltaX, in (-mSpaceX, 0], is the
        // leftover fraction; e.g. mMoveDx 300 with mSpaceX 135 gives screen 2 and deltaX -30.
        int screen = (int) Math.floor(mMoveDx / mSpaceX);

        float deltaX = -mMoveDx % mSpaceX;

        boolean isDataBetween = false;

        // For each step i from the center, checks the entry i slots older (dataIndexSub, drawn at
        // positive x) and the entry i slots newer (dataIndexPlus, drawn at negative x).
        for (int i = 0; i <= halfCountSpacey; ++i,isDataBetween = false) {

            int dataIndexPlus = list.size()-screen + i-1;

            int dataIndexSub = list.size() - screen - i-1;

            if (dataIndexSub >= 0 && dataIndexSub < list.size()) {

                HeartRatePointBean info = list.get(dataIndexSub);

                if (null != info.getCdate()) {
                    // The third '-'-separated field of cdate is read as the day of month. When
                    // zoomed out (at least 13 slots in portrait or 19 in landscape), only days
                    // divisible by 7 and day 1 get a grid line; otherwise every entry does.
                    String days = info.getCdate().split("-")[2];
                    if(isLandSpace) {// 横屏
                        if (mCountsofSizeSpacey < 19 || Integer.parseInt(days) % 7 == 0|| Integer.parseInt(days)==1) {
                            isDataBetween = true;
                        }
                    }else {
                        if (mCountsofSizeSpacey < 13 || Integer.parseInt(days) % 7 == 0||Integer.parseInt(days)==1) {
                            isDataBetween = true;
                        }
                    }

                }


            }



            boolean isPlusDisplay = false, isSubDisplay = false;



            if (dataIndexPlus >= 0 && dataIndexPlus < list.size()) {


                HeartRatePointBean info = list.get(dataIndexPlus);

                if (null != info.getCdate()) {
                    String days = info.getCdate().split("-")[2];
                    // In landscape below 19 slots, a valid newer entry also turns on the line on
                    // the older side through isDataBetween.
                    if(isLandSpace) {// 横屏
                        if (mCountsofSizeSpacey < 19) {
                            isDataBetween = true;
                            isPlusDisplay = true;
                        } else if (Integer.parseInt(days) % 7 == 0|| Integer.parseInt(days)==1) {
                            isPlusDisplay = true;
                        }
                    }else {
                        if (mCountsofSizeSpacey < 13 || Integer.parseInt(days) % 7 == 0||Integer.parseInt(days)==1) {
                            isPlusDisplay = true;
                        }
                    }

                }

            }


            isSubDisplay = isDataBetween;


            // Grid lines are kept within halfCountSpacey slots of the center.
            if (mSpaceX * i + deltaX < mSpaceX * halfCountSpacey && isSubDisplay) {

                canvas.drawLine(mSpaceX * i  + deltaX, 0, mSpaceX * i + deltaX, mViewHight, mPaint);

            }

            // i == 0 is skipped on the newer side because the older side already drew the center
            // slot.
            if (i != 0 && (-i) * mSpaceX + deltaX > -halfCountSpacey * mSpaceX && isPlusDisplay) {

                canvas.drawLine((-i) * mSpaceX + deltaX, 0, i * (-mSpaceX) + deltaX, mViewHight, mPaint);

            }

        }
        //Y轴横向线：每10个单位一条
        for (int i = 0; i <= MaxCount - MinCount; i += 10) {
            // Draws each horizontal line in two halves from the center outward; the 30..120 range
            // gives ten lines, at 0, 10, ... 90 units above the baseline.
            canvas.drawLine(0, i * mSpaceY, -mViewWidth / 2, i * mSpaceY, mPaint);
            canvas.drawLine(0, i * mSpaceY, mViewWidth / 2, ( i) * mSpaceY, mPaint);
        }

//=========================================================分割线=======================================================================
        //正常心率区间
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        //设置画笔的路径效果
        mPaint.setPathEffect(effects);
        mPaint.setColor(Color.parseColor("#66e469ae"));
        // Dashed lines at the low and high limits; e.g. low 60 sits 30 units, or 30 * mSpaceY px,
        // above the baseline.
        canvas.drawLine(-mViewWidth, (low-MinCount) * mSpaceY, mViewWidth, (low-MinCount)  * mSpaceY, mPaint);
        canvas.drawLine(-mViewWidth, ( high -MinCount)  * mSpaceY, mViewWidth, ( high -MinCount)  * mSpaceY, mPaint);
        //取消设置的路径效果
        mPaint.setPathEffect(null);
//========================================================深色分割线=====================================================================
        mPaint.setColor(Color.parseColor("#1ae469ae"));
        canvas.drawRect(-mViewWidth, (low-MinCount) * mSpaceY, -mViewWidth, ( high -MinCount) * mSpaceY,  mPaint);
        // Tinted fill across the full width between the two limits.
        canvas.drawRect(-mViewWidth,(low-MinCount) * mSpaceY, mViewWidth, (high -MinCount)  * mSpaceY, mPaint);

    }

    //设置背景画笔
    public void drawBothSize(Canvas canvas) {
        // Only resets the paint to fill style with the background color; nothing is drawn on the
        // canvas.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);//背景颜色
    }

    //画数据：线，圆点
    public void drawData(Canvas canvas) {
        // Uses the same split as drawLineXY: interCount whole slots scrolled, with deltaX as the
        // fractional shift applied to every x.
        int size = list.size();
        float dx = mMoveDx ;
        float deltaX = - dx % mSpaceX;
        int interCount = (int) Math.floor(dx / mSpaceX) ;

        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);

        // Each step i handles one slot on the older side (positive x) and one on the newer side
        // (negative x), drawing the point and its segment to the next slot outward.
        for (int i = 0; i <= halfCountSpacey; i++) {
            int screen = size - interCount;
            int index = screen - i;

            int index1 = index - 1, index2 = index - 2;
            float value1 = 0;
            float value2 = 0;
            // An index outside the list leaves its value at 0, which is treated the same as an
            // empty reading.
            if (index1 < size && index1 >= 0) {
                value1 = parseString(list.get(index1).getHeart());
            }
            if (index2 < size && index2 >= 0) {
                value2 = parseString(list.get(index2).getHeart());
            }
            if (index1 < size && index1 >= 0) {
                HeartRatePointBean info1 = list.get(index1);

                // A load flag of 1 on a visible entry, while dragging toward older data, asks the
                // activity to load data, passing the first entry's ctime and the drag direction.
                // Clearing the flag makes the request fire once per entry. The context must be a
                // HeartRateChartActivity here, or the cast throws.
                if(info1.getLoad() == 1) {
                    if(isMoveLeft){
                        ((HeartRateChartActivity)context).startLoadData(list.get(0).getCtime(), isMoveLeft);
                        info1.setLoad(0);
                    }
                }

                // Readings above MaxCount, or below MinCount but not 0, are pinned 0.01 past the
                // limit. isRightData accepts these, so they draw at the chart edge rather than as
                // missing.
                if (value1 > MaxCount) {
                    value1 = MaxCount + 0.01f;
                }

                if (value2 > MaxCount) {
                    value2 = MaxCount + 0.01f;
                }

                if (value1 < MinCount && value1 != 0) {

                    value1 = MinCount - 0.01f;

                }

                if (value2 < MinCount && value2 != 0) {

                    value2 = MinCount - 0.01f;

                }

                float endY = (value1 - MinCount) * mSpaceY;


                // A value of 0 fails isRightData and is drawn as a faded circle at the default
                // level.
                if(!isRightData(value1)){

                    drawNoDataCircle(canvas,mSpaceX * i + deltaX);

                }else {

                    // When both neighbors are valid, draws a solid segment toward the older
                    // neighbor, then a filled inner dot.
                    if (index2 < size && index2 >= 0 && isRightData(value2)) {
                        //左右两个点是正常的画线
                        float endY1 = (value2 - MinCount) * mSpaceY;
                        canvas.drawLine(mSpaceX * i + deltaX, endY, mSpaceX * (i + 1) + deltaX, endY1, mPaint);

                        mPaint.setColor(innerCircleColor);//创建实体空心圆
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));
                        canvas.drawCircle(mSpaceX * i + deltaX, endY,circleInnerRadius-1, mPaint);


                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }

                    if (value1 > MaxCount || value1 < MinCount) {

                        mPaint.setColor(Color.RED);
                    }

                    //实体线
                    mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1.0f));
                    //创建实体圆
                    if (value1 >= high  || value1 < low) {
                        mPaint.setColor(abnormalColor);//异常
                        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));
                    }
                    // The outlined point uses abnormalColor when the reading is at or above high
                    // or below low; e.g. 100 counts as abnormal but 60 does not.
                    canvas.drawCircle(mSpaceX * i + deltaX, endY, circleInnerRadius, mPaint);

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);
                }


                // The segment to the older neighbor is drawn again here whether or not the values
                // are valid, with 0 readings replaced by the default level. It is dashed when the
                // newer end, value1, has no reading.
                if (index2 < size && index2 >= 0) {

                    float endY1 = (value2 - MinCount) * mSpaceY;

                    float startY = endY;

                    float endY2 = endY1;

                    if(value1 == 0){

                        startY = (defaultValue-MinCount)*mSpaceY;

                    }

                    if(value2 == 0){

                        endY2 = (defaultValue-MinCount)*mSpaceY;

                    }

                    //无数据时画虚线
                    if((value1 == 0 && value2 == 0)||(value1 == 0 && value2 != 0)){
                        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));
                        //设置虚线
                        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                        //设置画笔的路径效果
                        mPaint.setPathEffect(effects);
                        mPaint.setColor(dottedLineColor);
                    }

                    canvas.drawLine(mSpaceX * i + deltaX, startY, mSpaceX * (i + 1) + deltaX, endY2, mPaint);
                    mPaint.setPathEffect(null);

                    mPaint.setColor(innerCircleColor);//创建实体空心圆

                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);

                }
            }

            //==========================================Plus Values==========================================

            int dataIndexPlus = screen + i;

            // Newer side: indexPlus1 sits at -mSpaceX * i, and dataIndexPlus, one entry newer,
            // sits at the next slot to the right.
            int indexPlus1 = dataIndexPlus - 1;

            float valuePlus1 = 0;

            float valuePlus2 = 0;

            if (indexPlus1 < size && indexPlus1 >= 0 ) {

                valuePlus1 = parseString(list.get(indexPlus1).getHeart());
            }

            if (dataIndexPlus  < size && dataIndexPlus >= 0 ) {

                valuePlus2 = parseString(list.get(dataIndexPlus).getHeart());
            }


            if (indexPlus1 < size && indexPlus1 >= 0) {


                if (valuePlus1 > MaxCount) {
                    valuePlus1 = MaxCount + 0.01f;
                }

                if (valuePlus2 > MaxCount) {
                    valuePlus2 = MaxCount + 0.01f;
                }

                if (valuePlus1 < MinCount && valuePlus1 != 0) {

                    valuePlus1 = MinCount - 0.01f;

                }

                if (valuePlus2 < MinCount && valuePlus2 != 0) {

                    valuePlus2 = MinCount - 0.01f;

                }

                float endYPlus1 = (valuePlus1 - MinCount) * mSpaceY;


                if (!isRightData(valuePlus1)) {

                    drawNoDataCircle(canvas, -mSpaceX * i + deltaX);

                } else {

                    if (dataIndexPlus < size && dataIndexPlus >= 0 &&  isRightData(valuePlus2) ) {

                        float endYPlus2 = (valuePlus2 - MinCount) * mSpaceY;

                        canvas.drawLine(deltaX - mSpaceX * i, endYPlus1, deltaX - (mSpaceX * (i + 1)), endYPlus2, mPaint);

                        mPaint.setColor(innerCircleColor);//创建实体空心圆
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));
                        canvas.drawCircle(deltaX - mSpaceX * i, endYPlus1, circleInnerRadius, mPaint);


                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);


                    }

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);

                    //画中间 实线
                    if (valuePlus1 > MaxCount || valuePlus1 < MinCount) {

                        mPaint.setColor(Color.RED);
                    }

                    //实体线
                    mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1.0f));
                    //创建实体圆
                    if (valuePlus1 >= high || valuePlus1 < low) {
                        mPaint.setColor(abnormalColor);//异常
                        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));
                    }
                    canvas.drawCircle(-mSpaceX * i + deltaX, endYPlus1, circleInnerRadius, mPaint);

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);


                }


                // Mirror of the older side, but dashed when the newer end, valuePlus2, has no
                // reading.
                if (dataIndexPlus < size && dataIndexPlus >= 0) {

                    float endYPlus2 = (valuePlus2 - MinCount) * mSpaceY;

                    float startY = endYPlus1;

                    float endY2 = endYPlus2;

                    if (valuePlus1 == 0) {

                        startY = (defaultValue - MinCount) * mSpaceY;

                    }

                    if (valuePlus2 == 0) {

                        endY2 = (defaultValue - MinCount) * mSpaceY;

                    }

                    //无数据时画虚线
                    if ((valuePlus1 == 0 && valuePlus2 == 0) || (valuePlus1 != 0 && valuePlus2 == 0)) {
                        //设置虚线
                        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                        //设置画笔的路径效果
                        mPaint.setPathEffect(effects);
                        mPaint.setColor(dottedLineColor);
                    }

                    canvas.drawLine(deltaX -mSpaceX * i , startY, deltaX - (mSpaceX * (i + 1)), endY2, mPaint);
                    mPaint.setPathEffect(null);

                    mPaint.setColor(innerCircleColor);//创建实体空心圆

                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Paint.Style.STROKE);

                }
            }

        }

        // Center marker: finds the value under the screen center by interpolating between the two
        // entries on either side of it.
        float lastY = mSpaceY;
        float value1 = 0;
        int position = (int) (mMoveDx / mSpaceX);
        int position1 = size - position;
        int dataIndex = position1 - 1;
        int dataIndex2 = position1 - 2;

        //==========================================最下面一个点==========================================
        if (dataIndex < size && dataIndex >= 0 && dataIndex2 < size && dataIndex2 >= 0) {

            HeartRatePointBean info = list.get(dataIndex);

            value1 = parseString(info.getHeart());

            float value2 = parseString(list.get(dataIndex2).getHeart());

            if (value1 > MaxCount) {

                value1 = MaxCount + 0.01f;
            }

            if (value2 > MaxCount) {

                value2 = MaxCount + 0.01f;

            }

            if (value1 < MinCount && value1 != 0) {

                value1 = MinCount - 0.01f;

            }

            if (value2 < MinCount && value2 != 0) {

                value2 = MinCount - 0.01f;

            }

            if (isRightData(value2) && isRightData(value1)) {


                // When both values are valid, interpolates linearly; e.g. mMoveDx 300, mSpaceX 135
                // and position 2 give a weight of (300 - 270) / 135 ≈ 0.22 toward the older
                // entry's height.
                lastY = getYDataLoaction((value2 - MinCount) * mSpaceY, (value1 - MinCount) * mSpaceY, position * mSpaceX, mSpaceX);

            } else if (mMoveDx % mSpaceX == 0 && isRightData(value1)) {

                // When exactly on a slot with a valid center entry, the marker sits on that entry
                // even if the older neighbor is missing.
                lastY = (value1 - MinCount) * mSpaceY;

            } else if (isRightData(value2)) {

                // When one side is missing, interpolates against the default level in its place.
                lastY = getYDataLoaction((value2 - MinCount) * mSpaceY, (defaultValue - MinCount) * mSpaceY, position * mSpaceX, mSpaceX);

            } else if (isRightData(value1)) {

                lastY = getYDataLoaction((defaultValue - MinCount) * mSpaceY, (value1 - MinCount) * mSpaceY, position * mSpaceX, mSpaceX);

            } else {

                lastY = (defaultValue - MinCount) * mSpaceY;

            }

            // Sends the marker height converted back to a heart-rate value (lastY / mSpaceY +
            // MinCount) as message 101, with the center entry's index in arg1.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = (lastY / mSpaceY) + MinCount;
                msg.arg1 = dataIndex;
                msg.sendToTarget();
            }

        } else if (dataIndex == 0) {

            // At the oldest entry there is no older neighbor, so the marker uses that entry only
            // when exactly aligned and otherwise uses the default level.
            if(size == 0){
                value1 = defaultValue;
            }else {

                value1 = parseString(list.get(0).getHeart());

            }

            if(isRightData(value1) && mMoveDx % mSpaceX == 0){

                lastY = (value1 - MinCount) * mSpaceY;

            }else {

                lastY = (defaultValue - MinCount) * mSpaceY;

            }

            if (handler != null) {
                if (list.size() != 0) {
                    list.get(dataIndex);
                }
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = (lastY / mSpaceY) + MinCount;
                msg.arg1 = dataIndex;
                msg.sendToTarget();
            }


        }

        mPaint.setStyle(Paint.Style.FILL);// 空心画小圆
        mPaint.setColor(innerCircleColor);//创建实体空心圆
        // Draws the filled inner disc first, then the ring over it with a circleOuternerSize
        // stroke.
        canvas.drawCircle(0, lastY , circleOuterRadius-1, mPaint);//小圆形


        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));

        mPaint.setStyle(Paint.Style.STROKE);//空心画线条
        if ((value1 < MinCount || value1 > MaxCount) && value1 != 0) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(ColorCircle);
        }

        // The ring color follows the same band rule as the data points; a 0 value keeps
        // ColorCircle.
        if ((value1 >= high  || value1 < low) && value1 != 0) {
            mPaint.setColor(abnormalColor);//异常
            mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));
        }

        mPaint.setStrokeWidth(circleOuternerSize);// 画线
        canvas.drawCircle(0, lastY , circleOuterRadius, mPaint);
        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1f));

        //设置虚线
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        //设置画笔的路径效果
        mPaint.setPathEffect(effects);
        mPaint.setColor(Color.parseColor("#e469ae"));//粉色虚线
        // Dashed guide from just above the ring to mViewHight, which on the flipped axes runs
        // toward the top of the view.
        canvas.drawLine(0, lastY + circleOuterRadius + circleOuternerSize, 0, mViewHight, mPaint);
        mPaint.setPathEffect(null);

        drawBothSize(canvas);

        //保存最新一个点的y坐标，方便计算
        lastposition = (int) lastY;

    }

    //画Y轴刻度和日期时间
    public void drawText(Canvas canvas) {

        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dipTpx(context, 9f));

        // Turns the canvas back upright so the text is not drawn upside down. From here, positive
        // x is right and positive y is down, so heights become -i * mSpaceY and slot positions
        // become dx - mSpaceX * i.
        canvas.rotate(180, 0, 0);
        //左侧刻度
        for (int i = 0; i <= MaxCount-MinCount; i += 10) {
            // Tick labels at the left edge, every 10 units from MinCount, lowered by two digit
            // widths so they sit near their lines.
            canvas.drawText(String.valueOf((int) MinCount + i), -mViewWidth / 2+ 3.25f, -i * mSpaceY + widths[0] * 2, mPaint);
        }

        int size = list.size();
        // dx is the positive fractional shift, the negation of deltaX in drawData, as the
        // unflipped x axis requires.
        float dx = mMoveDx % mSpaceX;

        int screen = (int) Math.floor(mMoveDx / mSpaceX);

        // Picks which slots get labels with the same day-of-month rule as the grid lines in
        // drawLineXY.
        for (int i = 0; i <= halfCountSpacey; i++) {

            boolean isLeftDisplay = false;

            int isRightDataIndex = (list.size() - screen + i-1);

            int isLeftDataIndex = (list.size() - screen - i-1);

            if (isLeftDataIndex >= 0 && isLeftDataIndex < list.size()) {

                HeartRatePointBean info = list.get(isLeftDataIndex);

                if (null != info.getCdate()) {
                    String days = info.getCdate().split("-")[2];
                    if(isLandSpace) {// 横屏
                        if (mCountsofSizeSpacey < 19 || Integer.parseInt(days) % 7 == 0|| Integer.parseInt(days)==1) {
                            isLeftDisplay = true;
                        }
                    }else {
                        if (mCountsofSizeSpacey < 13 || Integer.parseInt(days) % 7 == 0||Integer.parseInt(days)==1) {
                            isLeftDisplay = true;
                        }
                    }

                }


            }

            boolean isRightDisplay = false;

            if (isRightDataIndex >= 0 && isRightDataIndex < list.size()) {

                HeartRatePointBean info = list.get(isRightDataIndex);

                if (null != info.getCdate()) {
                    String days = info.getCdate().split("-")[2];
                    if(isLandSpace) {// 横屏
                        if (mCountsofSizeSpacey < 19) {
                            isLeftDisplay = true;
                            isRightDisplay = true;
                        } else if (Integer.parseInt(days) % 7 == 0|| Integer.parseInt(days)==1) {
                            isRightDisplay = true;
                        }
                    }else {
                        if (mCountsofSizeSpacey < 13 || Integer.parseInt(days) % 7 == 0||Integer.parseInt(days)==1) {
                            isRightDisplay = true;
                        }
                    }

                }

            }


            // Draws the date five Y units below the baseline and, when the reading is above 0, the
            // time at 7.5 units. ctime must hold an integer string, or parseInt throws.
            int index2 = size - screen - i -1;
            if (index2 >= 0 && index2 < size) {

                if (isLeftDisplay) {
                    Log.i( "Display","isLeftDisplay="+isLeftDisplay);

                    String time = TimeHelper.getStandardTimeWithDay(Integer.parseInt(list.get(isLeftDataIndex).getCtime()));

                    //画日期
                    canvas.drawText(time, dx - mSpaceX * i - widths[0] * 2, mSpaceY * 5 + widths[0], mPaint);


                    if (parseString(list.get(isLeftDataIndex).getHeart()) > 0) {

                        String heartRateData = TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(isLeftDataIndex).getCtime()));

                        canvas.drawText(heartRateData, dx - mSpaceX * i - widths[0] * 2, mSpaceY * 7.5f + widths[0], mPaint);

                    }


                }


            }

            int index1 = size - screen  + i - 1;

            if (index1 < size && index1 >= 0) {

                if (isRightDisplay) {

                    Log.i( "Display","isRightDisplay="+isRightDisplay);

                    String time = TimeHelper.getStandardTimeWithDay(Integer.parseInt(list.get(isRightDataIndex).getCtime()));

                    //画日期
                    canvas.drawText(time, dx + mSpaceX * i  - widths[0] * 2, mSpaceY * 5 + widths[0], mPaint);

                    if (parseString(list.get(index1).getHeart()) > 0) {
                        String heartRateData = TimeHelper.getStandardTimeWithHour(Integer.parseInt(list.get(index1).getCtime()));


                        canvas.drawText(heartRateData, dx + mSpaceX * i  - widths[0] * 2, mSpaceY * 7.5f + widths[0], mPaint);
                    }

                }


            }
        }

    }


    /**
     * Draws a faded circle at the default level for a missing reading at slot position x. Alpha is
     * restored to full afterwards so later drawing is not faded.
     */
    private void drawNoDataCircle(Canvas canvas, float x) {
        mPaint.setColor(ColorCircle);
        mPaint.setStrokeWidth(DensityUtil.dipTpx(context, 1.0f));
        mPaint.setAlpha(100);
        canvas.drawCircle(x, (defaultValue - MinCount) * mSpaceY,circleInnerRadius,mPaint);
        mPaint.setAlpha(255);
    }

    //=========================获取点之间点的位置

    /**
     *
     * @param start         起点的Y坐标
     * @param end           终点的Y坐标
     * @param offsetStart   起点对应坐标系X的坐标
     * @param offsetEnd     两点X方向的间距
     * @return
     */
    public float getYDataLoaction(float start, float end, float offsetStart, float offsetEnd) {

        float value = 0;

        // Linear interpolation from end (at offsetStart) toward start (one spacing further), by
        // how far mMoveDx has passed offsetStart. At mMoveDx == offsetStart it returns end; at
        // offsetStart + offsetEnd it returns start.
        float distance = ((start - end) / (offsetEnd)) * (mMoveDx - offsetStart);

        value = end + distance;

        return value;

    }

    /**
     * Accepts values in [MinCount, MaxCount] plus the two pinned values that drawData produces,
     * and rejects 0 and any other out-of-range value. The pinned values compare equal because
     * drawData builds them with the same float expressions.
     */
    private boolean isRightData(float value) {

        if (value > MaxCount || value < MinCount) {
            if(value == MaxCount+0.01f || value == MinCount-0.01f){
                return true;
            }
            return false;

        } else {

            return true;

        }

    }

    /**
     * Fills the area between the baseline and the segment from slot index to slot index1 with a
     * vertical gradient that runs up to the higher of the two heights. Heights are reduced by the
     * stroke width so the fill stays under the line, and the shader, style and alpha are reset at
     * the end.
     */
    public void drawBackground(float dx, int index, int index1, float lastZ, float nextZ, Canvas canvas) {
        float startZ = lastZ > nextZ ? lastZ : nextZ;
        LinearGradient linearGradient = new LinearGradient(0, 0f, 0, startZ, new int[]{mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);

        Path path = new Path();
        path.moveTo(dx + mSpaceX * index, 0);
        path.lineTo(dx + mSpaceX * index, lastZ - mPaint.getStrokeWidth());
        path.lineTo(dx + mSpaceX * index1, nextZ - mPaint.getStrokeWidth());
        path.lineTo(dx + mSpaceX * index1, 0);
        path.lineTo(dx + mSpaceX * index, 0);

        path.close();
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);

    }

    /**
     * Builds the same polygon as drawBackground but uses it as a clip for the gradient drawable
     * stretched across the view width; save and restore limit the clip to this draw.
     */
    public void drawBackground2(float dx, int index, int index1, float lastZ, float nextZ, Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        path.moveTo(dx + mSpaceX * index, 0);
        path.lineTo(dx + mSpaceX * index, lastZ - mPaint.getStrokeWidth());
        path.lineTo(dx + mSpaceX * index1, nextZ - mPaint.getStrokeWidth());
        path.lineTo(dx + mSpaceX * index1, 0);
        path.lineTo(dx + mSpaceX * index, 0);

        path.close();

        canvas.save();
        canvas.clipPath(path);
        drawable.setBounds(-mViewWidth / 2, 0, (mViewWidth / 2), getHeight());
        drawable.draw(canvas);
        canvas.restore();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);

    }

    /**
     * Size changes are not handled here; drawView keeps the size captured on its first sized draw.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    //    SurfaceView 创建时回调这个方法
    //    如果SurfaceView隐藏或者离开屏幕时该SurfaceView对应的Surface会被销毁
    public void surfaceCreated(SurfaceHolder holder) {

        drawView();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Null or empty strings become 0, which the chart treats as no reading; a non-numeric string
     * throws NumberFormatException.
     */
    private float parseString(String str) {
        return TextUtils.isEmpty(str)? 0f : Float.parseFloat(str);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        /**
         * 判断触摸到的点的边界标记必须为0，且是按下事件时才拦截，处理后面的事件响应。
         * 即在view边界处不拦截处理
         */
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                && motionEvent.getEdgeFlags() != 0) {// 边缘不拦截
            return false;
        }

        // Every accepted event is added to the velocity tracker, which is created when first
        // needed.
        obtainVelocityTracker(motionEvent);

        switch (motionEvent.getActionMasked()) {// 获取多点触摸动作
            // A new gesture starts as a drag; only a second pointer sets isZoom.
            case MotionEvent.ACTION_DOWN:
                mX = motionEvent.getX();
                mDownX = mX;
                mY = motionEvent.getY();
                isZoom = false;
                Log.i("onTouchEvent_down", "x=" + motionEvent.getX() + "     y=" + motionEvent.getY());
                break;
            case MotionEvent.ACTION_UP:

            {
                mTempX = (int) motionEvent.getX();
                mTempY = (int) motionEvent.getY();

                // When released between slots, snaps to the next whole slot toward older data
                // (ceil) after a drag toward larger x, and otherwise toward newer data (floor);
                // e.g. 300 px at 135 per slot goes to 405 or to 270.
                if (mMoveDx/mSpaceX != (int)(mMoveDx/mSpaceX)) {//滑动完成

                    float dx = isMoveLeft ? (float) Math.ceil(mMoveDx / mSpaceX) :(float) Math.floor(mMoveDx / mSpaceX);

                    Log.i( "dxxxx","dx="+ dx);

                    // The animation runs through the Handler, so no snap happens until a Handler
                    // is bound.
                    this.postInvalidate(mMoveDx, dx * mSpaceX);


                }

                //判断调用click的条件
                if(!(Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK)&&
                        !(Math.abs(mTempY - mY) > MAX_DISTANCE_FOR_CLICK)){

                    // A tap is a down and up within 100 px on both axes; clickView gets the last
                    // tracked x and the down y.
                    Log.d("chart-touching", "clickView"  );
                    clickView(mX,mY);
                    releaseVelocityTracker();
                }else{
                    Log.d("chart-touching", "The touch down and up distance too far:cancel the click" );
                }


            }

            break;
            case MotionEvent.ACTION_MOVE: {
                if (!isZoom) {        //手指移动
                    // Drag: moving the finger toward larger x raises mMoveDx by the same number of
                    // pixels, bringing older entries to the center; the offset is then clamped to
                    // the list.
                    if (mX != motionEvent.getX()) {
                        if((mX - motionEvent.getX()) > 0) {
                            isMoveLeft = false;
                        } else{
                            isMoveLeft = true;
                        }
                        mMoveDx = mMoveDx - mX + motionEvent.getX();
                        //判断是否越界
                        if (mMoveDx < 0) {
                            mMoveDx = 0;
                        }
                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = mSpaceX * (list.size() - 1);
                        }

                        if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                            mMoveDx = mSpaceX * (list.size() - 1);
                        }

                        Log.i( "asdasfaf333", mMoveDx + "");
                        mX = motionEvent.getX();
                        drawView();
                        postInvalidate();
                    }
                } else {    //放大缩小操作
                    // Pinch: the change in spread since the second finger went down picks the
                    // step. Widening by more than 500 px removes 2 slots, any other widening
                    // removes 1, narrowing by more than 500 adds 2, and otherwise 1 is added;
                    // drawView applies and clamps it.
                    if (motionEvent.getPointerCount() == 2) {
                        // Redraws only when a pointer's x has changed since the last step.
                        if(mX1 != motionEvent.getX(0) || mX2 != motionEvent.getX(1))
                        {
                            positionAfter = Math.abs(motionEvent.getX(0) - motionEvent.getX(1));

                            positionLast = positionAfter - positionBefore;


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

                            Log.i("huadong", "zuihou=" + positionLast + " --- mSpaceX=" + mSpaceX);

                            mX1 = motionEvent.getX(0);
                            mX2 = motionEvent.getX(1);

                            drawView();
                            postInvalidate();

                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger switches the gesture to zoom mode and records the starting
                // spread; it stays in zoom mode until the next ACTION_DOWN.
                if (motionEvent.getPointerCount() == 2) {
                    isZoom = true;
                    mX1 = motionEvent.getX(0);
                    mX2 = motionEvent.getX(1);
                    positionBefore = Math.abs(mX1 - mX2);
                }
                Log.i("onTouchEvent_pointer", "x=" + motionEvent.getX() + "     y=" + motionEvent.getY());
            }
            break;
        }
        // Returning true consumes the event, so onTouchEvent is not called for it.
        return true;
    }



    private void clickView(float x,float y){

        // Converts the marker height back to screen y, since the origin sits padding_bottom above
        // the bottom and y is flipped; e.g. height 1000, padding 150 and lastposition 400 give
        // 450. A tap within 50 px of the center column and that y sends message 102.
        if(handler != null && Math.abs(x-mViewWidth/2)<50 && Math.abs(y-(mViewHight-lastposition-padding_bottom))<50 ) {//点击位置靠近当前点

            Message msg = handler.obtainMessage();
            msg.what = 102;
            msg.sendToTarget();
        }

    }

    public void postInvalidate(float fromdx,float todx) {

        // Splits the move into two equal steps posted 0 ms and 10 ms later. Each step adds to
        // whatever mMoveDx is when it runs, so a drag in between shifts the end point; e.g. moving
        // from 300 to 405 gives two steps of 52.5.
        float deltaValue = (todx - fromdx) / 2;

        for (int i = 0; i < 2; i++) {

            final float dx = deltaValue;

            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mMoveDx = mMoveDx+dx;

                        Log.i("mMoveDx1", "mMoveDx=" + mMoveDx);

                        drawView();

                        postInvalidate();

                    }
                }, i * 10);
            }

        }

    }


    /**
     * Returns the tracker to the pool and clears the field, so the next event obtains a fresh one.
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 添加用户的速度跟踪器
     *
     * @param event
     */
    private void obtainVelocityTracker(MotionEvent event) {
        //如果速度追踪器为null
        if (mVelocityTracker == null) {
            //创建一个速度检测器
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

    }

    /**
     * The gesture-listener callbacks only log or return false; touches are handled in onTouch.
     */
    public boolean onDown(MotionEvent motionEvent) {
        Log.i("onDown", "x=" + motionEvent.getX() + "------  y=" + motionEvent.getY());
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {

    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Runs when onTouch does not consume the event, such as an edge-flagged down; it logs the
     * event and passes it to SurfaceView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i( "onTouchEvent", "x="+event.getX()+"     y="+event.getY());
        return super.onTouchEvent(event);
    }

}
