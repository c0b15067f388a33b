/*
 * Draws a scrolling heart-rate line. Each value passed to add is stored in a window of at most
 * max_count entries. The new point's height is scaled by the window's current MIN and MAX, every
 * point's x is reset to its index times step, and translateX shrinks so the line slides in from
 * the right edge. onDraw joins consecutive points with straight segments. start runs two timers on
 * background threads: one requests a redraw every 100 ms, and the other writes a sine series into
 * data3. stop cancels both, and clear resets the data and stops the timers. The view needs a
 * nonzero measured width and height before add can give useful results, because max_count,
 * translateX and the vertical scale all come from them.
 */
package com.calladex.health.function.heart_rate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.model.PointBean;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeartRateCurveView extends View{

    private Paint paint;
    private List<PointBean> points=new ArrayList<>();
    private List<Double> data=new ArrayList<>();
    private List<Float> data3=new ArrayList<>();
    private List<PointBean> data2=new ArrayList<>();
    /**
     * MAX and MIN are recomputed from the data window on every add; draw1 draws nothing while
     * either one is exactly zero.
     */
    private Double MAX=0d,MIN=0d;
    /**
     * Horizontal gap between neighbouring points, 1 dp converted to pixels.
     */
    private float step= DensityUtil.dip2px(1);
    private float lineCoefficient=0.5f;
    private int width,height;

    private Timer timer;//绘制定时器
    private Timer timer1;//数据生成定时器
    private int index=0;
    private PointBean last;
    /**
     * Set once from width / step. For example, a 1080 px width with a 3 px step gives 360 points.
     */
    private int max_count;//一个屏幕最多显示多少个点
    /**
     * A value of 1 marks translateX as not yet set; onMeasure replaces it with the width, and
     * clear sets it back to 1.
     */
    private int translateX=1;
    private int padding_top= DensityUtil.dip2px(15);
    private int padding_bottom=DensityUtil.dip2px(15);

    public HeartRateCurveView(Context context) {
        super(context);
        init();
    }

    public HeartRateCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartRateCurveView(Context context, AttributeSet attrs, int def) {
        super(context, attrs,def);
        init();
    }

    private void init(){
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(6);
        paint.setColor(getContext().getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(200);
        paint.setPathEffect(cornerPathEffect);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are cached only while they are still zero. getWidth can return 0 on an
        // early measure pass, and a later pass then fills them in.
        if(width==0){
            width=getWidth();
        }
        if(height==0){
            height=getHeight();
        }
        if(max_count==0){
            max_count= (int) (width/step);
        }
        // Starting the offset at the full width puts the first points at the right edge of the
        // view.
        if(translateX==1&&width!=0){
            translateX=width;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw1(canvas);
    }

    //移除超出一屏可显示数量的点
    private void draw2(Canvas canvas){
        int width=(int)(this.width/step);
        if(data2.size()>width){
            for(int i=0;i<data2.size()-width;i++){
                data2.remove(0);
            }
        }
    }

    //绘制心跳曲线
    private void draw1(Canvas canvas){
        if(MAX==0||MIN==0){
            return;
        }
        //将坐标轴向下移动padding_top后绘制折线
        canvas.translate(0,padding_top);
        // The points keep x values from 0 upward, and this shift moves the whole line right by the
        // offset that add has not yet consumed.
        canvas.translate(translateX,0);
        for (int i = 0; i < points.size(); i++) {
            PointBean pointBean= points.get(i);
            double y=pointBean.getY();
            float x=pointBean.getX();
            LogUtil.d("heart y:"+y+" max:"+MAX+" min:"+MIN+" translationX:"+translateX+ " height:"+height);

            // Each point connects only to the next one, so fewer than two points draw nothing.
            if (i+1 < points.size()) {
                PointBean next=points.get(i+1);
                canvas.drawLine(x,(float) y,next.getX(),(float) next.getY(),paint);
            }
        }
    }

    //绘制预览
    private void draw3(Canvas canvas) {
        canvas.save();
        Path path=new Path();
        if (!data3.isEmpty()) {
            MAX=45d;
            MIN=20d;
            float first_value=data3.get(0);
            path.moveTo(0,(float)(height*(1-(first_value-MIN)/(MAX-MIN))));
            for (int i = 1; i < data3.size(); i++) {
                float value=data3.get(i);
                double y=height*(1-(value-MIN)/(MAX-MIN));
                path.lineTo(-(i + 1) * step, (float) y);
            }
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private void calculateLinePath(List<PointBean> points, Path linePath) {
        final int lineSize = points.size();
        float firstDiffX = Float.NaN;
        float firstDiffY = Float.NaN;
        float secondDiffX = Float.NaN;
        float secondDiffY = Float.NaN;
        float diffX = Float.NaN;
        float diffY = Float.NaN;

        for (int valueIndex = 0; valueIndex < lineSize; ++valueIndex) {
            if (Float.isNaN(diffX)) {
                PointBean point=points.get(valueIndex);
                diffX = point.getX();
                diffY = (float) point.getY();
            }

            if (Float.isNaN(secondDiffX)) {
                if (valueIndex > 0) {
                    PointBean point=points.get(valueIndex-1);
                    secondDiffX = point.getX();
                    secondDiffY = (float) point.getY();
                } else {
                    secondDiffX = diffX;
                    secondDiffY = diffY;
                }
            }

            if (Float.isNaN(firstDiffX)) {
                if (valueIndex > 1) {
                    PointBean point=points.get(valueIndex-2);
                    firstDiffX = point.getX();
                    firstDiffY = (float) point.getY();
                } else {
                    firstDiffX = secondDiffX;
                    firstDiffY = secondDiffY;
                }
            }

            final float currentValueX;
            final float currentValueY;
            if (valueIndex < lineSize - 1) {
                PointBean point=points.get(valueIndex+1);
                currentValueX = point.getX();
                currentValueY =(float)  point.getY();
            } else {
                currentValueX = diffX;
                currentValueY = diffY;
            }

            if (valueIndex == 0) {
                linePath.moveTo(diffX, diffY);
            } else {
                linePath.cubicTo(secondDiffX+ (diffX - firstDiffX) * lineCoefficient,
                        secondDiffY+ (diffY - firstDiffY) * lineCoefficient,
                        diffX -(currentValueX - secondDiffX) * lineCoefficient , diffY -
                        (currentValueY - secondDiffY) * lineCoefficient, diffX, diffY);
            }

            firstDiffX = secondDiffX;
            firstDiffY = secondDiffY;
            secondDiffX = diffX;
            secondDiffY = diffY;
            diffX = currentValueX;
            diffY = currentValueY;
        }
    }


    public void add(Double value){
        data.add(value);
        // The lists are trimmed before the new point is added, so points can briefly hold
        // max_count + 1 entries; while max_count is 0, trimming is off and the lists keep growing.
        if(points.size()>max_count&&max_count!=0){
            points=new ArrayList<>(points.subList(points.size()-max_count,points.size()));
        }
        if(data.size()>max_count&&max_count!=0){
            data=new ArrayList<>(data.subList(data.size()-max_count,data.size()));
        }
        if(ListUtil.isEmpty(data)){
            return;
        }
        MAX= Collections.max(data);
        MIN= Collections.min(data);
        if(MAX<MIN){
            return;
        }
        PointBean p=new PointBean();
        // Usable height is the view height minus both paddings, and the value is scaled into it by
        // where it falls between MIN and MAX. For example, with a 300 px height and 45 px
        // paddings, MIN 60, MAX 90 and value 75 give 210 * 0.5 = 105.
        double y=height-padding_top-padding_bottom;
        y= y*1.0 *(value-MIN) / (MAX-MIN);
        // When every value in the window is equal, MAX - MIN is zero and the division gives NaN,
        // so no point is added for that value.
        if(Double.isNaN(y)||y<0||y>height){
            return;
        }
        p.setY(y);
        points.add(p);
        // The x values are reassigned by index after every add, so the line always runs from 0 to
        // (size - 1) * step no matter how many points were dropped.
        for(int i=0;i<points.size();i++){
            PointBean pointBean=points.get(i);
            pointBean.setX(i*step);
        }
        // translateX is an int, so subtracting the float step truncates. The shift reaches 0 after
        // about width / step adds, for example 360 adds for 1080 px with a 3 px step.
        if(translateX>0){
            translateX-=step;
            if(translateX<0){
                translateX=0;
            }
        }
    }

    //清空图表
    public void clear(){
        data.clear();
        points.clear();
        // Resetting to 1 lets onMeasure set the offset from the width again.
        translateX=1;

        data2.clear();
        // data3 is locked because the generator timer modifies it on its own thread.
        synchronized (data3){
            data3.clear();
        }
        stop();
        // postInvalidate is used so the redraw can be requested from threads other than the UI
        // thread.
        postInvalidate();
    }

    //开始绘制
    public void start(){
        // Each timer is created only while its field is null, so calling start again does not add
        // a second schedule.
        if(timer==null){
            timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            },0,100);
        }
        if(timer1==null){
            timer1=new Timer();
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The value follows a sine wave between 20 and 45, and the series advances 0.2
                    // radians per 50 ms tick. Only every second tick is stored, which gives one
                    // value per 100 ms; index 0 gives 32.5.
                    float y=(float) (32.5f+12.5*Math.sin(index*0.2));
                    index++;
                    synchronized (data3){
                    if(index%2==0){
                        data3.add(y);
                    }
                    // data3 is capped at one screen of points; because one value arrives at a
                    // time, removing a single old entry keeps it within that limit.
                    int width=(int)(HeartRateCurveView.this.width/step);//点数超过一屏可显示的数量时删除第一个点
                    if(data3.size()>width){
                        data3.remove(0);
                    }
                    }
                }
            },0,50);
        }
    }

    //停止绘制
    public void stop(){
        // Each timer is cancelled and its field set to null, so a later start can create it again.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timer1!=null){
            timer1.cancel();
            timer1=null;
        }
    }
}
