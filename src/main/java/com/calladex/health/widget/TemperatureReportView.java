/*
 * Draws a temperature report as one custom view: a title, a date, a personal-info line and a
 * footer label around three stacked grids, each plotting one list of hour/temperature points. The
 * grids cover hours 0–8, 8–16 and 16–24. The constructors call init to set up the paints and the
 * active unit range, onMeasure forces a tall aspect ratio, and onLayout computes the band and plot
 * rectangles. onDraw then reads those rectangles together with the unit-dependent fields
 * (TEMPERATURE_LOW/HIGH, HOUR_COUNT_PER_CHILD_CHART, referenceMarkedText). Because the plot
 * rectangles exist only after onLayout, drawing depends on layout having run first. The public
 * setters store new values and call invalidate so the next draw picks them up.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.entity.HourTemperature;

import java.util.ArrayList;
import java.util.List;

/**
 * The public setters replace the state read by onDraw; only layout-derived geometry is recomputed
 * in onLayout.
 */
public class TemperatureReportView extends View {
    private float chartBoundLeftAndRight = dpToPx(35);//图表显示区到左右边界的距离
    private float chartBoundBottom = dpToPx(45);//图表显示区到底部边界的距离
    private float chartBoundTop = dpToPx(55);//图表显示区到顶部边界的距离

    private RectF viewBoundRect = new RectF();//整个View区域
    /**
     * Three equal-height horizontal bands, one per grid, each holding a plot area plus margins for
     * its scale text; filled in onLayout.
     */
    private RectF childBoundRectArr[] = new RectF[3];

    /**
     * Radius of the circle drawn at every data point.
     */
    private float lineRedPointRadius = dpToPx(1.5f);

    /**
     * Height of one band: the chart area minus the two gaps between bands, divided by three.
     */
    private float childBoundHeight;

    private float childChartTopPadding = dpToPx(10);//各个子图之间的顶部间距

    /**
     * Width of "108.0" in the mark paint, reserved as a margin on both sides of every plot so the
     * widest scale label fits.
     */
    private float childChartMarkTextWidth;

    /**
     * Text sizes go through dpToSp, so they follow the system font-scale setting.
     */
    private float childMarkTextSize = dpToSp(5);
    private float bigLabelTextSize = dpToSp(18);
    private float smallLabelTextSize = dpToSp(8);

    private float bigLabelTextToChartViewPadding = dpToPx(10);//大标题与图表边界的间隙

    private float childMarkTextToEdgePadding = dpToPx(3);//子图刻度文字与边框的间距

    /**
     * Plot width, the same for all three grids because they share left and right edges.
     */
    private float childChartBoundWidth;
    /**
     * Plot height; equals the height of each childChartBoundRectArr entry because
     * childMarkTextToEdgePadding and childChartMarkedTextPadding are both 3dp.
     */
    private float childChartBoundHeight;

    private Paint chartThickPaint = new Paint();
    private Paint chartThinPaint = new Paint();
    private Paint chartRedPaint = new Paint();
    private Paint chartDataLinePaint = new Paint();

    private TextPaint childChartMarkedTextPaint = new TextPaint();
    private TextPaint bigLabelTextPaint = new TextPaint();
    private TextPaint smallLabelTextPaint = new TextPaint();

    /**
     * Inner plot rectangles, one per band and inset by the label margins; the elements are null
     * until onLayout has run.
     */
    private RectF childChartBoundRectArr[] = new RectF[3];

    public static final int TEMPERATURE_UNIT_C = 1;//摄氏度
    public static final int TEMPERATURE_UNIT_F = 2;//华氏度

    /**
     * Defaults to Fahrenheit; init copies the matching range into TEMPERATURE_LOW/HIGH.
     */
    private int temperatureUnit = TEMPERATURE_UNIT_F;

    private float TEMPERATURE_C_LOW = 33;
    private float TEMPERATURE_C_HIGH = 42;

    private float TEMPERATURE_F_LOW = 90;
    private float TEMPERATURE_F_HIGH = 108;

    /**
     * The active range used for clamping, scaling and the grid, switched by init and
     * setTemperatureUnit.
     */
    private float TEMPERATURE_LOW = TEMPERATURE_C_LOW;
    private float TEMPERATURE_HIGH = TEMPERATURE_C_HIGH;

    /**
     * Works out to 9 in both units: 42−33 for Celsius, (108−90)/2 for Fahrenheit. It is used both
     * as the number of hour marks (8 columns) and as the number of grid rows.
     */
    private int HOUR_COUNT_PER_CHILD_CHART = (int) (TEMPERATURE_HIGH - TEMPERATURE_LOW);

    /**
     * Each hour column is split into 6 thin subdivisions, i.e. 10 minutes each.
     */
    private int COPIES_OF_PER_HOUR = 6;

    /**
     * Each grid row is split into 5 thin subdivisions: 0.2°C per step in Celsius, or 0.4°F per
     * step in Fahrenheit, where a row spans 2°F.
     */
    private int COPIES_OF_PER_TEMPERATURE_DEGREE = 5;

    /**
     * Four scale labels drawn at the top, 1/3, 2/3 and bottom of each plot; both arrays step by a
     * third of their range (3°C or 6°F).
     */
    private String[] referenceMarkedText;
    private String[] referenceMarkedTextOfUnitC = {"42.0", "39.0", "36.0", "33.0"};
    private String[] referenceMarkedTextOfUnitF = {"108.0", "102.0", "96.0", "90.0"};

    private float childChartMarkedTextPadding = dpToPx(3);//刻度文字与子图边框的间隙

    private String titleLabel = StringUtil.getById(R.string.temperature_report);
    private String date = "";
    private String personalInfo = "";
    private String fromInfoLabel = StringUtil.getById(R.string.single_day_temperature_share_from);

    /**
     * One list per grid: line1 for hours 0–8, line2 for 8–16, line3 for 16–24. Points are joined
     * in list order, with no sorting.
     */
    private List<HourTemperature> line1 = new ArrayList<>();
    private List<HourTemperature> line2 = new ArrayList<>();
    private List<HourTemperature> line3 = new ArrayList<>();

    public TemperatureReportView(Context context) {
        super(context);
        init();
    }

    public TemperatureReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemperatureReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Elevation is only set on API 21 and later, where View.setElevation exists.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(dpToPx(3));
        }

        chartThickPaint.setAntiAlias(true);
        chartThickPaint.setColor(Color.parseColor("#8f9294"));
        chartThickPaint.setStrokeWidth(dpToPx(1));
        chartThickPaint.setStyle(Paint.Style.STROKE);

        chartThinPaint.setAntiAlias(true);
        chartThinPaint.setColor(Color.parseColor("#80c7c7c7"));
        chartThinPaint.setStrokeWidth(dpToPx(1));
        chartThinPaint.setStyle(Paint.Style.STROKE);

        chartRedPaint.setAntiAlias(true);
        chartRedPaint.setColor(Color.parseColor("#8ff5495c"));
        chartRedPaint.setStrokeWidth(dpToPx(1));
        chartRedPaint.setStyle(Paint.Style.STROKE);

        chartDataLinePaint.setAntiAlias(true);
        chartDataLinePaint.setColor(Color.parseColor("#f75ca4"));
        chartDataLinePaint.setStrokeWidth(dpToPx(1));
        chartDataLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        childChartMarkedTextPaint.setAntiAlias(true);
        childChartMarkedTextPaint.setColor(Color.BLACK);
        childChartMarkedTextPaint.setTextSize(childMarkTextSize);
        childChartMarkedTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bigLabelTextPaint.setAntiAlias(true);
        bigLabelTextPaint.setColor(Color.BLACK);
        bigLabelTextPaint.setTextSize(bigLabelTextSize);
        bigLabelTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        smallLabelTextPaint.setAntiAlias(true);
        smallLabelTextPaint.setColor(Color.parseColor("#8f9294"));
        smallLabelTextPaint.setTextSize(smallLabelTextSize);
        smallLabelTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Same unit switch as setTemperatureUnit; an unknown unit value leaves the range fields as
        // they are.
        switch (temperatureUnit) {
            case TEMPERATURE_UNIT_C:
                TEMPERATURE_LOW = TEMPERATURE_C_LOW;
                TEMPERATURE_HIGH = TEMPERATURE_C_HIGH;
                HOUR_COUNT_PER_CHILD_CHART = (int) (TEMPERATURE_HIGH - TEMPERATURE_LOW);
                referenceMarkedText = referenceMarkedTextOfUnitC;
                break;
            case TEMPERATURE_UNIT_F:
                TEMPERATURE_LOW = TEMPERATURE_F_LOW;
                TEMPERATURE_HIGH = TEMPERATURE_F_HIGH;
                // The cast binds before the division, so (int) 18 / 2 = 9.
                HOUR_COUNT_PER_CHILD_CHART = (int) (TEMPERATURE_HIGH - TEMPERATURE_LOW) / 2;
                referenceMarkedText = referenceMarkedTextOfUnitF;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the offered height is smaller than the width, the height is forced to width ×
        // 10/6.5 and then resolved against the spec; e.g. width 650 gives a requested height of
        // 1000. Otherwise the size set by super stays.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height < width) {
            setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0)
                    , resolveSizeAndState((int) ((width / 6.5f) * 10), heightMeasureSpec, 0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The chart area is the view inset by fixed dp margins; the text labels are drawn in the
        // top and bottom margins.
        viewBoundRect.left = chartBoundLeftAndRight;
        viewBoundRect.top = chartBoundTop;
        viewBoundRect.right = getWidth() - chartBoundLeftAndRight;
        viewBoundRect.bottom = getHeight() - chartBoundBottom;
        // Two childChartTopPadding gaps separate the three bands. Math.abs below keeps band
        // heights positive even when the view is too small for the margins.
        childBoundHeight = (viewBoundRect.bottom - viewBoundRect.top - childChartTopPadding * 2) / 3f;
        childChartBoundHeight = Math.abs(childBoundHeight - (childMarkTextSize + childMarkTextToEdgePadding) * 2);

        // New RectF objects are allocated on every layout pass, so the arrays are never null after
        // the first layout.
        childBoundRectArr[0] = new RectF();
        childBoundRectArr[1] = new RectF();
        childBoundRectArr[2] = new RectF();
        {
            childBoundRectArr[0].left = viewBoundRect.left;
            childBoundRectArr[0].top = viewBoundRect.top;
            childBoundRectArr[0].right = viewBoundRect.right;
            childBoundRectArr[0].bottom = viewBoundRect.top + Math.abs(childBoundHeight);
        }
        {
            childBoundRectArr[1].left = viewBoundRect.left;
            childBoundRectArr[1].top = childBoundRectArr[0].bottom + childChartTopPadding;
            childBoundRectArr[1].right = viewBoundRect.right;
            childBoundRectArr[1].bottom = childBoundRectArr[1].top + Math.abs(childBoundHeight);
        }
        {
            childBoundRectArr[2].left = viewBoundRect.left;
            childBoundRectArr[2].top = childBoundRectArr[1].bottom + childChartTopPadding;
            childBoundRectArr[2].right = viewBoundRect.right;
            childBoundRectArr[2].bottom = childBoundRectArr[2].top + Math.abs(childBoundHeight);
        }

        // The mark width is always measured from "108.0", whatever the unit, so changing the unit
        // needs no relayout.
        childChartMarkTextWidth = childChartMarkedTextPaint.measureText("108.0");

        childChartBoundRectArr[0] = new RectF();
        childChartBoundRectArr[1] = new RectF();
        childChartBoundRectArr[2] = new RectF();

        // Plot rectangle = band inset horizontally by the label width plus padding, and vertically
        // by the text size plus padding; the space left over holds the temperature labels at the
        // sides and the hour labels below.
        childChartBoundRectArr[0].left = childBoundRectArr[0].left + childChartMarkTextWidth + childChartMarkedTextPadding;
        childChartBoundRectArr[0].right = childBoundRectArr[0].right - childChartMarkTextWidth - childChartMarkedTextPadding;
        childChartBoundRectArr[0].top = childBoundRectArr[0].top + childMarkTextSize + childChartMarkedTextPadding;
        childChartBoundRectArr[0].bottom = childBoundRectArr[0].bottom - childMarkTextSize - childChartMarkedTextPadding;

        childChartBoundRectArr[1].left = childBoundRectArr[1].left + childChartMarkTextWidth + childChartMarkedTextPadding;
        childChartBoundRectArr[1].right = childBoundRectArr[1].right - childChartMarkTextWidth - childChartMarkedTextPadding;
        childChartBoundRectArr[1].top = childBoundRectArr[1].top + childMarkTextSize + childChartMarkedTextPadding;
        childChartBoundRectArr[1].bottom = childBoundRectArr[1].bottom - childMarkTextSize - childChartMarkedTextPadding;

        childChartBoundRectArr[2].left = childBoundRectArr[2].left + childChartMarkTextWidth + childChartMarkedTextPadding;
        childChartBoundRectArr[2].right = childBoundRectArr[2].right - childChartMarkTextWidth - childChartMarkedTextPadding;
        childChartBoundRectArr[2].top = childBoundRectArr[2].top + childMarkTextSize + childChartMarkedTextPadding;
        childChartBoundRectArr[2].bottom = childBoundRectArr[2].bottom - childMarkTextSize - childChartMarkedTextPadding;

        childChartBoundWidth = Math.abs(childChartBoundRectArr[0].right - childChartBoundRectArr[0].left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the grid first, then the scale text and labels, and the data lines last
        // so they paint over the grid.
        drawChildChart(canvas);
        drawChartMarkedText(canvas);
        drawOtherTextLabel(canvas);
        drawDataLineList(canvas);
    }

    /**
     * Recomputes the same unit-dependent fields as init. Only invalidate is called because the
     * layout geometry does not depend on the unit.
     */
    public void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
        switch (temperatureUnit) {
            case TEMPERATURE_UNIT_C:
                TEMPERATURE_LOW = TEMPERATURE_C_LOW;
                TEMPERATURE_HIGH = TEMPERATURE_C_HIGH;
                HOUR_COUNT_PER_CHILD_CHART = (int) (TEMPERATURE_HIGH - TEMPERATURE_LOW);
                referenceMarkedText = referenceMarkedTextOfUnitC;
                break;
            case TEMPERATURE_UNIT_F:
                TEMPERATURE_LOW = TEMPERATURE_F_LOW;
                TEMPERATURE_HIGH = TEMPERATURE_F_HIGH;
                HOUR_COUNT_PER_CHILD_CHART = (int) (TEMPERATURE_HIGH - TEMPERATURE_LOW) / 2;
                referenceMarkedText = referenceMarkedTextOfUnitF;
        }
        invalidate();
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    private void drawDataLineList(Canvas canvas) {
        // HOUR_COUNT_PER_CHILD_CHART − 1 = 8 columns, so each hour unit is a ninth-mark spacing of
        // width/8, and hours 0..8 span the full plot width.
        float timeValuePointWidth = childChartBoundWidth / (HOUR_COUNT_PER_CHILD_CHART - 1) * 1f;
        // Pixels per degree: height/9 in Celsius, height/18 in Fahrenheit.
        float temperatureValuePointHeight = childChartBoundHeight / (TEMPERATURE_HIGH - TEMPERATURE_LOW) * 1f;

        if (line1.size() > 0) {
            Path line1Path = new Path();
            // x = left + hourWidth × clamped hour. y measures the clamped temperature up from the
            // bottom; e.g. 99°F gives (99−90)/18 = half the height above the bottom.
            float x = childChartBoundRectArr[0].left + timeValuePointWidth * correctTimeValue(0, line1.get(0).getHour());
            float y = childChartBoundRectArr[0].bottom - temperatureValuePointHeight * ((correctTemperatureValue(line1.get(0).getTemperature()) - TEMPERATURE_LOW)) * 1f;
            line1Path.moveTo(x, y);
            // addCircle adds a separate closed circle contour at each point; with the
            // FILL_AND_STROKE paint these show as filled dots.
            line1Path.addCircle(x, y, lineRedPointRadius, Path.Direction.CW);
            if (line1.size() > 1) {
                for (int i = 1; i < line1.size(); i++) {
                    HourTemperature oneValue = line1.get(i);
                    x = childChartBoundRectArr[0].left + timeValuePointWidth * correctTimeValue(0, oneValue.getHour());
                    y = childChartBoundRectArr[0].bottom - temperatureValuePointHeight * ((correctTemperatureValue(oneValue.getTemperature()) - TEMPERATURE_LOW)) * 1f;
                    line1Path.lineTo(x, y);
                    line1Path.addCircle(x, y, lineRedPointRadius, Path.Direction.CW);
                }
            }
            // A list that is set to null makes this method throw on size(), so the line setters
            // need non-null lists.
            line1Path.close();
            canvas.drawPath(line1Path, chartDataLinePaint);
        }

        if (line2.size() > 0) {
            Path line2Path = new Path();
            // Hours are clamped to 8..16 and then shifted by 8, so hour 8 lands on the left edge
            // and hour 16 on the right.
            float x = childChartBoundRectArr[1].left + timeValuePointWidth * (correctTimeValue(1, line2.get(0).getHour()) - 8);
            float y = childChartBoundRectArr[1].bottom - temperatureValuePointHeight * ((correctTemperatureValue(line2.get(0).getTemperature()) - TEMPERATURE_LOW)) * 1f;
            line2Path.moveTo(x, y);
            line2Path.addCircle(x, y, lineRedPointRadius, Path.Direction.CW);
            if (line2.size() > 1) {
                for (int i = 1; i < line2.size(); i++) {
                    HourTemperature oneValue = line2.get(i);
                    x = childChartBoundRectArr[1].left + timeValuePointWidth * (correctTimeValue(1, oneValue.getHour()) - 8);
                    y = childChartBoundRectArr[1].bottom - temperatureValuePointHeight * ((correctTemperatureValue(oneValue.getTemperature()) - TEMPERATURE_LOW)) * 1f;
                    line2Path.lineTo(x, y);
                    line2Path.addCircle(x, y, lineRedPointRadius, Path.Direction.CW);
                }
            }
            line2Path.close();
            canvas.drawPath(line2Path, chartDataLinePaint);
        }

        if (line3.size() > 0) {
            Path line3Path = new Path();
            // Hours are clamped to 16..24 and then shifted by 16, mapping that span onto columns
            // 0..8.
            float x = childChartBoundRectArr[2].left + timeValuePointWidth * (correctTimeValue(2, line3.get(0).getHour()) - 16);
            float y = childChartBoundRectArr[2].bottom - temperatureValuePointHeight * ((correctTemperatureValue(line3.get(0).getTemperature()) - TEMPERATURE_LOW)) * 1f;
            line3Path.moveTo(x, y);
            line3Path.addCircle(x, y, lineRedPointRadius, Path.Direction.CW);
            if (line3.size() > 1) {
                for (int i = 1; i < line3.size(); i++) {
                    HourTemperature oneValue = line3.get(i);
                    x = childChartBoundRectArr[2].left + timeValuePointWidth * (correctTimeValue(2, oneValue.getHour()) - 16);
                    y = childChartBoundRectArr[2].bottom - temperatureValuePointHeight * ((correctTemperatureValue(oneValue.getTemperature()) - TEMPERATURE_LOW)) * 1f;
                    line3Path.lineTo(x, y);
                    line3Path.addCircle(x, y, lineRedPointRadius, Path.Direction.CW);
                }
            }
            line3Path.close();
            canvas.drawPath(line3Path, chartDataLinePaint);
        }
    }

    /**
     * Clamps to the active unit range so out-of-range readings sit on the plot's top or bottom
     * edge; e.g. 45°C draws at 42.
     */
    private float correctTemperatureValue(float value) {
        if (value > TEMPERATURE_HIGH) {
            return TEMPERATURE_HIGH;
        } else if (value < TEMPERATURE_LOW) {
            return TEMPERATURE_LOW;
        } else {
            return value;
        }
    }

    private void drawOtherTextLabel(Canvas canvas) {
        // The title is left-aligned with the first plot's left edge, 15dp above the chart area.
        canvas.drawText(titleLabel, viewBoundRect.left + childChartMarkTextWidth + childChartMarkedTextPadding,
                viewBoundRect.top - bigLabelTextToChartViewPadding - dpToPx(5), bigLabelTextPaint);

        // Personal info is right-aligned to the plot's right edge; the date is drawn one
        // small-text line (plus 3dp) above it.
        canvas.drawText(personalInfo, viewBoundRect.right - smallLabelTextPaint.measureText(personalInfo)
                        - childChartMarkTextWidth - childChartMarkedTextPadding,
                viewBoundRect.top - bigLabelTextToChartViewPadding, smallLabelTextPaint);

        canvas.drawText(date, viewBoundRect.right - smallLabelTextPaint.measureText(date)
                        - childChartMarkTextWidth - childChartMarkedTextPadding,
                viewBoundRect.top - bigLabelTextToChartViewPadding
                        - smallLabelTextSize - childChartMarkedTextPadding, smallLabelTextPaint);

        // The footer is centered horizontally, 25dp below the chart area, and is the only small
        // label drawn in black.
        smallLabelTextPaint.setColor(Color.BLACK);
        canvas.drawText(fromInfoLabel, getWidth() / 2f - smallLabelTextPaint.measureText(fromInfoLabel) / 2f,
                viewBoundRect.bottom + bigLabelTextToChartViewPadding * 2.5f, smallLabelTextPaint);
        // 恢复小标签的灰色，供下次绘制使用
        smallLabelTextPaint.setColor(Color.parseColor("#8f9294"));
    }

    /**
     * 绘制子图边框中的刻度文字
     */
    private void drawChartMarkedText(Canvas canvas) {
        // Equals each band's left edge, since the plot's left edge was inset by exactly this width
        // plus padding; the right labels start just past the plot's right edge.
        float leftTemperatureMarkedTextOffsetX = childChartBoundRectArr[0].left - childChartMarkTextWidth - childChartMarkedTextPadding;
        float rightTemperatureMarkedTextOffsetX = childChartBoundRectArr[0].right + childChartMarkedTextPadding;
        for (int i = 0; i < childChartBoundRectArr.length; i++) {
            for (int j = 0; j < referenceMarkedText.length; j++) {
                // Label j sits at j/3 of the plot height, so j = 3 is the bottom edge; adding half
                // the text size roughly centers each label on its line.
                canvas.drawText(referenceMarkedText[j], leftTemperatureMarkedTextOffsetX, childChartBoundRectArr[i].top + childMarkTextSize / 2f + childChartBoundHeight / 3f * j, childChartMarkedTextPaint);
                canvas.drawText(referenceMarkedText[j], rightTemperatureMarkedTextOffsetX, childChartBoundRectArr[i].top + childMarkTextSize / 2f + childChartBoundHeight / 3f * j, childChartMarkedTextPaint);
            }

            // Nine hour labels, one per column boundary: 0–8, 8–16 or 16–24 depending on the grid.
            for (int j = 0; j < 9; j++) {
                String label = i == 2 ? String.valueOf(j + 16) : i == 1 ? String.valueOf(j + 8) : String.valueOf(j);
                // Labels are shifted left by half the text size to sit roughly under each boundary
                // at width/8 × j, and placed below the plot.
                canvas.drawText(label, childChartBoundRectArr[i].left - childMarkTextSize / 2f + childChartBoundWidth / 8f * j, childChartBoundRectArr[i].bottom + childChartMarkedTextPadding + childMarkTextSize, childChartMarkedTextPaint);
            }

        }
    }

    private void drawChildChart(Canvas canvas) {
        // The red line sits 4/9 of the height from the top, i.e. four rows down: 42 − 4×1 = 38°C,
        // or 108 − 4×2 = 100°F.
        float redLineOffsetY = childChartBoundHeight / 9f * 4;
        // Row height = height / 9, giving 9 rows per grid.
        float temperatureUnitLineWidth = childChartBoundHeight / HOUR_COUNT_PER_CHILD_CHART * 1f;
        float thinostatUnitLineWidth = temperatureUnitLineWidth / COPIES_OF_PER_TEMPERATURE_DEGREE * 1f;
        // Column width = width / 8, the same spacing used for data points.
        float thinostatUnitTimeWidth = childChartBoundWidth / (HOUR_COUNT_PER_CHILD_CHART - 1) * 1f;
        float timeUnitLineWidth = thinostatUnitTimeWidth / COPIES_OF_PER_HOUR * 1f;
        for (int i = 0; i < childChartBoundRectArr.length; i++) {
            canvas.drawRect(childChartBoundRectArr[i].left, childChartBoundRectArr[i].top,
                    childChartBoundRectArr[i].right, childChartBoundRectArr[i].bottom, chartThickPaint);
            float draw4SplitttingSPathY = childChartBoundRectArr[i].top + redLineOffsetY;
            float temperatureLineYTemp = childChartBoundRectArr[i].top;
            // Runs 8 times for 9 rows. Each pass fills one row with thin lines, then draws the
            // next row's top line and the 7 inner column lines.
            for (int j = 0; j < HOUR_COUNT_PER_CHILD_CHART - 1; j++) {
                float timeLineXTemp = childChartBoundRectArr[i].left;
                for (int k = 0; k < HOUR_COUNT_PER_CHILD_CHART - 1; k++) {
                    // Thin vertical 10-minute lines for every column of this row, starting 1dp
                    // below the row's top line.
                    drawUnitTimeLines(canvas, timeLineXTemp + k * thinostatUnitTimeWidth, temperatureLineYTemp + dpToPx(1), temperatureLineYTemp + temperatureUnitLineWidth, timeUnitLineWidth);
                }
                drawUnitDegreeLines(i, canvas, temperatureLineYTemp, thinostatUnitLineWidth);
                temperatureLineYTemp += temperatureUnitLineWidth;
                // On the last pass the 9th row gets its thin lines here, because the loop does not
                // run a 9th time; its bottom edge is the rectangle drawn above.
                if (j == HOUR_COUNT_PER_CHILD_CHART - 2) {
                    drawUnitDegreeLines(i, canvas, temperatureLineYTemp, thinostatUnitLineWidth);

                    for (int k = 0; k < HOUR_COUNT_PER_CHILD_CHART - 1; k++) {
                        drawUnitTimeLines(canvas, timeLineXTemp + k * thinostatUnitTimeWidth, temperatureLineYTemp + dpToPx(1), temperatureLineYTemp + temperatureUnitLineWidth, timeUnitLineWidth);
                    }
                }
                canvas.drawLine(childChartBoundRectArr[i].left, temperatureLineYTemp, childChartBoundRectArr[i].right, temperatureLineYTemp, Math.abs(temperatureLineYTemp - draw4SplitttingSPathY) < 0.01 ? chartRedPaint : chartThickPaint);

                // 7 thick vertical lines split the plot into 8 hour columns.
                for (int k = 0; k < HOUR_COUNT_PER_CHILD_CHART - 2; k++) {
                    timeLineXTemp = timeLineXTemp + thinostatUnitTimeWidth;
                    canvas.drawLine(timeLineXTemp, childChartBoundRectArr[i].top, timeLineXTemp, childChartBoundRectArr[i].bottom, chartThickPaint);
                }
            }
        }
    }

    /**
     * Draws 4 thin horizontal lines inside one row, at fifths of the row height below the given y;
     * type selects which grid's edges to span.
     */
    private void drawUnitDegreeLines(int type, Canvas canvas, float temperatureLineYTemp, float thinostatUnitLineWidth) {
        for (int i = 1; i < COPIES_OF_PER_TEMPERATURE_DEGREE; i++) {
            canvas.drawLine(childChartBoundRectArr[type].left, temperatureLineYTemp + i * thinostatUnitLineWidth,
                    childChartBoundRectArr[type].right, temperatureLineYTemp + i * thinostatUnitLineWidth,
                    chartThinPaint);
        }
    }

    /**
     * Draws 5 thin vertical lines at sixths of a column to the right of the given x, spanning the
     * two given y values.
     */
    private void drawUnitTimeLines(Canvas canvas, float timeLineXTemp,
                                   float temperatureLineYTemp, float temperatureLineYTemp2, float timeUnitLineWidth) {
        for (int i = 1; i < COPIES_OF_PER_HOUR; i++) {
            canvas.drawLine(timeLineXTemp + i * timeUnitLineWidth, temperatureLineYTemp,
                    timeLineXTemp + i * timeUnitLineWidth, temperatureLineYTemp2,
                    chartThinPaint);
        }
    }

    /**
     * Uses the system display metrics rather than the view's context, which lets field
     * initializers call it during construction.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem()
                .getDisplayMetrics());
    }

    /**
     * Converts using the SP unit, so the result scales with the user's font size as well as screen
     * density.
     */
    private float dpToSp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, Resources.getSystem()
                .getDisplayMetrics());
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
        invalidate();
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
        invalidate();
    }

    public List<HourTemperature> getLine1() {
        return line1;
    }

    /**
     * Stores the caller's list by reference, so later changes to it show only after another
     * invalidate; the same holds for line2 and line3.
     */
    public void setLine1(List<HourTemperature> line1) {
        this.line1 = line1;
        invalidate();
    }

    public List<HourTemperature> getLine2() {
        return line2;
    }

    public void setLine2(List<HourTemperature> line2) {
        this.line2 = line2;
        invalidate();
    }

    public List<HourTemperature> getLine3() {
        return line3;
    }

    public void setLine3(List<HourTemperature> line3) {
        this.line3 = line3;
        invalidate();
    }

    public String getFromInfoLabel() {
        return fromInfoLabel;
    }

    public void setFromInfoLabel(String fromInfoLabel) {
        this.fromInfoLabel = fromInfoLabel;
        invalidate();
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public void setTitleLabel(String titleLabel) {
        this.titleLabel = titleLabel;
        invalidate();
    }

    /**
     * Clamps an hour into the span of the given grid: 0..8, 8..16 or 16..24. For example, 7.5 on
     * grid 1 becomes 8. An index other than 0–2 returns the value unchanged.
     */
    private float correctTimeValue(int childChartIndex, float value) {
        switch (childChartIndex) {
            case 0:
                if (value < 0) {
                    return 0;
                } else if (value > 8) {
                    return 8;
                }
                break;
            case 1:
                if (value < 8) {
                    return 8;
                } else if (value > 16) {
                    return 16;
                }
                break;
            case 2:
                if (value < 16) {
                    return 16;
                } else if (value > 24) {
                    return 24;
                }
                break;
        }
        // In-range hours fall through the switch and are returned as given.
        return value;
    }
}
