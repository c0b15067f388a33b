/*
 * Draws a horizontally scrollable bar chart of per-entry duration values on a SurfaceView, with a
 * dashed indicator at the centre whose height is blended between the two entries that straddle it.
 * Callers supply entries through bindHandler or bindHandlerPosition, which also register the
 * Handler that receives the indicator value and the centred index on every frame. Touch drags
 * change the shared scroll offset mMoveDx and repaint through drawView. drawView locks the surface
 * canvas, moves the origin to the bottom centre and turns it 180 degrees, then paints background,
 * grid, bars and labels in that order. When a drawn entry carries a load flag, the hosting
 * activity is asked for more data, which comes back through bindHandler.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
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
import com.calladex.health.function.fetal.view.FetalMovementChartActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the surface callback and the touch listener in initView; every frame is
 * painted by drawView on the locked surface canvas.
 */
public class FetalMovementChart extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    Context context;

    Drawable drawable;
    private SurfaceHolder holder; // 画布
    private int mViewWidth; // view的宽
    private int mViewHight; // view的高

    /**
     * Holds the glyph width of "8" at the 9dp text size, filled once in initView; widths[0] is the
     * padding unit for the axis labels.
     */
    private float[] widths = new float[2];

    /**
     * Values above this are clamped to MaxCount + 0.01f, one of the two sentinels that isRightData
     * accepts.
     */
    private final float MaxCount = 160; // 最大值

    private final float MinCount = 0;  // 最小值
    /**
     * Grid rows and y labels step by this many value units; at mSpaceY = height / 192, one step is
     * 40/192 of the view height.
     */
    private final float YIntervalNumber = 40; // y轴刻度间隔
    /**
     * Pixel width of one entry slot, mViewWidth / 8, so a 1080 px view gives 135. It stays 0 until
     * drawView first gets a canvas, so offsets computed before then stay 0.
     */
    private int mSpaceX;
    /**
     * Pixels per value unit; with a 1920 px tall view one unit is 10 px, and the 160-unit top sits
     * 1600 px above the baseline.
     */
    private float mSpaceY;
    /**
     * Scroll offset in pixels, kept by onTouch between 0 and mSpaceX * (list.size() - 1). At 0 the
     * last list entry is centred, and each further mSpaceX centres the entry one index lower.
     */
    private float mMoveDx = 0; // 滑动的距离
    /**
     * Only half of this is used for grid rows (five lines, 0 to 160 units); drawText uses it for
     * the 8- and 16-unit offsets of its two label rows.
     */
    private final int mCountsofSizeSpacey = 8; // y轴分成8格
    private float circleInnerRadius; // 结点内圆半径 当数据空格时 将用到此内圆半径
    private float circleOuterRadius; // 结点外圆半径
    private float circleOuternerSize; // 结点圆圈宽度
    private VelocityTracker mVelocityTracker; // 获取用户手指在滑动中的速度
    /**
     * Set by onTouch to true when the finger last moved right, which grows the offset toward lower
     * indices. It picks the snap direction on release and which end's date goes into the
     * activity's load request.
     */
    private boolean isMoveLeft = false; // 判断是否是左滑
    private int ColorSe = 0;
    private int ColorQe = 0;
    private int rangeColor; //正常范围背景色
    private int ColorCircle = 0;
    private int ColorText = 0; // 文字的颜色
    private Paint mPaint;

    /**
     * Finger x of the previous touch event, used to turn each move into an offset delta.
     */
    private float mX = 0;

    /**
     * Entries in screen order: lower indices sit further left. Batches bound while isMoveLeft is
     * true are prepended and others appended.
     */
    List<HealthChartDataMod2> list;

    private String TAG = "MyLineView";
    /**
     * Receives one message per frame from drawData and also runs the release snap steps, so
     * releases don't snap while it is null. Only the first handler passed to a bind method is
     * kept.
     */
    private Handler handler;

    private int backgroundColor = 0xFFF8F8F8;
    private int mainColor = 0xFF9CE1DC;
    private int mColorGradient1; // 渐变色1
    private int mColorGradient2; // 渐变色2

    public FetalMovementChart(Context context) {
        super(context);
        initView(context);
    }

    public FetalMovementChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FetalMovementChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FetalMovementChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Paints the first real frame; drawView calls made before the surface exists find no
        // canvas and draw nothing.
        drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Shared by all constructors: loads colours and dp sizes, prepares the paint, registers the
     * surface and touch callbacks and creates the empty list. The drawView call at the end runs
     * before the surface is created, so lockCanvas gives null and nothing is drawn; surfaceCreated
     * paints the first frame.
     */
    private void initView(Context context) {
        this.context = context;
        rangeColor = context.getResources().getColor(R.color.nice_fetal_range_color);
        ColorQe = context.getResources().getColor(R.color.twxylineqianse);
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        ColorCircle = context.getResources().getColor(R.color.nice_fetal_line_color);
        ColorText = context.getResources().getColor(R.color.chart_text_color);
        mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
        mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);
        circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5.5f);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 2);
        drawable = ContextCompat.getDrawable(context, R.drawable.fetel_jianbian);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Measured at 9dp; drawText later switches between 9dp and 8dp, but widths keeps this 9dp
        // figure.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);

        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        list = new ArrayList<>();
        setOnTouchListener(this);
        drawView();
        postInvalidate();

    }

    public void drawView() {
        // A null canvas means the surface is not ready, and the method returns without drawing or
        // posting.
        Canvas canvas = holder.lockCanvas();
        if (null == canvas) {
            return;
        }
        // Size and slot scale are captured only on the first frame that gets a canvas; later size
        // changes keep the old mSpaceX and mSpaceY.
        if (mViewWidth == 0) {
            mViewWidth = getWidth();
            mViewHight = getHeight();
            mSpaceX = mViewWidth / 8;
            mSpaceY = mViewHight / 192f;  // 一格对应的高度
        }
        canvas.drawColor(backgroundColor);

        mPaint.setStyle(Paint.Style.FILL);
        // Moves the origin to the horizontal centre, one seventh of the height above the bottom;
        // after the 180-degree turn positive y points up and positive x points left, so bars are
        // drawn as plain positive heights. Example: a 1080x1920 view puts the origin at (540,
        // 1646).
        canvas.translate(mViewWidth / 2, mViewHight - (mViewHight / 7));
        canvas.rotate(180, 0, 0);
        // Pale band covering values 0 to 120 across the full width.
        drawBackground(120, canvas);
        drawLineXY(canvas);

        if (list == null) {
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // drawData has to run before drawText, since drawText turns the canvas back by 180 degrees
        // and never restores it.
        drawData(canvas);
        drawText(canvas);
        drawBothSize(canvas);
        holder.unlockCanvasAndPost(canvas);

    }

    /**
     * 画网格线
     */
    public void drawLineXY(Canvas canvas) {

        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);


        // Java's % keeps the sign of the dividend, so offset 250 with slot 135 gives -115; the
        // vertical lines shift with the scroll and repeat every slot.
        float leftLength = -mMoveDx % mSpaceX; // 画布左移的距离
        for (int i = 0; i <= 4; i++) {
            // On the positive side, which is the screen's left where the y labels sit, lines stop
            // before 3.25 slots; on the right side the limit is 3.5.
            if (i * mSpaceX + leftLength < mSpaceX * 3.25f) {
                canvas.drawLine(i * mSpaceX + leftLength, 0, i * mSpaceX + leftLength,
                        MaxCount * mSpaceY, mPaint);
            }
            if (i != 0) {
                if (-i * mSpaceX + leftLength > -mSpaceX * 3.5f) {
                    canvas.drawLine(-i * mSpaceX + leftLength, 0, -i * mSpaceX + leftLength,
                            MaxCount * mSpaceY, mPaint);
                }
            }
        }

        // i runs 0 to 4, giving rows at 0, 40, 80, 120 and 160 units, each drawn from the centre
        // out to both edges.
        for (float i = 0; i <= mCountsofSizeSpacey / 2; i++) {
            canvas.drawLine(0, i * YIntervalNumber * mSpaceY, -(mViewWidth) / 2,
                    i * YIntervalNumber * mSpaceY, mPaint);
            canvas.drawLine(0, i * YIntervalNumber * mSpaceY, (mViewWidth) / 2,
                    i * YIntervalNumber * mSpaceY, mPaint);
        }
    }

    /**
     * 切换为背景色填充画笔
     */
    public void drawBothSize(Canvas canvas) {
        // Only the paint changes, not the canvas: mPaint is left in fill style with the background
        // colour for whatever is drawn next.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
    }

    /**
     * 画坐标文字
     */
    public void drawText(Canvas canvas) {

        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));

        // Turns the canvas upright again for readable text; from here x grows rightward and y
        // downward, so labels at negative y sit above the baseline.
        canvas.rotate(180, 0, 0);
        for (int i = 0; i <= 3; i++) {
            // Writes 0, 40, 80 and 120 at the left edge; 160 gets no label.
            String text = String.valueOf((int) (i * YIntervalNumber + MinCount));
            canvas.drawText(text, -mSpaceX * 4 + widths[0] * 2,
                    -i * YIntervalNumber * mSpaceY + widths[0] * 2, mPaint);
        }

        int size = list.size();
        // Positive here, unlike drawData, because the frame is no longer turned: the entry i slots
        // left of centre lands at leftLength - i * mSpaceX, the same screen point as its bar.
        float leftLength = mMoveDx % mSpaceX; // 画布左移的距离
        int countx = (int) (Math.floor(mMoveDx / mSpaceX)); // 向下取整
        mPaint.setTextSize(DensityUtil.dip2px(context, 8));
        for (int i = 0; i <= 4; i++) {
            // Index i slots left of centre; ralatePosition is i slots right. Example: 10 entries,
            // slot 100, offset 250: countx is 2, so i = 1 gives index 6 on the left and 8 on the
            // right.
            int corePosition = list.size() - countx - i - 1; // 开始的位置的前一个
            int ralatePosition = list.size() - countx + i - 1;
            if (corePosition < size && corePosition >= 0) {
                // Date on the row 8 units below the axis, time on the row at 16; getCtime must
                // parse as a long or drawing throws.
                canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(corePosition).getCtime())), leftLength - mSpaceX * i - widths[0] / 2, mCountsofSizeSpacey * 1 * mSpaceY, mPaint);
                canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(corePosition).getCtime())), leftLength - mSpaceX * i - widths[0] / 2, mCountsofSizeSpacey * 2 * mSpaceY, mPaint);
            }
            int ralate = size - countx + i - 1; // 后一个位置
            if (ralate < size && ralate >= 0) {
                canvas.drawText(TimeHelper.getDateWithTime2(Long.parseLong(list.get(ralatePosition).getCtime())), leftLength + mSpaceX * i - widths[0] / 2, mCountsofSizeSpacey * 1 * mSpaceY, mPaint);
                canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(ralatePosition).getCtime())), leftLength + mSpaceX * i - widths[0] / 2, mCountsofSizeSpacey * 2 * mSpaceY, mPaint);
            }
        }

    }

    /**
     * 画数据柱
     */
    public void drawData(Canvas canvas) {
        int size = list.size();
        // Pulls an offset that lies past the first entry back onto it; a zero offset is left
        // untouched.
        if (mMoveDx >= mSpaceX * (list.size() - 1) && mMoveDx != 0) {
            mMoveDx = mSpaceX * (list.size() - 1);
        }
        int left_position;
        int right_position;
        HealthChartDataMod2 healthChartData;
        // Same sign rule as drawLineXY, so bar i lands on vertical grid line i.
        float leftLength = -mMoveDx % mSpaceX; // 画布左移了
        int countx = (int) (Math.floor(mMoveDx / mSpaceX)); // 向下取整
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);
        // Each pass draws the bar i slots left of centre and the bar i slots right of centre; at i
        // = 0 both are the centred entry.
        for (int i = 0; i <= 4; i++) {
            // x 轴前面的位置
            float leftTiwen = 0;
            float leftTiwen2 = 0;
            left_position = size - countx - i - 1;

            if (left_position < size && left_position >= 0)
                leftTiwen = Float.parseFloat(list.get(left_position).getDuring());
            if (left_position - 1 < size && left_position - 1 >= 0)
                leftTiwen2 = Float.parseFloat(list.get(left_position - 1).getDuring());
            if (left_position < size && left_position >= 0) {
                healthChartData = list.get(left_position);
                // A drawn entry with load flag 1 asks the host activity for more data, then the
                // flag is cleared so later frames don't repeat the request. The context must be a
                // FetalMovementChartActivity or the cast throws; the date sent is the first
                // entry's when isMoveLeft is true, otherwise the last entry's.
                if (healthChartData.getLoad() == 1) {
                    if (isMoveLeft) {
                        ((FetalMovementChartActivity) context).startLoadData(list.get(0).getCdate(), isMoveLeft);
                    } else {
                        ((FetalMovementChartActivity) context).startLoadData(list.get(list.size() - 1).getCdate(), isMoveLeft);
                    }
                    healthChartData.setLoad(0);
                }
                // 防止数值越界
                leftTiwen = (leftTiwen > MaxCount ? MaxCount + 0.01f : leftTiwen); // 超过最大值
                leftTiwen2 = (leftTiwen2 > MaxCount ? MaxCount + 0.01f : leftTiwen2); // 超过最大值

                leftTiwen = (leftTiwen < 0 && leftTiwen != 0 ? -0.01f : leftTiwen); // 正常的0值不作处理
                leftTiwen2 = (leftTiwen2 < 0 && leftTiwen2 != 0 ? -0.01f : leftTiwen2);

                // Values above 120, including the 160.01 sentinel, are drawn at 125 units, as are
                // entries whose normal flag is "0"; those flagged entries also get the orange
                // colour below. Example: 150 becomes 125.
                leftTiwen = (leftTiwen > 120 ? 125 : leftTiwen);
                if (list.get(left_position).getNormal().equals("0")) {
                    leftTiwen = 125;
                }
                float tiwenSpace1 = leftTiwen - MinCount;
                float pointY1 = tiwenSpace1 * mSpaceY;

                // After the clamps, every parsed number passes this test; only NaN fails, and that
                // bar is skipped.
                if (isRightData(leftTiwen)) {
                    Log.i("asdasdasfasf", "leftTiwen=" + leftTiwen);
                    if (list.get(left_position).getNormal().equals("0")) {
                        drawColumn(leftLength + mSpaceX * i, pointY1, false, canvas, false);
                    } else {
                        drawColumn(leftLength + mSpaceX * i, pointY1, true, canvas, false);
                    }
                }

            } else {
                // Slots before the first entry get a one-unit teal stub.
                drawColumn(leftLength + mSpaceX * i, mSpaceY, true, canvas, false);
            }

            // x 轴后面的位置
            float ralateTiwen = 0;
            float ralateTiwen2 = 0;
            // The right side follows the left, but it has no load check and draws nothing in slots
            // past the last entry.
            right_position = size - countx + i - 1;
            if (right_position < size && right_position >= 0)
                ralateTiwen = Float.parseFloat(list.get(right_position).getDuring());
            if (right_position + 1 < size && right_position + 1 >= 0)
                ralateTiwen2 = Float.parseFloat(list.get(right_position + 1).getDuring());
            if (right_position < size && right_position >= 0) {
                ralateTiwen = (ralateTiwen > MaxCount ? MaxCount + 0.01f : ralateTiwen);
                ralateTiwen2 = (ralateTiwen2 > MaxCount ? MaxCount + 0.01f : ralateTiwen2);
                ralateTiwen = (ralateTiwen < 0 && ralateTiwen != 0 ? -0.01f : ralateTiwen); // 正常的0值不作处理
                ralateTiwen2 = (ralateTiwen2 < 0 && ralateTiwen2 != 0 ? -0.01f : ralateTiwen2);

                ralateTiwen = (ralateTiwen > 120 ? 125 : ralateTiwen);
                if (list.get(right_position).getNormal().equals("0")) {
                    ralateTiwen = 125;
                }
                float ralatetiwenSpace1 = ralateTiwen - MinCount;
                float ralatepointY1 = ralatetiwenSpace1 * mSpaceY;
                if (isRightData(ralateTiwen)) {
                    if (list.get(right_position).getNormal().equals("0")) {
                        drawColumn(leftLength + -i * mSpaceX, ralatepointY1, false, canvas, false);
                    } else {
                        drawColumn(leftLength + -i * mSpaceX, ralatepointY1, true, canvas, false);
                    }
                }
            }


        }


        // 画中间的
        float leftTiwen = 0;
        float ralateTiwen = 0;
        float pointY = mSpaceY;
        // middleposition is the entry at or just right of centre; middleleft is the next lower
        // index, which moves into the centre as the offset grows.
        int middlecount = (int) (mMoveDx / mSpaceX);
        int middleposition = size - middlecount - 1; // 当前位置
        int middleleft = middleposition - 1; // 左边


        Log.i("corePosition", "corePosition=" + middleposition);
        if (middleposition < size && middleposition >= 0 &&
                middleleft < size && middleleft >= 0) {
            leftTiwen = Float.parseFloat(list.get(middleposition).getDuring());
            ralateTiwen = Float.parseFloat(list.get(middleleft).getDuring());
            leftTiwen = (leftTiwen > MaxCount ? MaxCount + 0.01f : leftTiwen);
            ralateTiwen = (ralateTiwen > MaxCount ? MaxCount + 0.01f : ralateTiwen);
            leftTiwen = (leftTiwen < 0 && leftTiwen != 0 ? -0.01f : leftTiwen); // 正常的0值不作处理
            ralateTiwen = (ralateTiwen < 0 && ralateTiwen != 0 ? -0.01f : ralateTiwen); // 正常的0值不作处理

            leftTiwen = (leftTiwen > 120 ? 125 : leftTiwen);
            ralateTiwen = (ralateTiwen > 120 ? 125 : ralateTiwen);
            if (list.get(middleposition).getNormal().equals("0")) {
                leftTiwen = 125;
            }
            if (list.get(middleleft).getNormal().equals("0")) {
                ralateTiwen = 125;
            }

            float tiwenSpace2 = ralateTiwen - MinCount;
            float tiwenSpace1 = leftTiwen - MinCount;
            // Linear blend across the gap. Example: slot 100, offset 250, 60 units at
            // middleposition and 100 at middleleft gives ((100 - 60) / 100) * (250 - 200) + 60 =
            // 80 units.
            if (isRightData(ralateTiwen) && isRightData(leftTiwen)) {
                // 根据坐标两点画线公式 求出点的具体 y值
                //y = (leftpoint - rightpoint)/(leftX - rightX)*(currentX - rightX) + rightpoint
                pointY = getYDataLoaction(tiwenSpace2 * mSpaceY, tiwenSpace1 * mSpaceY, middlecount * mSpaceX, mSpaceX);
            } else {
                // Reached only when a height failed isRightData: a valid entry sitting exactly on
                // its slot keeps its own height, and any other case parks the indicator at 140
                // units.
                if (mMoveDx % mSpaceX == 0 &&
                        isRightData(leftTiwen)) {
                    pointY = tiwenSpace1 * mSpaceY;
                } else {
                    pointY = 140f * mSpaceY; // 超出正常值以外的 画线到固定高度
                }

            }

            if (handler != null) {
                Message msg = handler.obtainMessage();
                // obj is the height in units divided by 10, boxed as a Float, and arg1 is the
                // centred index; 80 units arrives as 8.0f.
                msg.obj = (pointY / mSpaceY) / 10 + 0;
                msg.arg1 = middleposition;
                msg.sendToTarget();
            }
        } else if (middleposition == 0 && list.size() > 0) { // 当最后一个点时
            leftTiwen = Float.parseFloat(list.get(middleposition).getDuring());
            leftTiwen = (leftTiwen > MaxCount ? MaxCount + 0.01f : leftTiwen);
            leftTiwen = (leftTiwen < 0 && leftTiwen != 0 ? -0.01f : leftTiwen); // 正常的0值不作处理

            if (isRightData(leftTiwen) && mMoveDx % mSpaceX == 0) {
                pointY = (leftTiwen - MinCount) * mSpaceY;
            } else {
                pointY = 140f * mSpaceY; // 超出正常值以外的 画线到固定高度
            }
            Log.i("coreTiwen", "coreTiwen=" + leftTiwen);

            if (handler != null) {
                Message msg = handler.obtainMessage();
                // Here obj is units / 10 + 35, so 50 units arrives as 40.0f.
                msg.obj = (pointY / mSpaceY) / 10 + YIntervalNumber - 5;
                msg.arg1 = middleposition;
                Log.i("sdafdfsdgsg", (middleposition + "    "));
                msg.sendToTarget();
            }
        }


        // Dashed centre line from the indicator height up past the top of the view, since positive
        // y is up in this frame; the dashes are 10 px with 10 px gaps.
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        mPaint.setPathEffect(effects);
        mPaint.setColor(Color.parseColor("#42c2db"));
        canvas.drawLine(0, pointY, 0, mViewHight, mPaint);

        // Cleared so later strokes on the shared paint are solid.
        mPaint.setPathEffect(null);
        drawBothSize(canvas);
    }


    /**
     * 阴影背景
     */
    public void drawBackground(float stepy, Canvas canvas) {
        // Fills the full width from the baseline up to stepy units, and drawView passes 120. The
        // paint is left in stroke style with full alpha and no shader.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFECF6F5);
        Path path = new Path();
        path.moveTo(mSpaceX * 4, 0);
        path.lineTo(mSpaceX * 4, stepy * mSpaceY);
        path.lineTo(mSpaceX * -4, stepy * mSpaceY);
        path.lineTo(mSpaceX * -4, 0);
        path.close();
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    /**
     * 阴影背景  动态
     */
    public void drawBackground2(float leftLength, int leftframe, int rightFrame,
                                float lefty, float rightY, Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        path.moveTo(mSpaceX * leftframe + leftLength, 0);
        path.lineTo(mSpaceX * leftframe + leftLength, lefty - mPaint.getStrokeWidth());
        path.lineTo(mSpaceX * rightFrame + leftLength, rightY - mPaint.getStrokeWidth());
        path.lineTo(mSpaceX * rightFrame + leftLength, 0);
        path.lineTo(mSpaceX * leftframe + leftLength, 0);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        drawable.setBounds(-mViewWidth / 2, 0, mViewWidth / 2, this.getHeight());
        drawable.draw(canvas);
        canvas.restore();


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    private void drawRangeBackground(Canvas canvas) {
        mPaint.setColor(this.rangeColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, MaxCount * mSpaceY, -mViewWidth / 2, 3f * mSpaceY * YIntervalNumber, mPaint);
        canvas.drawRect(0, MaxCount * mSpaceY, mViewWidth / 2, 3f * mSpaceY * YIntervalNumber, mPaint);

    }

    private void drawNoDataCircle(Canvas canvas, float leftLength) {
        mPaint.setAlpha(100);
        canvas.drawCircle(leftLength, YIntervalNumber * 3.5f * mSpaceY, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * Fills a bar two thirds of a slot wide, centred on dx, from the baseline up to dy pixels in
     * the turned frame; mSpaceX / 3 is integer division, so a 135 px slot gives 45 on each side.
     * The final colour depends on isNormal alone: teal when true, orange when false.
     */
    private void drawColumn(float dx, float dy, boolean isNormal, Canvas canvas, boolean ischeck) {
        Log.i("drawColumn", "drawColumn=" + mSpaceX + "dy=");
        Path path = new Path();
        path.moveTo(dx - mSpaceX / 3, 0);
        path.lineTo(dx - mSpaceX / 3, dy);
        path.lineTo(dx + mSpaceX / 3, dy);
        path.lineTo(dx + mSpaceX / 3, 0);
        path.close();
        mPaint.setStyle(Paint.Style.FILL);
        if (ischeck) {
            mPaint.setColor(0XFF15C9B9);
        } else {
            mPaint.setColor(mainColor);
        }
        if (isNormal) {
            mPaint.setColor(0XFF15C9B9);
        } else {
            mPaint.setColor(0XFFF1A64D);
        }
        canvas.drawPath(path, mPaint);

    }

    /**
     * 按两点连线求当前位置的y值
     *
     * @return y轴值
     */
    public float getYDataLoaction(float lefty, float rightY, float leftx, float endx) {
        // Straight line through two bar tops, with rightY at offset leftx and lefty one divisor
        // further on; callers pass the slot width as endx, and the line is read at the current
        // mMoveDx.
        return (((lefty - rightY) / endx) * (mMoveDx - leftx)) + rightY;
    }


    /**
     * 绑定handler, 用于跟按钮交互，实现定位
     */
    public void bindHandler(Handler handler, List<HealthChartDataMod2> l, boolean isRefresh, boolean isMoveLeft) {
        // A refresh drops every entry and centres on whatever ends up last.
        if (isRefresh) {
            mMoveDx = 0;
            this.list.clear();
        }
        if (this.handler == null) {
            this.handler = handler;
        }
        // Prepending keeps the same entry centred because positions count from the end. Appending
        // shifts the end, so the offset grows by the added count: 10 entries at 3 slots centre
        // index 6, and after 5 are appended, 15 entries at 8 slots still centre index 6.
        if (isMoveLeft) {
            this.list.addAll(0, l);
        } else {
            this.list.addAll(l);
            if (!isRefresh) mMoveDx += mSpaceX * (l.size());
        }

        drawView();
        postInvalidate();

    }


    /**
     * 绑定handler, 用于跟按钮交互，实现定位
     */
    public void bindHandlerPosition(Handler handler, List<HealthChartDataMod2> l, String ldate) {
        if (this.handler == null) {
            this.handler = handler;
        }

        // The batch goes to the front, so index i in l is also index i in list.
        this.list.addAll(0, l);

        // An offset of (size - 1 - i) slots makes drawData's centre index, size - countx - 1,
        // equal i; with 20 entries and a match at i = 4, the offset is 15 slots.
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).getCdate().equals(ldate)) {
                if (l.get(i).getCdate().equals(ldate)) {
                    // This centres the matching entry. The last match wins; with no match
                    // mMoveDx is unchanged.
                    mMoveDx = mSpaceX * (list.size() - 1 - i);
                }
            }
        }

        drawView();
        postInvalidate();

    }


    /**
     * 清理数据
     */
    public void clearData() {
        // On an empty list, drawData draws teal stubs in the left-side slots, nothing on the
        // right, and sends no message.
        list.clear();
        drawView();
        postInvalidate();
    }

    private boolean isRightData(float tiwen) {
        // True for 0 to 160 inclusive and for the two clamp sentinels; the equality checks hold
        // because both places compute MaxCount + 0.01f in the same float arithmetic.
        return tiwen <= MaxCount && tiwen >= 0 || tiwen == MaxCount + 0.01f || tiwen == -0.01f;
    }

    /**
     * Handles one-finger horizontal drags: each move shifts mMoveDx by the finger's x change,
     * clamps it and repaints, and release snaps to a slot boundary. Every event except an
     * edge-flagged down returns true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event that reports edge flags gets false and is not tracked.
            if (event.getEdgeFlags() != 0) {
                return false;
            }
        }

        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float positionScroller = 0;
                // Only an offset between slots is snapped: down to the lower slot after a leftward
                // finger move, up to the higher one after a rightward move. Example: slot 100,
                // offset 250 after a rightward move gives a target of 300.
                if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {
                    positionScroller = (float) (!isMoveLeft ? Math.floor(mMoveDx / mSpaceX) : Math.ceil(mMoveDx / mSpaceX));
                    postInvalidate(mMoveDx, positionScroller * mSpaceX);
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mX != event.getX()) {
                    // A leftward finger move lowers the offset toward higher indices and clears
                    // isMoveLeft; a rightward move raises it and sets the flag.
                    if (mX - event.getX() > 0) {
                        isMoveLeft = false;
                    } else {
                        isMoveLeft  = true;
                    }
                    mMoveDx = mMoveDx - mX + event.getX();
                    if (mMoveDx < 0) {
                        mMoveDx = 0;
                    }
                    // The upper bound is the first entry's slot; Math.max keeps it at 0 for a list
                    // of one entry or none.
                    if (mMoveDx >= mSpaceX * (list.size() - 1)) {
                        mMoveDx = Math.max(0, mSpaceX * (list.size() - 1));
                    }
                    mX = event.getX();
                    drawView();
                    postInvalidate();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Moves toward targetmMoveDx in two equal steps posted on the handler at 0 and 10 ms; the
     * first parameter hides the field of the same name. Each step adds its share to the field's
     * value when it runs, so moves made in between change where it ends; from 250 to 300, each
     * step adds 25.
     */
    public void postInvalidate(float mMoveDx, float targetmMoveDx) {
        int count = 2;
        float dx = (targetmMoveDx - mMoveDx) / count;
        for (int i = 0; i < count; i++) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FetalMovementChart.this.mMoveDx += dx;
                        drawView();
                        postInvalidate();
                    }
                }, 10 * i);
            }
        }

    }


    /**
     * Release the velocity tracker.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // Called on release, so the next gesture obtains a fresh tracker.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Obtain a velocity tracker.
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event, including the up, is added before the switch handles it.
        mVelocityTracker.addMovement(event);
    }
}
