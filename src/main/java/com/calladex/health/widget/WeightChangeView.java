/*
 * Draws a weight trend as a smoothed white curve over three faint dashed guides at the top, middle
 * and bottom. setList turns records into kilogram weights, fills zeros from the nearest nonzero
 * neighbour, swaps the new list into mList and posts a redraw. onDraw draws the guides, then
 * drawSolidLine scales each weight to a point and calculateLinePath joins the points with cubic
 * segments. mList is replaced whole and read once per draw, so one pass works on a single list.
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
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.db.model.data.Data;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class WeightChangeView extends View {

    private Context mContext;
    /**
     * Replaced whole by setList; volatile so a list assigned on any thread is seen by the next
     * draw.
     */
    private volatile List<Double> mList;
    private Paint mSolidPaint;
    private Paint mDashedPaint;
    /**
     * Half the dashed stroke width; the top and bottom guides are inset by it so the stroke,
     * centred on the line, stays inside the view.
     */
    private int mHalfDashHeight;


    /**
     * Share of the neighbouring points' span used to offset each control point; 0 would give
     * straight segments.
     */
    private float lineCoefficient = 0.3f;

    public WeightChangeView(Context context){
        this(context,null);
    }

    public WeightChangeView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public WeightChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        initData();
    }

    private void initData(){
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        mHalfDashHeight = DensityUtil.dipTpx(mContext,0.25f);
        mDashedPaint = new Paint();
        mDashedPaint.setAntiAlias(true);
        mDashedPaint.setDither(true);
        mDashedPaint.setColor(Color.parseColor("#66ffffff"));
        mDashedPaint.setStrokeWidth(mHalfDashHeight * 2);//实线的高度,一个间距包含一实一空
        mDashedPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dipTpx(mContext,3),DensityUtil.dipTpx(mContext,2)},0));

        mSolidPaint = new Paint();
        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setDither(true);
        mSolidPaint.setColor(Color.parseColor("#ffffff"));
        mSolidPaint.setStrokeWidth(DensityUtil.dipTpx(mContext,2));
        mSolidPaint.setStyle(Paint.Style.STROKE);
        mSolidPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int viewHeight = getHeight();
        int viewWidth = getWidth();
        float startDash = mHalfDashHeight;
        // Integer division, so on an odd height the middle guide sits half a pixel above true
        // centre, e.g. height 301 gives 150.
        float centerDash = viewHeight/2;
        float endDash = viewHeight - mHalfDashHeight;
        canvas.drawLine(0, startDash,viewWidth,startDash,mDashedPaint);
        canvas.drawLine(0, centerDash,viewWidth,centerDash,mDashedPaint);
        canvas.drawLine(0, endDash,viewWidth,endDash,mDashedPaint);

        if(ListUtil.isEmpty(mList)){
            return;
        }

        drawSolidLine(canvas,viewHeight,viewWidth);
    }

    private void drawSolidLine(Canvas canvas, int viewHeight,int viewWidth){
        // These starting bounds are only replaced by weights between 0 and 1000, e.g. [57, 60,
        // 58.5] gives max 60 and min 57.
        double max = 0;
        double min = 1000;
        List<Double> list = mList;
        for(double data:list){
            if (data>max){
                max = data;
            }
            if (data<min){
                min = data;
            }
        }
        // Reached only when every weight is zero, as setList leaves them when no record has one.
        if(max==0&&min==0){
            return;
        }

        double space = max - min;
        // All weights equal: the scale below would divide by a zero span, so a flat middle line is
        // drawn instead.
        if(space==0){
            canvas.drawLine(0, viewHeight/2,viewWidth,viewHeight/2,mSolidPaint);
            return;
        }
        // Six steps across, so seven points span the width; integer division drops the remainder,
        // e.g. width 1000 gives 166.
        float spaceW= viewWidth/6;
        float spaceH= viewHeight/5;
        // h1 is simply max and h2 maps the span onto three fifths of the height, so max lands at
        // spaceH and min at 4*spaceH. Example: height 500, max 60, min 57: h2 is 100 and 58.5
        // gives y 100 + 1.5*100 = 250, the centre.
        double h1 = min+space;
        double h2= 3*spaceH/space;
        int listCount = list.size();
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < listCount; i++) {
            int startX = (int) (i * spaceW);
            int startY = (int) (spaceH+(h1- list.get(i))*h2);
            points.add(new Point(startX,startY));
        }
        Path path = calculateLinePath(points);
        canvas.drawPath(path, mSolidPaint);
    }

    /**
     * Adds a moveTo to the first point and a cubicTo to each later one, with control points offset
     * by lineCoefficient times the chord from the point before to the point after, so slopes match
     * where segments meet; at the ends the endpoint replaces its missing neighbour. Example: p0
     * (0,100), p1 (166,200), p2 (332,150) give the segment to p1 controls (49.8,130) and
     * (66.4,185).
     */
    private Path calculateLinePath(List<Point> points) {
        Path path = new Path();
        final int size = points.size();
        float previousPreviousPointX = Float.NaN;
        float previousPreviousPointY = Float.NaN;
        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;
        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;
        float nextPointX;
        float nextPointY;
        for(int index = 0; index < size; ++index) {
            // Only the first pass finds NaN here; later passes get the points shifted in at the
            // bottom of the loop.
            if (Float.isNaN(currentPointX)) {
                currentPointX = points.get(index).x;
                currentPointY = points.get(index).y;
            }
            if (Float.isNaN(previousPointX)) {
                if (index > 0) {
                    previousPointX = points.get(index - 1).x;
                    previousPointY = points.get(index - 1).y;
                } else {
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }
            if (Float.isNaN(previousPreviousPointX)) {
                if (index > 1) {
                    previousPreviousPointX = points.get(index - 2).x;
                    previousPreviousPointY = points.get(index - 2).y;
                } else {
                    previousPreviousPointX = previousPointX;
                    previousPreviousPointY =  previousPointY;
                }
            }

            // nextPoint is always new one or it is equal currentPoint.
            if (index < size - 1) {
                nextPointX = points.get(index + 1).x;
                nextPointY = points.get(index + 1).y;
            } else {
                nextPointX = currentPointX;
                nextPointY = currentPointY;
            }
            if (index == 0) {
                // Move to start point.
                path.moveTo(currentPointX, currentPointY);
            } else {
                path.cubicTo(
                        // First control point
                        previousPointX + (currentPointX - previousPreviousPointX)* lineCoefficient,
                        previousPointY + (currentPointY - previousPreviousPointY)* lineCoefficient,
                        // Second control point
                        currentPointX - (nextPointX - previousPointX)* lineCoefficient,
                        currentPointY - (nextPointY - previousPointY)* lineCoefficient,
                        // Finish point
                        currentPointX, currentPointY);
            }
            previousPreviousPointX = previousPointX;
            previousPreviousPointY =  previousPointY;
            previousPointX = currentPointX;
            previousPointY = currentPointY;
            currentPointX = nextPointX;
            currentPointY = nextPointY;
        }
        return path;
    }

    /**
     * A zero weight is taken from the nearest record that has one. Empty input swaps an existing
     * list for an empty one so only the guides are drawn.
     */
    public void setList(List<Data> list){
        if(ListUtil.isEmpty(list)){
            if(mList!=null){
                mList = new ArrayList<>();
            }
            postInvalidate();
            return;
        }
        int weightCount = list.size();
        List<Double> weights = new ArrayList<>();
        for (int i = 0; i < weightCount; i++) {
            Data data = list.get(i);
            double weight = data.getWeightPkg().kg;
            if(0==weight){
                weight = getNearestData(list,i);
                weights.add(weight);
            }else{
                weights.add(weight);
            }

        }
        mList = weights;
        postInvalidate();
    }

    /**
     * Checks the later neighbour before the earlier one at each distance and returns the first
     * nonzero weight, e.g. [50, 0, 52] at index 1 gives 52. Once both directions run out, which a
     * one-element list does at once, it returns 0.
     */
    private double getNearestData(List<Data> list, int index){
        boolean hasSearch = true;
        double result = 0;
        int countSize = list.size();
        int maxIndex = countSize -1;
        int next = index+1;
        int last = index-1;
        while (hasSearch){
            if(next<=maxIndex){
                result = list.get(next).getWeightPkg().kg;
                if(0!=result){
                    return result;
                }
                next++;
            }
            if(last>=0){
                result = list.get(last).getWeightPkg().kg;
                if(0!=result){
                    return result;
                }
                last--;
            }

            // Each side stops moving at its bound, so this ends the loop once both are spent.
            if(next==countSize&&last==-1){
                hasSearch = false;
            }
        }
        return result;
    }
}
