/*
 * Places a marker over a ruler image split into three equal thirds: below the normal range, the
 * normal range, and above it. setRange stores the bounds and shows them as labels. setProgress and
 * setProgressF map a value into the matching third and set the marker's x offset so its centre
 * lands on the value. A call made before the ruler has a width is kept in placeMark and replayed
 * by a layout listener once the width is known, and a value of 0 leaves the marker where it is.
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

public class FetalRateDataMarkView extends RelativeLayout {
    RelativeLayout iv_mark;
    ImageView iv_ruler;
    TextView tv_bmi_text;
    TextView tv_min,tv_middle;
    LinearLayout ll_text_layout;
    LinearLayout ll_text_layout_details;
    ImageView iv_mark_view;
    Context context;
    /**
     * Normal range used by setProgress; both are 0 until setRange is called.
     */
    private int min;
    private int max;
    /**
     * Pending placement; each early call replaces the one before, so only the latest value is
     * placed.
     */
    Runnable placeMark;

    public FetalRateDataMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public FetalRateDataMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public FetalRateDataMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FetalRateDataMarkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        View view= LayoutInflater.from(context).inflate(R.layout.fetal_rate_mark_view, this);

        iv_mark=(RelativeLayout)view.findViewById(R.id.iv_mark);
        ll_text_layout_details=(LinearLayout)view.findViewById(R.id.ll_text_layout_details);
        ll_text_layout=(LinearLayout)view.findViewById(R.id.ll_text_layout);
        iv_ruler=(ImageView)view.findViewById(R.id.iv_ruler);
        iv_mark_view=(ImageView)view.findViewById(R.id.iv_mark_view);
        tv_bmi_text=(TextView)view.findViewById(R.id.tv_bmi_text);
        tv_min=(TextView)view.findViewById(R.id.tv_min);
        tv_middle=(TextView)view.findViewById(R.id.tv_middle_text);
        // A value given before the ruler has its width is placed once the layout gives it one.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (placeMark != null && iv_ruler.getWidth() > 0) {
                placeMark.run();
                placeMark = null;
            }
        });
    }

    public void setRange(int min,int max){
        this.min= min;
        this.max= max;
        tv_min.setText( min+"");
        tv_middle.setText( max+"");
    }

    public void setProgress(float f){
        iv_ruler.setImageResource(R.drawable.bg_fetal_range);
        // Zero counts as no value, so only the ruler image is set.
        if (f != 0 && iv_ruler.getWidth() == 0) {
            placeMark = () -> setProgress(f);
        } else if (f != 0) {
            // Lower end of the ruler lies one range width below min, and the upper end at
            // max*2-min; min 110 and max 160 give 60 to 210.
            int min1 = min*2-max;
            // This cast holds only if iv_mark's parent in the inflated layout is an
            // AbsoluteLayout.
            AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
            if (f <= min1) {
                // At or below the lower end, the marker's left edge, not its centre, sits at the
                // ruler start.
                params.x =0;
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f < min) {
                // Half the marker width is subtracted so the marker's centre sits on the value.
                params.x =(int) (iv_ruler.getWidth()/3f *(((f - min1)/(min-min1)))-iv_mark.getWidth()/2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f < max) {
                float one = iv_ruler.getWidth() / 3f;
                // Middle third: with min 110, max 160 and a 300px ruler, f=135 gives 100 +
                // 25/50*100 = 150, minus half the marker width.
                params.x = (int) (one+(f - min) / (max - min) * one - iv_mark.getWidth() / 2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f < max*2-min) {
                float one = iv_ruler.getWidth()/3f;
                params.x =(int) (one*2+ (f - max) / (max*2-min-max) * one -iv_mark.getWidth()/2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f >=max*2-min) {
                float markWidth = iv_mark.getWidth();
                // At or past the upper end, the marker's centre sits on the ruler's right end.
                params.x =(int) (iv_ruler.getWidth()-markWidth/2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }
        }

    }

    public void setProgressF(float f,int day_pregnancy){
        // The lower normal bound is fixed, and the upper one is picked by day_pregnancy bracket:
        // under 90, 90 to 179, 180 to 364, or 365 and over.
        float normalMin = TemperatureUnitConfig.FAHRENHEIT_LEVEL_NORMAL_MIN;
        float normalMax;
        if (day_pregnancy < 90){
            normalMax = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN1;
        } else if (day_pregnancy >= 90 && day_pregnancy < 180){
            normalMax = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN2;
        } else if (day_pregnancy >= 180 && day_pregnancy < 365){
            normalMax = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN3;
        } else{
            normalMax = TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN4;
        }

        // Uses another ruler image and overwrites the labels from setRange; the min and max fields
        // play no part here.
        iv_ruler.setImageResource(R.drawable.health_infrared_result_range);
        tv_min.setText(String.valueOf(normalMin));
        tv_middle.setText(String.valueOf(normalMax));
        if (f != 0 && iv_ruler.getWidth() == 0) {
            // The stored lambda keeps day_pregnancy, so the bracket is chosen again when it is
            // replayed.
            placeMark = () -> setProgressF(f, day_pregnancy);
        } else if (f != 0) {
            AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
            // The fixed outer ends 92 and 105 replace the mirrored bounds of setProgress, so the
            // outer thirds need not cover as wide a value span as the middle one.
            if (f <= 92) {
                params.x =0;
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f < normalMin) {
                params.x =(int) (iv_ruler.getWidth()/3f *(((f - 92)/(normalMin-92)))-iv_mark.getWidth()/2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f < normalMax) {
                float one = iv_ruler.getWidth()/3f;
                // f equal to normalMin gives one minus half the marker width, putting the marker's
                // centre on the first third's boundary.
                params.x =(int)(one+(f - normalMin)/(normalMax-normalMin)*one-iv_mark.getWidth()/2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f < 105) {
                float one = iv_ruler.getWidth()/3f;
                params.x =(int) (one*2+ (f - normalMax) / (105-normalMax) * one -iv_mark.getWidth()/2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }else if (f >=105) {
                float markWidth = iv_mark.getWidth();
                params.x =(int) (iv_ruler.getWidth()-markWidth/2f);
                iv_mark.setLayoutParams(params);
                postInvalidate();
            }}
    }
}
