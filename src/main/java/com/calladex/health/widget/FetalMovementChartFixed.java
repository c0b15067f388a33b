/*
 * Draws a bar chart of up to seven entries on a canvas that is moved to the bottom-right corner
 * above a 38dp caption band and rotated 180 degrees, so x grows leftward from the right edge and y
 * grows upward from the baseline. bindData copies the entries and asks for a redraw. onDraw sizes
 * the grid from the view on its first pass and measures caption text once data exists. It then
 * paints a shaded band, dashed and solid gridlines, the columns with their date and hour captions,
 * and the value scale in a left strip padding_left pixels wide. All drawing shares one Paint, and
 * each step sets its style, colour and text size before use.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class FetalMovementChartFixed extends View {
    Context context;

    /**
     * Entries drawn as columns, with index 0 in the leftmost slot; each getDuring must parse as a
     * float and each non-empty getCtime as an int.
     */
    List<HealthChartDataMod2> list;

    private float mSpaceX;
    private float mSpaceY;
    private int mViewHight;
    private int mViewWidth;
    /**
     * drawData clamps values above MaxCount or below MinCount, so no column rises above 160 units.
     */
    private final float MaxCount = 160;//最大值
    private final float MinCount = 0f;//最小值
    /**
     * Step between horizontal gridlines and scale labels, giving lines at 40, 80, 120 and 160.
     */
    private final float YIntervalNumber = 40f;
    private final int axis_x_count=21;

    private int ColorSe = 0;
    private int ColorQe = 0;
    private int color_bar = 0;

    private Paint mPaint;

    Drawable drawable;

    private int ColorText = 0;

    private int low=0;
    /**
     * Value at which the dashed upper reference line is drawn.
     */
    private int high = 120; 

    private int backgroundColor=0xffffff;
    private int mainColor=0xff9ce1dc;
    private int column_margin;
    /**
     * Width of the left strip kept for scale labels; initView sets it to twice the measured width
     * of "120".
     */
    private int padding_left=0; 
    /**
     * The caption metrics below are filled on the first draw that has data and reused for every
     * column.
     */
    private float height_txt_height;
    private float width_txt_date;
    private float space_x_txt_date;

    private int dp_2;
    private int dp_10;

    /**
     * Number of column slots that the plot width is divided into.
     */
    private int COUNTS = 7;

    private int COLUMN_WIDTH = DensityUtil.dip2px(10);

    public FetalMovementChartFixed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public FetalMovementChartFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FetalMovementChartFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FetalMovementChartFixed(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        ColorQe = context.getResources().getColor(R.color.twxylineqianse);
        ColorSe = Color.parseColor("#D7D7D7");
        color_bar = context.getResources().getColor(R.color.fetal_movement_bar);
        ColorText = context.getResources().getColor(R.color.text_soft);
        drawable = ContextCompat.getDrawable(context, R.drawable.fetel_jianbian);

        mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        list = new ArrayList<>();

        // Measured at the 9dp size set above; the int cast happens before doubling, so a width of
        // 15.6 gives 30.
        padding_left =(int)mPaint.measureText("120")*2;
        postInvalidate();
    }
    /**
     * Copies the entries into the view's own list, so later changes to the argument don't show
     * until the next call; a null argument makes addAll throw.
     */
    public void bindData(List<HealthChartDataMod2> list){
        this.list.clear();
        this.list.addAll(list);
        postInvalidate();
    }
    protected void onDraw(Canvas canvas) {
        //切勿删除
        super.onDraw(canvas);
        //只初始化一次
        if (mViewWidth == 0) {
            // Sizes are read only while mViewWidth is still 0, so a later size change keeps the
            // old geometry.
            mViewWidth = getWidth();
            mViewHight = getHeight();
            mSpaceX = (float) (mViewWidth-padding_left) / (float) COUNTS;
            // 38dp below the baseline is kept for captions; a 400px view with a 76px band gives
            // (400-76)/160 = 2.025px per unit.
            mSpaceY = (mViewHight - DensityUtil.dip2px(38)) / MaxCount;
            // The space not taken by the seven bars is split into six equal gaps; for example,
            // (1080-60-7*30)/6 = 135px.
            column_margin=(int)((mViewWidth-padding_left-(COLUMN_WIDTH*7))/6F);
        }
            // Label metrics are measured on the first draw that has data; until then they stay
            // 0.
            if(width_txt_date == 0 && list!=null && !list.isEmpty()) {
                mPaint.setTextSize(DensityUtil.dip2px(context, 8));
                // The first entry's date text sets the caption width used to centre every caption,
                // so its ctime must parse as an int.
                String sz = TimeHelper.getStandardTimeWithDay(Integer.parseInt(this.list.get(0).getCtime()));
                Rect bounds = new Rect();
                mPaint.getTextBounds(sz, 0, sz.length(), bounds);
                width_txt_date = mPaint.measureText(sz);
                space_x_txt_date = (mViewWidth - padding_left - (width_txt_date * 7)) / 6F;
                height_txt_height = bounds.height();
                dp_2 = DensityUtil.dip2px(2);
                dp_10 = DensityUtil.dip2px( 10);
            }
        //设置背景色
        canvas.drawColor(backgroundColor);
        //设置是否是空心
        mPaint.setStyle(Paint.Style.FILL);
        //XY轴旋转180度
        canvas.translate(mViewWidth, mViewHight - DensityUtil.dip2px(38));
        // After this rotation columns are drawn at positive coordinates: right edge at x=0,
        // baseline at y=0.
        canvas.rotate(180, 0f, 0f);
        //固定背景界限
        drawBackground(120, canvas);
        //画XY轴（画布位移）;
        drawLineXY(canvas);
        if (list == null) {
            drawBothSize(canvas);
            return;
        }
        //画数据和文本
        drawData(canvas);
        // drawText runs last because it turns the canvas upright and leaves it that way.
        drawText(canvas);
        drawBothSize(canvas);
    }

    public void drawLineXY(Canvas canvas) {
        // 10px dashes with 10px gaps, with the pattern shifted by 1px.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);

        mPaint.setPathEffect(effect);

        mPaint.setColor(color_bar);

        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawLine(0, 0, mViewWidth-padding_left, 0, mPaint);
        canvas.drawLine(0, (high - 0) * mSpaceY, mViewWidth-padding_left, (high - 0) * mSpaceY, mPaint);
        mPaint.setPathEffect(null);
        //画实线网格
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(ColorSe);
        // Solid lines at 40, 80 and 160 units; index 0 and index 3 (120) are skipped because the
        // dashed lines already mark them, and only the 160 line crosses the label strip.
        for (int i = 0; i <=4; i++) {
            if (i != 0 && i != 3) {
                if (i == 4) {
                    canvas.drawLine(0, YIntervalNumber * i * mSpaceY, mViewWidth, YIntervalNumber * i * mSpaceY, mPaint);
                } else {
                    canvas.drawLine(0, YIntervalNumber * i * mSpaceY, mViewWidth-padding_left, YIntervalNumber * i * mSpaceY, mPaint);
                }
            }
        }

    }

    /**
     * Only leaves the paint set to fill with the background colour; it draws nothing.
     */
    public void drawBothSize(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
    }

    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(DensityUtil.dip2px(context, 9));
        // Turns text upright; from here negative y lies above the baseline and -mViewWidth is the
        // view's left edge.
        canvas.rotate(180, 0f, 0f);
        Rect bounds = new Rect();
        mPaint.getTextBounds(String.valueOf(high), 0, String.valueOf(high).length(), bounds);
        for (int i = 1; i <= 3; i++) {
            // Labels 40, 80 and 120 are centred in the left strip by the width of "120" and
            // lowered by half the text height so they sit centred on their gridlines.
            canvas.drawText(String.valueOf((int)(MinCount +  40f*i)), -mViewWidth + (padding_left - bounds.width()) * 0.5f, -(i) * YIntervalNumber * mSpaceY + bounds.height() / 2F, mPaint);
        }

    }

    public void drawData(Canvas canvas) {

        for (int i = 0; i < list.size(); i++) {
            // A duration that isn't numeric throws NumberFormatException here.
            float height=Float.parseFloat(list.get(i).getDuring());
            if (height > MaxCount)
                height = MaxCount;
            if (height < MinCount)
                height = MinCount;
            drawColumn(i,(height - MinCount) * mSpaceY,TextUtils.equals(list.get(i).getNormal(),"1"),canvas);
        }
        drawBothSize(canvas);
    }

    private void drawColumn(int i, float height,boolean danger_status,Canvas canvas){

        // Right edge of slot i in flipped coordinates, with the bar spanning [left_start-W,
        // left_start]: i=0 gives 7W+6*margin, reaching the label strip, and i=6 gives W, against
        // the right edge.
        int left_start = (COUNTS - i) * COLUMN_WIDTH + ((COUNTS - i - 1) * (column_margin));

        mPaint.setColor(color_bar);
        mPaint.setStyle(Paint.Style.STROKE);
        Path mPath1 = new Path();
        mPath1.moveTo(left_start - COLUMN_WIDTH, 0);
        mPath1.lineTo(left_start- COLUMN_WIDTH, height);
        mPath1.lineTo(left_start, height);
        mPath1.lineTo(left_start, 0);
        mPath1.close();
        mPaint.setStyle(Paint.Style.FILL);
        // The paint colour is reset to color_bar for each column, so the alternate colour applies
        // only to entries whose flag is "1".
        if (danger_status){
            mPaint.setColor(0xff15c9b9);
        }

        canvas.drawPath(mPath1, mPaint);
        if(!TextUtils.isEmpty(list.get(i).getCtime())) {
            // Flips upright for the captions; the -180 rotation at the end restores the flipped
            // state for the next column.
            canvas.rotate(180, 0f, 0f);
            mPaint.setTextSize(DensityUtil.dip2px(context, 8));
            mPaint.setColor(ColorText);
            Integer ctime = Integer.parseInt(list.get(i).getCtime());
            // In upright coordinates the bar spans -left_start to -left_start+W, so the caption
            // starts half of (caption width - W) to its left to stay centred.
            float textX = -left_start - (width_txt_date - COLUMN_WIDTH) / 2F;
            // Date line sits 10dp below the baseline and the hour line one text height plus 2dp
            // lower.
            canvas.drawText(TimeHelper.getStandardTimeWithDay(ctime), textX, height_txt_height + dp_10, mPaint);
            canvas.drawText(TimeHelper.getStandardTimeWithHour(ctime), textX, height_txt_height * (2) + dp_2 + dp_10, mPaint);
            canvas.rotate(-180, 0f, 0f);
        }
    }

    /**
     * Fills from the baseline up to height units across the plot, leaving out the label strip,
     * then leaves the paint in STROKE with no shader at full alpha.
     */
    public void drawBackground(float height,Canvas canvas){
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffecf6f5);
        Path mPath2 = new Path();
        mPath2.moveTo(0, 0);
        mPath2.lineTo(0, height * mSpaceY);
        mPath2.lineTo(mViewWidth-padding_left, height * mSpaceY);
        mPath2.lineTo(mViewWidth-padding_left, 0);
        mPath2.close();
        canvas.drawPath(mPath2, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }
    
    /**
     * Empties the chart; caption metrics measured before are kept.
     */
    public void clearData() {
        list.clear();
        postInvalidate();
    }

    private boolean isRightData(float f) {
        if (f <= MaxCount && f >= MinCount||f == (MaxCount+0.01f)||f == (MinCount-0.01f)) {
            return true;
        } else {
            return false;
        }
    }
}
