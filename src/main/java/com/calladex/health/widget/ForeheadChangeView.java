/*
 * Draws three dashed horizontal guides (top, centre, bottom) and, once readings are set, a
 * smoothed white curve through them. setList turns each trend item into a double in the configured
 * unit, fills blank or zero readings from the nearest nonzero neighbour, stores them in mList and
 * posts a redraw. onDraw always draws the guides, then drawSolidLine scales mList into the middle
 * three fifths of the height. calculateLinePath joins the scaled points with cubic Bézier
 * segments. mList is the only state shared between the setter and the drawing path.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.model.ForeHeadPanelEntity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ForeheadChangeView extends View {

    private Context mContext;

    /**
     * Half the dashed stroke width, 0.25dp in pixels; placing the top and bottom guides this far
     * in keeps each whole stroke inside the view.
     */
    private int mHalfDashHeight;

    private Paint mDashedPaint;

    private Paint mSolidPaint;

    /**
     * Readings in the display unit, one per trend item. It stays null until the first non-empty
     * setList and is read on every draw.
     */
    private List<Double> mList;

    public ForeheadChangeView(Context context) {
        this(context, null);
    }

    public ForeheadChangeView(Context context,
                              AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForeheadChangeView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initData();
    }

    private void initData(){
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        mHalfDashHeight = DensityUtil.dipTpx(mContext, 0.25f);

        //设置画笔
        mDashedPaint = new Paint();
        mDashedPaint.setAntiAlias(true);
        mDashedPaint.setDither(true);
        mDashedPaint.setColor(Color.parseColor("#66ffffff"));

        mDashedPaint.setStrokeWidth(mHalfDashHeight * 2);
        // Dashes are 3dp long with 2dp gaps, starting at phase 0.
        mDashedPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dipTpx(mContext, 3),DensityUtil.dipTpx(mContext, 2)}, 0f));

        //画笔
        mSolidPaint = new Paint();
        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setDither(true);
        mSolidPaint.setColor(Color.parseColor("#ffffff"));
        mSolidPaint.setStrokeWidth(DensityUtil.dipTpx(mContext, 2.0f));
        mSolidPaint.setStyle(Paint.Style.STROKE);
        mSolidPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears to fully transparent first, so nothing from an earlier frame shows under the
        // guides.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int height = getHeight();
        int width = getWidth();
        float topLine = mHalfDashHeight;
        // Integer division puts the centre guide at 50 for a height of 101.
        float centerLine = height / 2;
        float bottomLine = height - mHalfDashHeight;
        canvas.drawLine(0, topLine, (float) width , topLine, mDashedPaint);
        canvas.drawLine(0, centerLine, (float)width, centerLine, mDashedPaint);
        canvas.drawLine(0, bottomLine, (float)width, bottomLine, mDashedPaint);

        // The guides are drawn even with no data; the curve is drawn only when mList holds values.
        if(ListUtil.isEmpty(mList)){
            return;
        }
        drawSolidLine(canvas, height, width);
    }

    private void drawSolidLine(Canvas canvas, int height, int width){
        // The scan starts from 0 and 1000. A list holding only zeros leaves both bounds at 0,
        // which the next check treats as nothing to draw.
        double maxNumber = 0.0f;
        double minNumber = 1000.0f;

        for (double i : mList) {
            if (i > maxNumber) {
                maxNumber = i;
            }
            if(i < minNumber){
                minNumber = i;
            }
        }
        if(maxNumber == 0 && minNumber == 0){
            return;
        }

        double difference = maxNumber - minNumber;
        // Equal readings, such as all 36.5, leave no range to scale, so a flat line at mid-height
        // is drawn in place of the curve.
        if(difference == 0){
            float line = height / 2;
            canvas.drawLine(0, line, (float) width , line, mSolidPaint);
            return;
        }
        // Points sit width/6 apart, so seven readings span the width; with width 700 the step is
        // 116 and index 6 lands at x = 696.
        float xStep = width / 6;
        float yNumber = height / 5;
        // With height 100, yNumber is 20, and readings 36.0 to 37.5 give yStep = 60 / 1.5 = 40. So
        // 37.5 maps to y = 20 and 36.0 maps to y = 20 + 1.5 * 40 = 80.
        double yStep = yNumber * 3 / difference;
        // tempHeight equals maxNumber; measuring down from it flips the axis so higher readings
        // sit higher on screen.
        double tempHeight = minNumber + difference;
        int count = mList.size();
        List<Point> pointList = new ArrayList<>();
        for(int i=0;i<count;i++){
            pointList.add(new Point((int)(xStep * i), (int)(yNumber + (tempHeight - mList.get(i)) * yStep)));
        }
        Path path = calculateLinePath(pointList);

        canvas.drawPath(path, mSolidPaint);
    }

    /**
     * Handle length as a fraction of the span between a point's neighbours. At 0 each segment
     * would be straight; larger values bend the curve more.
     */
    private float lineCoefficient = 0.3f;

    /**
     * 根据返回点的集合，计算路径
     */
    private Path calculateLinePath(List<Point> pointList) {
        Path path = new Path();

        int pointCount = pointList.size();
        int startIndex = 0;
        int endIndex = pointCount;

        // The slots hold the point two back (pred), one back (prev), the current point and the
        // next point. NaN marks an empty slot, which only happens on the first pass because each
        // pass shifts every slot forward.
        float prevDx = Float.NaN;
        float prevDy = Float.NaN;
        float curDx = Float.NaN;
        float curDy = Float.NaN;
        float predDx = Float.NaN;
        float predDy = Float.NaN;
        float nextDx = Float.NaN;
        float nextDy = Float.NaN;
        // 计算当前线
        for (int index = startIndex; index < endIndex; index++) {
            if (Float.isNaN(curDx)) {
                Point point = pointList.get(index);
                curDx = point.x;
                curDy = point.y;
            }

            if (Float.isNaN(prevDx)) {
                if (index > 0) {
                    Point prePoint = pointList.get(index - 1);
                    prevDx = prePoint.x;
                    prevDy = prePoint.y;
                } else {
                    // At either end a missing neighbour is replaced by the point itself, so the
                    // tangent there uses one side only.
                    prevDx = curDx;
                    prevDy = curDy;
                }
            }

            if (Float.isNaN(predDx)) {
                if (index > 1) {
                    Point twoPoint = pointList.get(index - 2);
                    predDx = twoPoint.x;
                    predDy = twoPoint.y;
                } else {
                    predDx = prevDx;
                    predDy = prevDy;
                }
            }

            if (index < endIndex - 1) {
                Point nextPoint = pointList.get(index + 1);
                nextDx = nextPoint.x;
                nextDy = nextPoint.y;
            } else {
                nextDx = curDx;
                nextDy = curDy;
            }

            if (index == 0) {
                path.moveTo(curDx, curDy);
            } else {
                // The handle near prev follows the line from pred to cur, and the handle near cur
                // follows prev to next, which keeps the slope continuous where segments meet. For
                // points (0,80), (50,20), (100,50), the first segment gets handles (15,62) and
                // (20,29) and ends at (50,20).
                float firstDiffX = (curDx - predDx);
                float firstDiffY = (curDy - predDy);
                float secondDiffX = (nextDx - prevDx);
                float secondDiffY = (nextDy - prevDy);
                float firstControlPointX = prevDx + (lineCoefficient * firstDiffX);
                float firstControlPointY = prevDy + (lineCoefficient * firstDiffY);
                float secondControlPointX = curDx - (lineCoefficient * secondDiffX);
                float secondControlPointY = curDy - (lineCoefficient * secondDiffY);

                path.cubicTo(
                        firstControlPointX, firstControlPointY,
                        secondControlPointX, secondControlPointY,
                        curDx, curDy);
            }

            // 移到下一个点
            predDx = prevDx;
            predDy = prevDy;
            prevDx = curDx;
            prevDy = curDy;
            // Taking nextDx here means the next pass reads its current point from this shift
            // rather than from the list.
            curDx = nextDx;
            curDy = nextDy;
        }

        return path;
    }

    /**
     * 设置数据
     * @param list
     */
    public void setList(List<ForeHeadPanelEntity.ForeHeadTrendItem> list){
        // A null or empty list clears the stored readings and still redraws, leaving only the
        // guides.
        if(ListUtil.isEmpty(list)){
            if(mList != null) {
                mList.clear();
            }
            postInvalidate();
            return;
        }
        int count = list.size();
        if(mList == null){
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        for(int i=0;i<count;i++){
            String temp;
            // 单位 1 为摄氏度
            if(BodyTemperatureConfig.Companion.getUnit() == BodyTemperatureConfig.Companion.getCELSIUS()){
                temp = list.get(i).getCentigrade();
            } else {
                temp = list.get(i).getFahrenheit();
            }
            // A blank string counts as 0. A non-numeric one makes Double.parseDouble throw
            // NumberFormatException out of setList, leaving mList partly filled.
            double tempDouble = TextUtils.isEmpty(temp) ? 0 : Double.parseDouble(temp);
            // A zero reading is treated as missing and replaced by the closest nonzero one from
            // getNearestData.
            if(0 == tempDouble){
                mList.add(getNearestData(list, i));
            } else {
                mList.add(tempDouble);
            }
        }
        // postInvalidate only queues the redraw, so setList may be called off the UI thread.
        postInvalidate();
    }

    /**
     * Searches outward from index, one step forward and then one step back per pass, and returns
     * the first nonzero reading, so an equal distance goes to the later item. For readings 0,
     * 36.5, 0, 37.0 at index 2 it returns 37.0 before 36.5. It returns 0 when no other item has a
     * reading.
     */
    private double getNearestData(List<ForeHeadPanelEntity.ForeHeadTrendItem> list, int index){
        int count = list.size();
        boolean isFind = true;
        int front = index + 1;
        int rear = index - 1;
        while(isFind){
            // Once past the end, front stops advancing and stays at count, just as rear stays at
            // -1. Both reaching those marks ends the loop.
            if(front <= (count - 1)) {
                String tempData;
                if(BodyTemperatureConfig.Companion.getUnit() == BodyTemperatureConfig.Companion.getCELSIUS()){
                    tempData = list.get(front).getCentigrade();
                } else {
                    tempData = list.get(front).getFahrenheit();
                }
                double temp = TextUtils.isEmpty(tempData) ? 0.0 : Double.parseDouble(tempData);
                if (0 != temp) {
                    return temp;
                }
                front++;
            }

            if(rear >= 0){
                String tempData;
                if(BodyTemperatureConfig.Companion.getUnit() == BodyTemperatureConfig.Companion.getCELSIUS()){
                    tempData = list.get(rear).getCentigrade();
                } else {
                    tempData = list.get(rear).getFahrenheit();
                }
                double temp = TextUtils.isEmpty(tempData) ? 0.0 : Double.parseDouble(tempData);
                if(0 != temp){
                    return temp;
                }
                rear--;
            }
            if(front == count && rear == -1){
                isFind = false;
            }
        }
        return 0;
    }
}
