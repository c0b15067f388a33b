/*
 * Draws a ruler image split into three equal thirds, with a marker view moved along it to show
 * where a value falls. setProgress uses the min and max from setRange as the middle third and
 * mirrors that span on each side. setProgressF instead uses a fixed scale whose upper normal bound
 * depends on the week argument. When a value arrives before the ruler has a width, the call is
 * kept in placeMark and replayed by a global-layout listener once the width is known.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;

/**
 * 心率检测 弹框标尺View
 */
public class HeartRateDataMarkView extends RelativeLayout {
    RelativeLayout iv_mark;// mark布局
    LinearLayout ll_text_layout_details;// 未检查 检测异常提示   检测正常提示布局
    LinearLayout ll_text_layout;// 检测正常 异常   提示布局
    ImageView iv_ruler;// 尺子
    ImageView iv_mark_view;// 箭头布局
    TextView tv_bmi_text;// 检测异常提示  msg
    TextView tv_min;// 检查后 异常
    TextView tv_middle;// 检查后 异常最大值
    /**
     * Set only by setRange and read only by setProgress; they stay 0 until setRange runs.
     * setProgressF uses its own locals.
     */
    private int min;
    private int max;
    Context context;
    /**
     * Holds at most one pending placement; a later early call replaces an earlier one.
     */
    Runnable placeMark;

    public HeartRateDataMarkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HeartRateDataMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HeartRateDataMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public HeartRateDataMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated straight into this layout, so its children are laid out by this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.heart_rate_mark_view, this);
        iv_mark = (RelativeLayout) view.findViewById(R.id.iv_mark);
        ll_text_layout_details = (LinearLayout) view.findViewById(R.id.ll_text_layout_details);
        ll_text_layout = (LinearLayout) view.findViewById(R.id.ll_text_layout);
        iv_ruler = (ImageView) view.findViewById(R.id.iv_ruler);
        iv_mark_view = (ImageView) view.findViewById(R.id.iv_mark_view);
        tv_bmi_text = (TextView) view.findViewById(R.id.tv_bmi_text);
        tv_min = (TextView) view.findViewById(R.id.tv_min);
        tv_middle = (TextView) view.findViewById(R.id.tv_middle_text);
        // A value given before the ruler has its width is placed once the layout gives it one.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Runs the pending call only once the ruler has a width, so the replay takes the
            // positioning path. It then clears the field, so each deferred value is placed once.
            if (placeMark != null && iv_ruler.getWidth() > 0) {
                placeMark.run();
                placeMark = null;
            }
        });
    }

    /**
     * Must be called before setProgress, since the positions are computed from these two values.
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        tv_min.setText(min + "");
        tv_middle.setText(max + "");
    }

    /**
     * 初始化标尺图片 设置Mark
     *
     * @param progress
     */
    public void setProgress(float progress) {
        iv_ruler.setImageResource(R.drawable.bg_heart_rate_range);
        // A value of exactly 0 means no data: the ruler image is still set, but the marker is left
        // where it was.
        if (progress == 0) {//无数据
            return;
        } else if (iv_ruler.getWidth() == 0) {
            // The same value is retried from the layout listener once the ruler has been measured.
            placeMark = () -> setProgress(progress);
            return;
        }
        // The left end is min mirrored below itself; for min 110 and max 160 the scale runs from
        // 60 to 210. Values at or below 60 pin the marker at x 0.
        int min2 = min * 2 - max;
        // The cast requires the marker's parent in the inflated layout to be an AbsoluteLayout;
        // otherwise it throws ClassCastException.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
        float p = progress;
        if (progress <= min2) {//最小值
            layoutParams.x = 0;
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress < min) {//min2--min 正常最小值
            // First third, centred on the marker. With ruler width 300, marker width 20, min 110
            // and max 160, a value of 80 gives 100 × (20 / 50) − 10 = 30.
            layoutParams.x = (int) (((iv_ruler.getWidth() / 3f) * ((p - min2) / (min - min2))) - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress < max) {//min-max 正常区间
            // Second third; with the same numbers, 135 gives 100 + (25 / 50) × 100 − 10 = 140.
            layoutParams.x = (int) (iv_ruler.getWidth() / 3f + (p - min) / (max - min) * (iv_ruler.getWidth() / 3f) - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress < max * 2 - min) {//max-minMax 正常区间最大值
            // Third third up to 2 × max − min; with the same numbers, 180 gives 200 + (20 / 50) ×
            // 100 − 10 = 230.
            layoutParams.x = (int) ((iv_ruler.getWidth() / 3f) * 2 + (p - max) / (max * 2 - min - max) * (iv_ruler.getWidth() / 3f) - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress >= max * 2 - min) {//大于等于maxMax 最大值
            // At or beyond the right end, the marker's centre sits on the ruler's right edge; with
            // the same numbers, 300 − 10 = 290.
            layoutParams.x = (int) (iv_ruler.getWidth() - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        }
    }
    /**
     * 初始化标尺图片 设置Mark
     *
     * @param progress
     */
    public void setProgressF(float progress, int week) {
        iv_ruler.setImageResource(R.drawable.health_infrared_result_range);
        // Fixed scale ends of 92 and 105, with the lower normal bound taken from
        // TemperatureUnitConfig.
        float min2 = 92;
        float min = TemperatureUnitConfig.FAHRENHEIT_LEVEL_NORMAL_MIN;
        float max = 105;
        float max2 = 0;
        // Picks the upper normal bound from four week ranges: below 90, 90 to 179, 180 to 364, and
        // 365 or more.
        if (week < 90) {
            max2 = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN1;
        } else if (week >= 90 && week < 180) {
            max2 = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN2;
        } else if (week >= 180 && week < 365) {
            max2 = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN3;
        } else {
            max2 = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN4;
        }

        // The labels are written before the no-data check, so they show even when progress is 0.
        tv_min.setText(String.valueOf(min));
        tv_middle.setText(String.valueOf(max2));
        if (progress == 0) {//无数据
            return;
        } else if (iv_ruler.getWidth() == 0) {
            // Deferred the same way as setProgress, keeping both the value and the week.
            placeMark = () -> setProgressF(progress, week);
            return;
        }
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
        if (progress <= min2) {//最小值
            layoutParams.x = 0;
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress < min) {//min2--min 正常最小值
            // First third, from 92 up to the lower normal bound, offset by half the marker width.
            layoutParams.x = (int) (((iv_ruler.getWidth() / 3f) * ((progress - min2) / (min - min2))) - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress < max2) {//min-max 正常区间
            // Middle third, from the lower normal bound up to the week-dependent upper bound.
            layoutParams.x = (int) (iv_ruler.getWidth() / 3f + (progress - min) / (max2 - min) * (iv_ruler.getWidth() / 3f) - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress < max) {//max-minMax 正常区间最大值
            // Last third, from the upper bound to 105; values of 105 or more go to the right edge
            // below.
            layoutParams.x = (int) ((iv_ruler.getWidth() / 3f) * 2 + (progress - max2) / (max - max2) * (iv_ruler.getWidth() / 3f) - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        } else if (progress >= max) {//大于等于maxMax 最大值
            layoutParams.x = (int) (iv_ruler.getWidth() - iv_mark.getWidth() / 2f);
            iv_mark.setLayoutParams(layoutParams);
            postInvalidate();
        }
    }
}
