/*
 * Draws one day of hourly body temperatures as 24 thin vertical bars over dashed reference lines,
 * with a solid baseline, hour labels underneath, and a pink standard line labelled with its value
 * on the left. The chosen unit (Celsius or Fahrenheit) sets the low/high range and the standard
 * value, which init and setTemperatureUnit copy into the active fields. onLayout derives the chart
 * rectangle, bar pitch, standard-line Y and the dashed path from the view size and the active
 * range. onDraw only reads those results plus the data list, so a layout pass must run before a
 * draw can place anything correctly.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calladex.health.widget.entity.HourTemperature;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图
 *
 * @Package com.calladex.health.widget
 */
public class TemperatureChartDayView extends View {

    public static final int TEMPERATURE_UNIT_C = 1;
    public static final int TEMPERATURE_UNIT_F = 2;
    public static final String TEMPERATURE_UNIT_C_TEXT = "℃";
    public static final String TEMPERATURE_UNIT_F_TEXT = "℉";
    private RectF viewBoundsRect = new RectF();                             //整个view占用的空间
    private RectF barChartBoundsRect = new RectF();                         //bar chart占用的空间
    private float barWidth = dpToPx(3);                                     //bar width
    private float barSpacing;                                               //间距：计算得出
    private float barHeight;                                                //柱高：计算得出
    private float markedTextSize = dpToSp(10);                              //底部坐标文字大小
    private float markedTextPaddingTop = dpToPx(13);                        //底部坐标文字和顶部边界的距离
    /**
     * Used only to compute spacing; each bar is placed by its reading's hour, so hours outside 0
     * to 23 draw past the chart's edges.
     */
    private int barTotalNum = 24;                                           //24根bar

    //摄氏度
    private float TEMPERATURE_LOW_C = 33F;                                    //体温低点2
    private float TEMPERATURE_HIGH_C = 42F;                                   //体温高点2
    //华氏度
    private float TEMPERATURE_LOW_F = 91.4F;                                    //体温低点2
    /**
     * Together with the low bound above, these are the Celsius bounds converted: 33 °C is 91.4 °F
     * and 42 °C is 107.6 °F, so both units cover the same physical span.
     */
    private float TEMPERATURE_HIGH_F = 107.6F;                                   //体温高点2

    /**
     * Active range used by every height calculation; init and setTemperatureUnit overwrite it from
     * the _C or _F pair, and the starting 33/42 match the Celsius pair that init picks by default.
     */
    private float TEMPERATURE_LOW = 33F;                                    //体温低点
    private float TEMPERATURE_HIGH = 42F;                                   //体温高点
    private float TEMPERATURE_STANDARD_UNIT_C = 38F;                         //体温标准点摄氏度
    /**
     * 100.4 °F is 38 °C converted, so in either unit the standard sits 5/9 of the way up the
     * range: (38-33)/(42-33) = 5/9 and (100.4-91.4)/(107.6-91.4) = 9/16.2 = 5/9.
     */
    private float TEMPERATURE_STANDARD_UNIT_F = 100.4F;                         //体温标准点华氏度
    private float TEMPERATURE_STANDARD = 38F;                         //体温标准点

    private String standardLabelText;                                       //标准线左侧 标准线数值的文字
    private float standardRedLinePosY;                                      //标准线坐标点 Y坐标

    private int temperatureUnit = TEMPERATURE_UNIT_C;

    private List<HourTemperature> datas = new ArrayList<>(24);


    private Paint viewBoundsPaint = new Paint();            //视图边界画笔
    private Paint barChartPaint = new Paint();              //bar chart画笔
    private Paint standardRedLinePaint = new Paint();        //标准线
    private Paint referenceLinePaint = new Paint();         //参考背景线
    private TextPaint standardMarkedTextPaint = new TextPaint();//标准线左侧文字
    private TextPaint markedTextPaint = new TextPaint();        //底部坐标文字
    /**
     * Dash pattern in pixels for the reference lines: 5 drawn, 10 skipped, repeating.
     */
    private float[] dashPathParams = new float[]{5, 10, 5, 10};
    private PathEffect pathDashEffect;
    private Path dash = new Path();

    public TemperatureChartDayView(Context context) {
        super(context);
        init();
    }

    public TemperatureChartDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemperatureChartDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewBoundsPaint.setAntiAlias(true);
        viewBoundsPaint.setStyle(Paint.Style.STROKE);
        viewBoundsPaint.setStrokeWidth(dpToPx(1));
        viewBoundsPaint.setColor(Color.parseColor("#c7c7c7"));

        barChartPaint.setAntiAlias(true);
        barChartPaint.setStyle(Paint.Style.FILL);
        // The bars are drawn as lines, so this stroke width of barWidth is what gives each bar its
        // thickness.
        barChartPaint.setStrokeWidth(barWidth);
        barChartPaint.setColor(Color.parseColor("#f75ca4"));

        markedTextPaint.setAntiAlias(true);
        markedTextPaint.setStyle(Paint.Style.STROKE);
        markedTextPaint.setTextSize(markedTextSize);
        markedTextPaint.setColor(Color.parseColor("#c7c7c7"));

        standardRedLinePaint.setAntiAlias(true);
        standardRedLinePaint.setStyle(Paint.Style.STROKE);
        standardRedLinePaint.setStrokeWidth(dpToPx(1));
        standardRedLinePaint.setColor(Color.parseColor("#f75ca4"));

        standardMarkedTextPaint.setAntiAlias(true);
        standardMarkedTextPaint.setStyle(Paint.Style.STROKE);
        standardMarkedTextPaint.setTextSize(markedTextSize);
        standardMarkedTextPaint.setColor(Color.parseColor("#f75ca4"));

        referenceLinePaint.setAntiAlias(true);
        referenceLinePaint.setStyle(Paint.Style.STROKE);
        referenceLinePaint.setStrokeWidth(dpToPx(0.5f));
        referenceLinePaint.setColor(Color.parseColor("#e3e3e3"));

        //unit stand
        switch (temperatureUnit) {
            case TEMPERATURE_UNIT_C:
                // String.valueOf(38F) yields "38.0", so the label reads "38.0 ℃"; the Fahrenheit
                // branch gives "100.4 ℉".
                TEMPERATURE_STANDARD = TEMPERATURE_STANDARD_UNIT_C;
                standardLabelText = String.valueOf(TEMPERATURE_STANDARD) + " " + TEMPERATURE_UNIT_C_TEXT;
                TEMPERATURE_LOW = TEMPERATURE_LOW_C;
                TEMPERATURE_HIGH = TEMPERATURE_HIGH_C;
                break;
            case TEMPERATURE_UNIT_F:
                TEMPERATURE_STANDARD = TEMPERATURE_STANDARD_UNIT_F;
                standardLabelText = String.valueOf(TEMPERATURE_STANDARD) + " " + TEMPERATURE_UNIT_F_TEXT;
                TEMPERATURE_LOW = TEMPERATURE_LOW_F;
                TEMPERATURE_HIGH = TEMPERATURE_HIGH_F;
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //view边界
        viewBoundsRect.left = 0F;
        viewBoundsRect.top = 0F;
        viewBoundsRect.right = getWidth();
        viewBoundsRect.bottom = getHeight();
        //bar chart边界(适当的预留一些空间)
        barChartBoundsRect.left = viewBoundsRect.left + dpToPx(40);
        barChartBoundsRect.top = viewBoundsRect.top;

        barChartBoundsRect.right = viewBoundsRect.right;
        barChartBoundsRect.bottom = viewBoundsRect.bottom - markedTextSize - markedTextPaddingTop;


        //柱高
        barHeight = barChartBoundsRect.bottom - barChartBoundsRect.top;
        //间距
        barSpacing = ((barChartBoundsRect.right - barChartBoundsRect.left) - barTotalNum * barWidth / 2F) / (barTotalNum * 1F);

        //标准线的坐标
        standardRedLinePosY = barChartBoundsRect.bottom - (TEMPERATURE_STANDARD - TEMPERATURE_LOW) / (TEMPERATURE_HIGH - TEMPERATURE_LOW) * 1F * barHeight;

        //参考背景线
        pathDashEffect = new DashPathEffect(dashPathParams, 0);
        referenceLinePaint.setPathEffect(pathDashEffect);

        // Dashed lines go at 0, 1/4, 2/4 and 3/4 of barHeight from the top; the fifth position is
        // the baseline, which onDraw draws as a solid line instead.
        int refreshNum = 4;

        // Without reset, each new layout pass would add another set of lines to the same path.
        dash.reset();
        for (int i = 0; i < refreshNum; i++) {
            float startY = barChartBoundsRect.top + barHeight * (1F / refreshNum) * i;
            float stopY = startY;
            dash.moveTo(viewBoundsRect.left, startY);
            dash.lineTo(viewBoundsRect.right, stopY);
        }
        dash.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制参考线
        canvas.drawPath(dash, referenceLinePaint);

        // Centre of hour 0: half a bar width plus half a spacing to the right of the chart's left
        // edge.
        float xLeftPadding = barChartBoundsRect.left + barWidth * 0.5F + barSpacing * 0.5F;


        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {

                HourTemperature data = datas.get(i);
                float yValue = data.getTemperature();

                // Each hour moves right by barWidth/2 + barSpacing, and onLayout chose barSpacing
                // so that 24 such steps fill the chart exactly: 24*(bw/2 + (W - 24*bw/2)/24) = W.
                // The hour is cast to int, so 5.9 lands on slot 5.
                float startX = xLeftPadding + (barWidth / 2F + barSpacing) * (int) data.getHour();
                float startY = barChartBoundsRect.bottom;
                // The bar height is the clamped reading's fraction of the range: 37.5 °C gives
                // (37.5-33)/9 = 0.5, so the bar is half of barHeight. Readings at or below LOW get
                // zero height.
                float stopY = barChartBoundsRect.bottom - barHeight * ((correctTemperatureValue(yValue) - TEMPERATURE_LOW) / (TEMPERATURE_HIGH - TEMPERATURE_LOW) * 1F);


                canvas.drawLine(startX, startY, startX, stopY, barChartPaint);
            }
        }


        //绘制底部坐标
        int countOfPerLabel = 6;//每6个数字显示一次
        // perLabelX moves to the centre of hours 0, 6, 12 and 18 as i advances.
        float perLabelX = xLeftPadding;
        for (int i = 0; i < 5; i++) {

            int xValue = i * countOfPerLabel;
            // One-digit labels shift half a bar width left; the two-digit 12 and 18 shift two bar
            // widths so they sit roughly over their hour.
            if (xValue == 0 || xValue == 6) {
                canvas.drawText(String.valueOf(xValue), perLabelX - barWidth * 0.5F, viewBoundsRect.bottom, markedTextPaint);
            } else if (xValue == 12) {
                canvas.drawText(String.valueOf(xValue), perLabelX - barWidth * 2F, viewBoundsRect.bottom, markedTextPaint);
            } else if (xValue == 18) {
                canvas.drawText(String.valueOf(xValue), perLabelX - barWidth * 2F, viewBoundsRect.bottom, markedTextPaint);
            } else if (xValue == 24) {
                // The last slot is hour 23, so "23" is drawn right-aligned to the view edge, using
                // the width of "24", which has the same number of digits.
                canvas.drawText(String.valueOf(23), viewBoundsRect.right - markedTextPaint.measureText(String.valueOf(xValue)), viewBoundsRect.bottom, markedTextPaint);
            }

            // For i = 3 this gives the centre of hour 24, past the last bar; the 24 case ignores
            // perLabelX and uses the view's right edge instead.
            perLabelX = xLeftPadding + (barWidth / 2F + barSpacing) * (i + 1) * countOfPerLabel;
        }


        //绘制底部的线
        canvas.drawLine(viewBoundsRect.left, barChartBoundsRect.bottom, viewBoundsRect.right, barChartBoundsRect.bottom, viewBoundsPaint);

        //绘制标准线
        float standardLineRightPadding = standardMarkedTextPaint.measureText(standardLabelText) + dpToPx(5);
        // The line starts after the label's width plus a 5dp gap and runs to the chart's right
        // edge; the label below it uses a baseline 0.3 × text size under the line to sit roughly
        // centred on it.
        canvas.drawLine(viewBoundsRect.left + standardLineRightPadding, standardRedLinePosY, barChartBoundsRect.right, standardRedLinePosY, standardRedLinePaint);

        //绘制标准线排序的文字
        canvas.drawText(standardLabelText, viewBoundsRect.left, standardRedLinePosY + markedTextSize * 0.3F, standardMarkedTextPaint);

    }

    //修正数值，预防溢出高点的显示
    private float correctTemperatureValue(float currentTemperatureValue) {
        // Example: in Celsius, 43 draws as 42 (a full-height bar) and 30 draws as 33 (no bar).
        float correctValue = currentTemperatureValue;
        if (currentTemperatureValue > TEMPERATURE_HIGH) {
            correctValue = TEMPERATURE_HIGH;
        } else if (currentTemperatureValue < TEMPERATURE_LOW) {
            correctValue = TEMPERATURE_LOW;
        }
        return correctValue;
    }

    /**
     * dp转px
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    private float dpToSp(float dp) {
        // Converts sp to pixels, so text follows the system font scale; both helpers use the
        // system display metrics rather than this view's own resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 获取当前数据
     */
    public List<HourTemperature> getDatas() {
        // Returns the list the view draws from, so changing it shows only after something causes a
        // redraw.
        return datas;
    }

    /**
     * 设置当前数据
     */
    public void setDatas(List<HourTemperature> datas) {
        // Keeps the caller's list itself rather than a copy; null makes onDraw throw when it calls
        // size().
        this.datas = datas;
        invalidate();
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    /**
     * 设置新的体温单位，默认是摄氏度
     */
    public void setTemperatureUnit(int temperatureUnit) {

        // Codes other than TEMPERATURE_UNIT_C and TEMPERATURE_UNIT_F are stored but match no case,
        // so the previous range, standard and label stay in effect.
        this.temperatureUnit = temperatureUnit;

        //unit stand
        switch (temperatureUnit) {
            case TEMPERATURE_UNIT_C:
                TEMPERATURE_STANDARD = TEMPERATURE_STANDARD_UNIT_C;
                standardLabelText = String.valueOf(TEMPERATURE_STANDARD) + " " + TEMPERATURE_UNIT_C_TEXT;
                TEMPERATURE_LOW = TEMPERATURE_LOW_C;
                TEMPERATURE_HIGH = TEMPERATURE_HIGH_C;
                break;
            case TEMPERATURE_UNIT_F:
                TEMPERATURE_STANDARD = TEMPERATURE_STANDARD_UNIT_F;
                standardLabelText = String.valueOf(TEMPERATURE_STANDARD) + " " + TEMPERATURE_UNIT_F_TEXT;
                TEMPERATURE_LOW = TEMPERATURE_LOW_F;
                TEMPERATURE_HIGH = TEMPERATURE_HIGH_F;
                break;
        }

        // Only a redraw is requested; the standard-line Y from the last layout still holds because
        // it sits at 5/9 of the height in either unit.
        invalidate();
    }
}
