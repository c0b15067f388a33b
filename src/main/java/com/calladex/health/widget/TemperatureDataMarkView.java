/*
 * Inflates a ruler layout and slides a marker along it to show where a temperature reading falls.
 * setProgressC and setProgressF pick a normal threshold from a day count and fill the ruler's two
 * labels. They then map the reading onto one of three equal-width thirds of the ruler by setting
 * the marker's AbsoluteLayout x offset. If the ruler has no width yet, the call is saved in
 * placeMark and replayed by a global-layout listener, which is registered only while the view is
 * attached.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;

public class TemperatureDataMarkView extends RelativeLayout {
    Context context;
    RelativeLayout iv_mark;
    LinearLayout ll_text_layout_details;
    ImageView iv_ruler;
    ImageView iv_mark_view;
    TextView tv_bmi_text;
    TextView tv_min;
    TextView tv_middle;
    LinearLayout ll_text_layout;
    /**
     * Holds at most one deferred placement: a later call made before layout replaces it, and the
     * listener clears it after running it once.
     */
    Runnable placeMark;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public TemperatureDataMarkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TemperatureDataMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TemperatureDataMarkView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public TemperatureDataMarkView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.temperature_mark_view, this);
        iv_mark = (RelativeLayout) contentView.findViewById(R.id.iv_mark);
        ll_text_layout_details = (LinearLayout) contentView.findViewById(R.id.ll_text_layout_details);
        ll_text_layout = (LinearLayout) contentView.findViewById(R.id.ll_text_layout);
        iv_ruler = (ImageView) contentView.findViewById(R.id.iv_ruler);
        iv_mark_view = (ImageView) contentView.findViewById(R.id.iv_mark_view);
        tv_bmi_text = (TextView) contentView.findViewById(R.id.tv_bmi_text);
        tv_min = (TextView) contentView.findViewById(R.id.tv_min);
        tv_middle = (TextView) contentView.findViewById(R.id.tv_middle_text);
        // A reading given before the ruler has its width is placed once the layout gives it one.
        layoutListener = () -> {
            if (placeMark != null && iv_ruler.getWidth() > 0) {
                placeMark.run();
                placeMark = null;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on each attach and removed on detach, so a pending placement waits
        // until the view is attached and laid out again.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * 设置进度
     */
    public void setProgressC(float progress, int days) {
        // Ruler boundaries: 33.5 at the left end, the normal minimum A at one third, the
        // day-dependent threshold at two thirds, and 40.5 at the right end.
        float temperatureA = TemperatureUnitConfig.CELSIUS_LEVEL_NORMAL_MIN;
        float temperatureI = 40.5F;
        float temperatureNormal = 0F;
        // Day bands are under 90, 90 to 179, 180 to 364, and 365 or more; negative counts fall
        // into the first band.
        if (days < 90) {
            //正常标值 摄氏度
            temperatureNormal = TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN1;
        } else if (days >= 90 && days < 180) {
            temperatureNormal = TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN2;
        } else if (days >= 180 && days < 365) {
            temperatureNormal = TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN3;
        } else  {
            temperatureNormal = TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN4;
        }
        // The image and labels are set even when the reading is 0 or placement is deferred, so
        // they always reflect the latest call.
        iv_ruler.setImageResource(R.drawable.health_infrared_result_range);
        tv_min.setText(String.valueOf(temperatureA));
        tv_middle.setText(String.valueOf(temperatureNormal));
        // A reading of exactly 0 moves nothing and leaves any earlier marker position and any
        // pending placement as they were.
        if (progress == 0) {
            return;
        } else if (iv_ruler.getWidth() == 0) {
            // Captures progress and days so the listener can rerun this whole method once the
            // ruler has been measured.
            placeMark = () -> setProgressC(progress, days);
        } else {
            // The cast requires iv_mark's parent in temperature_mark_view to be an AbsoluteLayout;
            // p.x is the marker's left edge inside that parent.
            AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
            //progress [33.5,40.5]
            if (progress <= 33.5) {
                // At or below 33.5, the marker's left edge sits at 0 rather than being centred on
                // the ruler's start.
                p.x = 0;
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress < temperatureA) {
                //[33.5,]
                float deltaA = temperatureA - 33.5F;//偏移量
                float deltaW = iv_ruler.getWidth() / 3.0F;
                float deltaV = progress - 33.5F;
                // First third: x rises linearly from 0 at 33.5 to one third of the ruler at A,
                // minus half the marker width so the marker is centred on that point.
                p.x = (int) (deltaW * (deltaV / deltaA) - iv_mark.getWidth() / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress < temperatureNormal) {
                //[temperatureA,temperatureNormal]
                float deltaW = iv_ruler.getWidth() / 3.0F;
                // Example: with a 300px ruler and a 20px marker, a reading halfway between A and
                // the threshold gives 100 + 0.5*100 - 10 = 140.
                p.x = (int) (deltaW + (progress - temperatureA) / (temperatureNormal - temperatureA) * deltaW - iv_mark.getWidth() / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress < temperatureI) {
                //[temperatureNormal,temperatureI]
                float deltaW = iv_ruler.getWidth() / 3.0F;
                // The last third runs from the threshold to 40.5; with the same sizes, a reading
                // just under 40.5 lands near 200 + 100 - 10 = 290.
                p.x = (int) (deltaW * 2 + (progress - temperatureNormal) / (temperatureI - temperatureNormal) * deltaW - iv_mark.getWidth() / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress >= temperatureI) {
                float deltaV = iv_mark.getWidth();
                // At or above the upper limit, the marker is centred on the ruler's right end,
                // e.g. 300 - 10 = 290.
                p.x = (int) (iv_ruler.getWidth() - deltaV / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            }
        }
    }

    /**
     * Fahrenheit counterpart of setProgressC with the same three-thirds mapping, using 92 and 105
     * as the ruler ends and the Fahrenheit constants for A and the day-band threshold.
     */
    public void setProgressF(float progress, int days) {
        float temperatureA = TemperatureUnitConfig.FAHRENHEIT_LEVEL_NORMAL_MIN;
        float temperatureI = 105.0F;
        float temperatureNormal = 0F;
        if (days < 90) {
            //正常标值 华氏度
            temperatureNormal = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN1;
        } else if (days >= 90 && days < 180) {
            temperatureNormal = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN2;
        } else if (days >= 180 && days < 365) {
            temperatureNormal = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN3;
        } else  {
            temperatureNormal = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN4;
        }
        iv_ruler.setImageResource(R.drawable.health_infrared_result_range);
        tv_min.setText(String.valueOf(temperatureA));
        tv_middle.setText(String.valueOf(temperatureNormal));
        if (progress == 0) {
            return;
        } else if (iv_ruler.getWidth() == 0) {
            // Uses the same placeMark slot as the Celsius method, so a deferred Fahrenheit call
            // replaces a pending Celsius one.
            placeMark = () -> setProgressF(progress, days);
        } else {
            AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
            //progress [92,105]
            if (progress <= 92) {
                p.x = 0;
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress < temperatureA) {
                //[92,]
                float deltaA = temperatureA - 92F;//偏移量
                float deltaW = iv_ruler.getWidth() / 3.0F;
                float deltaV = progress - 92;
                p.x = (int) (deltaW * (deltaV / deltaA) - iv_mark.getWidth() / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress < temperatureNormal) {
                //[temperatureA,temperatureNormal]
                float deltaW = iv_ruler.getWidth() / 3.0F;
                p.x = (int) (deltaW + (progress - temperatureA) / (temperatureNormal - temperatureA) * deltaW - iv_mark.getWidth() / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress < temperatureI) {
                //[temperatureNormal,temperatureI]
                float deltaW = iv_ruler.getWidth() / 3.0F;
                p.x = (int) (deltaW * 2 + (progress - temperatureNormal) / (temperatureI - temperatureNormal) * deltaW - iv_mark.getWidth() / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            } else if (progress >= temperatureI) {
                float deltaV = iv_mark.getWidth();
                p.x = (int) (iv_ruler.getWidth() - deltaV / 2.0F);
                iv_mark.setLayoutParams(p);
                postInvalidate();
            }
        }
    }

}
