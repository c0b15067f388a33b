/*
 * Draws a temperature line chart of NiceTemperature readings. TemperatureUnitConfig sets the
 * vertical range to 35–39 in Celsius or 92–102 in Fahrenheit. bindHandler puts new readings at the
 * front of the list, sets the column count and right margin, then asks for a redraw, and onDraw
 * hands off to drawView. drawView fixes the spacing on its first sized draw, moves the origin to
 * the bottom baseline and turns the canvas 180 degrees, so x runs leftward and values run upward.
 * It then calls drawLineXY, drawData, drawText and drawBothSize in that order. All of these share
 * one Paint, so steps put back the color, style, stroke width or dash they changed.
 */
package com.calladex.health.function.pregnancy.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class TemShareLineChart extends View {
    Context context;
    private Paint mPaint;// 画笔
    private int mViewWidth;// 控件宽度
    private int mChartWidth;// 实际图形宽度
    private int mViewHight;// 控件此时的高、
    private float mMoveDx = 0;// X偏移
    /**
     * Number of columns and bound of every point loop; starts at 7 and becomes the list size on
     * each bind.
     */
    private int mCountsofSizeSpacey = 7;// 分成几份
    private int ColorSe = 0xffefefef;// y线的颜色
    private int ColorCircle = 0xffe469ae;// 圆圈颜色
    private int ColorText = 0xff585d61;// 字的颜色
    /**
     * Pixels between columns, set once in drawView.
     */
    private int mSpaceX;// x下一段间隔
    /**
     * Pixels per degree, set once in drawView.
     */
    private int mSpaceY;// y下一段间隔
    private String TAG = "MyLineView";
    /**
     * widths[0] holds the width of "8" at 9dp and serves as the unit for text offsets.
     */
    private float[] widths = new float[2];// 字长度
    /**
     * Ends of the plotted range; readings beyond them are pinned 0.01 outside so that isRightData
     * still accepts them.
     */
    private final float MaxCount = TemperatureUnitConfig.isC() ? 39f : 102f;
    private final float MinCount = TemperatureUnitConfig.isC() ? 35f : 92f;
    /**
     * Height used for zero readings: the faded ring and the ends of connecting lines.
     */
    private final float defaultValue = TemperatureUnitConfig.isC() ? 36f : 96.8f;
    private int innerCircleColor = 0xfff8f8f8;// 内层小圆圈颜色
    private int backgroundColor = 0xffffffff; // 背景颜色
    private int dottedLineColor = 0xfff4c8e0; // 虚线颜色
    /**
     * Right margin in pixels between the newest point and the view's right edge, because the
     * origin sits at the view width minus this value.
     */
    private int coefficient = 100; // 拓展的长度系数

    private float circleInnerRadius;

    /**
     * 标准高低温
     */
    private final float high = TemperatureUnitConfig.isC() ? 37.2f : 98.96f;
    /**
     * Readings below low or above high get abnormalColor and a 2dp stroke in drawData.
     */
    private final float low = TemperatureUnitConfig.isC() ? 36.3f : 97.34f;
    /**
     * 异常的颜色
     */
    private int abnormalColor = 0xfff97f00;

    public TemShareLineChart(Context context) {
        super(context);
        initView(context);
    }

    public TemShareLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemShareLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The last element is drawn at the origin (column 0), and earlier elements run leftward.
     */
    List<NiceTemperature> list;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    private void initView(Context context) {
        this.context = context;
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        // Radius of 3.5dp, converted to raw pixels for drawCircle.
        circleInnerRadius = DensityUtil.getRawSize(this.getContext(), TypedValue.COMPLEX_UNIT_DIP, 3.5f);

        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Measured once at 9dp; drawText sets the same size again, so the offsets stay consistent.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);// 去锯齿
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<NiceTemperature>();
    }

    /**
     * 更新数据
     *
     * @param nicetemperaturelist
     */
    public void bindHandler(List<NiceTemperature> nicetemperaturelist) {
        // New batches go before the readings already held, so repeated binds keep growing the
        // list.
        list.addAll(0, nicetemperaturelist);
        // 只有一条数据的时候
        if (nicetemperaturelist.size() == 1) {
            // A lone point gets a wide 440 px margin, which pushes it well left of the right edge.
            coefficient = 440;
        } else {
            // This reads the count before the statement below replaces it. With the starting count
            // of 7 it gives 250 - 175 = 75.
            coefficient = Math.max(0, 250 - mCountsofSizeSpacey * 25);
        }
        // Set after the margin, so the margin uses the count from the previous bind.
        mCountsofSizeSpacey = list.size();
        // Schedules onDraw and can be called from any thread.
        postInvalidate();
    }

    public void drawView(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Spacing is computed only on the first draw with a nonzero count. Later binds or size
        // changes keep the first mSpaceX and mSpaceY.
        if (mViewWidth == 0 && mCountsofSizeSpacey > 0) {
            mViewWidth = this.getWidth();
            mViewHight = this.getHeight();
            // The count is nonzero here. Example: width 700 and 7 points give 700 / 7
            // - 1 = 99.
            mSpaceX = (mViewWidth) / mCountsofSizeSpacey - 1;
            // The range splits into 5 bands in Celsius (39 - 35 + 1) or 11 in Fahrenheit; a height
            // of 500 gives 100 or 45 pixels per degree.
            mSpaceY = (mViewHight) / (int) (MaxCount - MinCount + 1);
        }
        // Origin x on screen; with width 700 and a margin of 75 it is 625.
        mChartWidth = mViewWidth - coefficient;
        canvas.drawColor(backgroundColor);

        mPaint.setStyle(Style.FILL);

        // After these two calls a point (x, y) lands on screen at (mChartWidth - x, mViewHight -
        // mSpaceY - y). Column i therefore sits i * mSpaceX left of the origin, and larger values
        // sit higher.
        canvas.translate(mChartWidth, mViewHight - mSpaceY);// 画布下移动
        canvas.rotate(180f, 0f, 0f);// 旋转180度
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            return;
        }
        drawData(canvas);
        drawText(canvas);
        drawBothSize(canvas);
    }

    /**
     * 画粉粉的虚线
     *
     * @param canvas
     */
    public void drawLineXY(Canvas canvas) {
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2f);
        for (int i = 0; i < mCountsofSizeSpacey; i++) {
            if (i * mSpaceX < mCountsofSizeSpacey * mSpaceX) {
                // One vertical grid line per column, running from the baseline upward.
                canvas.drawLine(i * mSpaceX, 0, mSpaceX * i, mViewHight, mPaint);
            }
        }

        // 绘制 高低温 四条
        DashPathEffect ef = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        // Dash of 10 px on and 10 px off.
        mPaint.setPathEffect(ef);
        // In the turned frame, x = -coefficient is the view's right edge and x = mViewWidth lies
        // past its left edge. Each threshold line therefore spans the full width at (value -
        // MinCount) * mSpaceY above the baseline.
        mPaint.setColor(Color.parseColor("#66e469ae"));
        // 低温
        canvas.drawLine(-coefficient, (low - MinCount) * mSpaceY, mViewWidth, (low - MinCount) * mSpaceY, mPaint);
        // 高温
        canvas.drawLine(-coefficient, (high - MinCount) * mSpaceY, mViewWidth, (high - MinCount) * mSpaceY, mPaint);

        // Clears the dash so the next two lines are solid: the baseline, and y = mViewHight -
        // mSpaceY, which maps to the view's top edge.
        mPaint.setPathEffect(null);
        canvas.drawLine(-coefficient, 0, mViewWidth, 0, mPaint);// 第一条线
        canvas.drawLine(-coefficient, mViewHight - mSpaceY, mViewWidth, mViewHight - mSpaceY, mPaint);

        // 再画颜色较深的
        mPaint.setColor(Color.parseColor("#1ae469ae"));
        // 低温
        canvas.drawRect(-coefficient, (low - MinCount) * mSpaceY, -mViewWidth, (high - MinCount) * mSpaceY, mPaint);
        // 高温
        canvas.drawRect(-coefficient, (low - MinCount) * mSpaceY, mViewWidth, (high - MinCount) * mSpaceY, mPaint);
    }

    /**
     * 画笔设为背景色填充
     *
     * @param canvas
     */
    public void drawBothSize(Canvas canvas) {
        // Draws nothing; it only leaves the shared paint filled and in the background color for
        // whatever draws next.
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(backgroundColor);
    }

    /**
     * 画折线图
     *
     * @param canvas
     */
    public void drawData(Canvas canvas) {
        // For each column it draws the segment to the next older reading, then the point ring. A
        // zero reading instead gets a faded ring, plus a connecting line at default height.
        int length = list.size();
        float xDisPlace, lastyDisPlace, currenyDisPlace;
        float showValue = 0;
        float last_showValue = 0;

        // mMoveDx is split into whole columns and a remainder; with mMoveDx 250 and mSpaceX 99,
        // firstIndexPoint is 2 and xDisPlace is -250 % 99 = -52.
        xDisPlace = (-mMoveDx) % mSpaceX;
        // 第一点的位置
        int firstIndexPoint = (int) Math.floor(mMoveDx / mSpaceX);
        mPaint.setColor(ColorCircle);// 圈的颜色
        mPaint.setStyle(Style.STROKE);

        for (int i = 0; i < mCountsofSizeSpacey; i++) {// 循环画点
            // index2 is the reading one column further left, which is the next one drawn.
            int index1 = length - firstIndexPoint - i - 1;// 此时的点
            int index2 = length - firstIndexPoint - i - 2;// 下一个点

            if (index1 < length && index1 >= 0) {
                if (TemperatureUnitConfig.isC()) {
                    // Float.parseFloat throws if the string is null or not numeric, and this ends
                    // the draw.
                    showValue = Float.parseFloat(list.get(index1).getVal());
                } else {
                    showValue = Float.parseFloat(list.get(index1).getFahrenheit());
                    // A zero Fahrenheit field falls back to converting the Celsius value.
                    if (showValue == 0) {
                        showValue = TemperatureUnitConfig.cTf(Float.parseFloat(list.get(index1).getVal()));
                    }
                }
            } else {
                showValue = 0;
            }

            if (index2 < length && index2 >= 0) {
                if (TemperatureUnitConfig.isC()) {
                    last_showValue = Float.parseFloat(list.get(index2).getVal());
                } else {
                    last_showValue = Float.parseFloat(list.get(index2).getFahrenheit());
                    if (last_showValue == 0) {
                        last_showValue = TemperatureUnitConfig.cTf(Float.parseFloat(list.get(index2).getVal()));
                    }
                }
            } else {
                last_showValue = 0;
            }

            // Columns with no reading are skipped; the value checks above still ran, so index2 is
            // read for the whole pass.
            if (index1 >= length || index1 < 0) {
                continue;
            }

            // Pinning example in Celsius: 40.2 becomes 39.01, which is drawn 4.01 * mSpaceY up,
            // just above the top line at 4 * mSpaceY.
            if (showValue > MaxCount) {
                showValue = MaxCount + 0.01f;
            }
            if (last_showValue > MaxCount) {
                last_showValue = MaxCount + 0.01f;
            }
            if (showValue < MinCount && showValue != 0) {
                showValue = MinCount - 0.01f;
            }
            if (last_showValue < MinCount && last_showValue != 0) {
                last_showValue = MinCount - 0.01f;
            }

            currenyDisPlace = (showValue - MinCount) * mSpaceY;
            // After pinning, only 0 (or NaN) fails this check, so a missing reading gets the faded
            // ring.
            if (!isRightData(showValue)) {
                drawNoDataCircle(canvas, xDisPlace + (mSpaceX * i));
            } else {
                // The segment is drawn before the ring so that the ring covers its end.
                if (index2 < length && index2 >= 0 && isRightData(last_showValue)) {// 画线
                    lastyDisPlace = (last_showValue - MinCount) * mSpaceY;
                    canvas.drawLine(xDisPlace + (mSpaceX * i), currenyDisPlace, xDisPlace + (mSpaceX * (i + 1)), lastyDisPlace, mPaint);

                    // A slightly smaller filled disc hides the segment inside the ring; afterward
                    // the paint goes back to a stroked ring.
                    mPaint.setColor(innerCircleColor);
                    mPaint.setStyle(Style.FILL);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                    canvas.drawCircle(xDisPlace + (mSpaceX * i), currenyDisPlace, circleInnerRadius - 1, mPaint);

                    mPaint.setColor(ColorCircle);
                    mPaint.setStyle(Style.STROKE);
                }

                // 画点 超过正常范围画红色
                if (showValue > MaxCount || showValue < MinCount) {
                    mPaint.setColor(Color.RED);
                }
                // Both pinned values also lie outside low and high, so they end up with the
                // abnormal color too.
                if (showValue > high || showValue < low) {
                    mPaint.setColor(abnormalColor);
                    mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
                }
                // Drawn in stroke style, so it is a hollow ring.
                canvas.drawCircle(xDisPlace + (mSpaceX * i), currenyDisPlace, circleInnerRadius, mPaint);
                mPaint.setColor(ColorCircle);
                mPaint.setStyle(Style.STROKE);
                mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
            }
            // The oldest reading has no left neighbour to connect to.
            if (index2 >= length || index2 < 0) {
                continue;
            }
            // A segment between two valid readings was already drawn before the point.
            if (isRightData(showValue) && isRightData(last_showValue)) {
                continue;
            }

            // 画虚点
            lastyDisPlace = (last_showValue - MinCount) * mSpaceY;
            currenyDisPlace = (showValue - MinCount) * mSpaceY;
            // 当前 温度为 0
            if (showValue == 0) {
                currenyDisPlace = (defaultValue - MinCount) * mSpaceY;
            }
            if (last_showValue == 0) {
                lastyDisPlace = (defaultValue - MinCount) * mSpaceY;
            }
            // This reduces to showValue being 0: the line is dashed pink when the current reading
            // is missing. It stays a solid ring-colored line when only the next reading is
            // missing.
            if ((showValue == 0 && last_showValue != 0) || (showValue == 0 && last_showValue == 0)) {
                mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
                DashPathEffect ef = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                mPaint.setPathEffect(ef);
                mPaint.setColor(dottedLineColor);
            }
            canvas.drawLine(xDisPlace + (mSpaceX * i), currenyDisPlace, xDisPlace + (mSpaceX * (i + 1)), lastyDisPlace, mPaint);
            // Clears the dash so the next point's segment and ring are solid.
            mPaint.setPathEffect(null);
            // 防止后面影响
            mPaint.setColor(innerCircleColor);
            mPaint.setStyle(Style.FILL);

            mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
            mPaint.setColor(ColorCircle);
            mPaint.setStyle(Style.STROKE);

        }

        // 防止后面影响
        mPaint.setPathEffect(null);

        // Leaves the paint filled and in the background color for drawText.
        drawBothSize(canvas);
    }

    /**
     * Writes the threshold values and, under each column, the reading's day and hour.
     */
    public void drawText(Canvas canvas) {
        int xInterval = 1;
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Turns the canvas back upright; the origin stays at the baseline, y grows downward, and x
        // = -mChartWidth is the left edge, so labels start 33.25 px from it.
        canvas.rotate(180f, 0f, 0f);

        // Placed at the threshold line's height above the baseline and moved down by two digit
        // widths, so the text sits below the line.
        canvas.drawText(String.valueOf(low), (-mChartWidth + 30 + 3.25f), -((low - MinCount) * mSpaceY) + widths[0] * 2, mPaint);
        // 画高温
        canvas.drawText(String.valueOf(high), (-mChartWidth + 30 + 3.25f), -((high - MinCount) * mSpaceY) + widths[0] * 2, mPaint);
        // 画界限值
        mPaint.setColor(Color.RED);
        canvas.drawText(String.valueOf(low), (-mChartWidth + 30 + 3.25f), ((low - MinCount) * mSpaceY) + widths[0] * 2, mPaint);
        // 画高温
        canvas.drawText(String.valueOf(high), (-mChartWidth + 33.25f), ((high - MinCount) * mSpaceY) - widths[0] * 2, mPaint);

        mPaint.setColor(ColorText);

        float baseXValue;// 0起始值
        float xDisPlace, yDisPlace;
        int length = list.size();
        boolean isDrawLeftData = false, isDrawRightData = false;
        baseXValue = 0;
        // The remainder here has the opposite sign from drawData's: with mMoveDx 250 and mSpaceX
        // 99 it is +52.
        xDisPlace = mMoveDx % mSpaceX;// 起始位置

        int morePoint = (int) Math.floor(mMoveDx / mSpaceX);
        int firstIndexPoint = morePoint;
        for (int i = 0; i < mCountsofSizeSpacey; i++) {
            // Since xInterval is 1, leftPreIndex equals the index1 computed below for the same
            // column.
            int leftPreIndex = list.size() - firstIndexPoint - i - xInterval;
            int rightPreIndex = list.size() - firstIndexPoint + i - xInterval;
            if (leftPreIndex < 0 || leftPreIndex >= list.size()) {
                isDrawLeftData = false;
            } else {
                isDrawLeftData = true;
            }
            if (rightPreIndex < 0 || rightPreIndex >= list.size()) {
                isDrawRightData = false;
            } else {
                isDrawRightData = true;
            }

            int index1 = length - firstIndexPoint - i - 1;// 此时的点的左边
            if (index1 >= length || index1 < 0 || !isDrawLeftData) {
            } else {
                yDisPlace = 0f;
                String date = list.get(leftPreIndex).getCtime();

                // The day label sits half a band below the baseline, shifted left by two digit
                // widths to sit under column i.
                canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(date)), xDisPlace + baseXValue - (mSpaceX * i) - 2 * widths[0],
                        yDisPlace + mSpaceY * 0.5f + widths[0], mPaint);
                // 若存在就画了
                if (Float.parseFloat(list.get(leftPreIndex).getVal()) > 0) {
                    // The hour label sits lower, at 0.8 of a band, and only for readings above 0.
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(leftPreIndex).getCtime())), xDisPlace + baseXValue - (mSpaceX * i) - 2 * widths[0],
                            yDisPlace + mSpaceY * 0.8f + widths[0], mPaint);
                }
            }

            index1 = length - firstIndexPoint + i - 1;// 此时的点的右边
            if (index1 >= length || index1 < 0 || !isDrawRightData) {
            } else {
                yDisPlace = 0f;

                String date = list.get(rightPreIndex).getCtime();
                canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(date)), xDisPlace + baseXValue + (mSpaceX * i) - 2 * widths[0],
                        yDisPlace + mSpaceY * 0.5f + widths[0], mPaint);

                if (Float.parseFloat(list.get(rightPreIndex).getVal()) > 0) {
                    canvas.drawText(TimeHelper.getStandardTimeWithHour(Long.parseLong(list.get(rightPreIndex).getCtime())), xDisPlace + baseXValue + (mSpaceX * i) - 2 * widths[0],
                            yDisPlace + mSpaceY * 0.8f + widths[0], mPaint);
                }
            }
        }
    }

    /**
     * 画没有数据时的空心圈
     *
     * @param canvas
     * @param xSpacePosition
     */
    private void drawNoDataCircle(Canvas canvas, float xSpacePosition) {
        // The paint is still in stroke style from drawData, so this draws a hollow ring at default
        // height with alpha 100 of 255.
        mPaint.setColor(ColorCircle);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mPaint.setAlpha(100);
        canvas.drawCircle(xSpacePosition, (defaultValue - MinCount) * mSpaceY, circleInnerRadius, mPaint);
        // Opacity goes back to full so that later rings are not faded.
        mPaint.setAlpha(255);
    }

    /**
     * Accepts the range [MinCount, MaxCount] plus the two exact pinned values, e.g. 39.01 or 34.99
     * in Celsius.
     */
    private boolean isRightData(float value) {
        if (value <= MaxCount && value >= MinCount) {
            return true;
        } else if (value == (MaxCount + 0.01f) || value == (MinCount - 0.01f)) {
            return true;
        } else {
            return false;
        }
    }
}
