/*
 * Shows a marker along a ruler image for either a Z score or a BMI value, with three value labels
 * under the ruler. setZ and setBMI pick the ruler drawable and labels, then turn the value into a
 * left offset for iv_mark that centres it on its point, with the ruler split into four equal
 * quarters that each cover a different value range. Before layout the ruler's width is 0, so the
 * call is saved in placeMark and replayed by the global layout listener once the ruler has a
 * width.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;

/**
 * 体重和胎动的统一标注
 */

public class WeightDataMarkView extends RelativeLayout {


    TextView tv_bmi_text;
    ImageView iv_mark_view;
    LinearLayout ll_text_layout, ll_text_layout_details;
    ImageView iv_ruler;
    RelativeLayout iv_mark;
    TextView tv_fetal_range1;
    TextView tv_fetal_range2;
    TextView tv_fetal_range3;
    Context context;
    /**
     * Static, so a value set through one instance is the value every instance sees.
     */
    public static int markType;

    TextView tv_max, tv_middle, tv_min;
    View mZTextLl;
    /**
     * Holds only the latest placement asked for before layout; a later early call replaces it, and
     * it is cleared after running.
     */
    Runnable placeMark;

    public WeightDataMarkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WeightDataMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WeightDataMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public WeightDataMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.weight_mark_view, this);
        iv_mark = (RelativeLayout) view.findViewById(R.id.iv_mark);
        ll_text_layout_details = (LinearLayout) view.findViewById(R.id.ll_text_layout_details);
        ll_text_layout = (LinearLayout) view.findViewById(R.id.ll_text_layout);
        iv_ruler = (ImageView) view.findViewById(R.id.iv_ruler);
        iv_mark_view = (ImageView) view.findViewById(R.id.iv_mark_view);
        tv_bmi_text = (TextView) view.findViewById(R.id.tv_bmi_text);
        tv_max = (TextView) view.findViewById(R.id.tv_max);
        tv_min = (TextView) view.findViewById(R.id.tv_min);
        tv_middle = (TextView) view.findViewById(R.id.tv_middle_text);
        mZTextLl = view.findViewById(R.id.text_z_ll);
        // A value given before the ruler has its width is placed once the layout gives it one.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (placeMark != null && iv_ruler.getWidth() > 0) {
                placeMark.run();
                placeMark = null;
            }
        });
    }

    public static final int WEIGHT_MARK_TYPE = 0;
    public static final int FETAL_MARK_TYPE = 1;
    public static final int PRE_PREGNANT = 1;
    public static final int AFTRT_PREGNANT = 2;

    public void setHealthDataMarkType(int type) {
        markType = type;
    }


    @Override
    public void setZ(float zScore) {
        ll_text_layout_details.setVisibility(GONE);
        mZTextLl.setVisibility(VISIBLE);
        ll_text_layout.setVisibility(View.VISIBLE);
        tv_middle.setVisibility(View.VISIBLE);
        iv_ruler.setImageResource(R.drawable.weight_z_range);

        tv_min.setText("-3.0");
        tv_middle.setText("-2.0");
        tv_max.setText("2.0");
        tv_bmi_text.setVisibility(GONE);
        if (iv_ruler.getWidth() == 0) {
            // The labels and ruler image are already set above; only the marker placement waits
            // for the replay.
            placeMark = () -> setZ(zScore);
            return;
        }

        // Needs iv_mark's parent in the layout to be an AbsoluteLayout, or this cast throws.
        AbsoluteLayout.LayoutParams markViewLp = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
        // The ruler is split into four equal quarters.
        float dv = iv_ruler.getWidth() / 4f;
        float markViewW = iv_mark.getWidth();
        // Quarters cover z -4..-3, -3..-2, -2..2 and 2..4, so in the middle quarter a unit moves
        // the marker a quarter as far. Example: ruler 400, marker 20, z 0 gives 200 + 0.5*100 =
        // 250, so x 240. At -4 and below the marker's left edge sits at 0; a NaN score matches no
        // branch and leaves x as it was.
        if (zScore <= -4) {
            markViewLp.x = 0;
        } else if (zScore > -4 && zScore < -3) {
            float w = dv * ((zScore + 4) / 1);
            markViewLp.x = (int) (w - markViewW / 2);
        } else if (zScore >= -3 && zScore < -2) {
            float w = dv + (((zScore + 3) / 1) * dv);
            markViewLp.x = (int) (w - markViewW / 2);
        } else if (zScore >= -2 && zScore < 2) {
            float w = (dv * 2) + (((zScore + 2) / 4) * dv);
            markViewLp.x = (int) (w - markViewW / 2);
        } else if (zScore >= 2 && zScore < 4) {
            float w = dv * 3 + (((zScore - 2) / 2) * dv);
            markViewLp.x = (int) (w - markViewW / 2);
        } else if (zScore >= 4) {
            markViewLp.x = (int) (iv_ruler.getWidth() - markViewW / 2);
        }
        iv_mark.setLayoutParams(markViewLp);
        postInvalidate();

    }

    public void setBMI(float bmiData) {
        ll_text_layout_details.setVisibility(View.VISIBLE);
        ll_text_layout.setVisibility(View.VISIBLE);
        tv_middle.setVisibility(View.VISIBLE);
        iv_ruler.setImageResource(R.drawable.weight_bmi_range);

        tv_min.setText("18.5");
        tv_middle.setText("25.0");
        tv_max.setText("30.0");

        Log.i("iv_ruler", iv_ruler.getWidth() + "");
        // A BMI of 0 is treated as no value: the labels change but the marker keeps its place and
        // nothing is scheduled.
        if (bmiData == 0) {
            return;
        } else if (iv_ruler.getWidth() == 0) {
            placeMark = () -> setBMI(bmiData);
            return;
        }
        tv_bmi_text.setVisibility(View.GONE);
        AbsoluteLayout.LayoutParams markViewLp = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
        // Below 18.5 the first quarter is scaled from 0, so BMI 9.25 sits at its midpoint.
        if (bmiData < 18.5f) {
            float w = iv_ruler.getWidth() / 4f * (bmiData / 18.5f) - iv_mark.getWidth() / 2F;
            markViewLp.x = (int) w;
            iv_mark.setLayoutParams(markViewLp);
            postInvalidate();
        } else if (bmiData <= 24.9f) {
            float dv = iv_ruler.getWidth() / 4f;
            float w = dv + (((bmiData - 18.5f) / 7.5f) * dv) - iv_mark.getWidth() / 2F;
            markViewLp.x = (int) w;
            iv_mark.setLayoutParams(markViewLp);
            postInvalidate();
        } else if (bmiData <= 29.9f) {
            float dv = iv_ruler.getWidth() / 4f;
            float w = (dv * 2) + (((bmiData - 25.0f) / 5.0f) * dv) - iv_mark.getWidth() / 2F;
            markViewLp.x = (int) w;

            iv_mark.setLayoutParams(markViewLp);
            postInvalidate();
        } else if (bmiData <= 39.9f) {
            // From 38, and likewise in the branch for 40 and over, the marker is pinned three
            // marker widths left of the ruler's end rather than centred on a point.
            if (bmiData >= 38.0f) {
                int w = iv_ruler.getWidth() - (iv_mark.getWidth() * 2 + iv_mark.getWidth());
                markViewLp.x = w;
                iv_mark.setLayoutParams(markViewLp);
                postInvalidate();
            } else {
                float dv = iv_ruler.getWidth() / 4f;
                int w = iv_mark.getWidth();
                // Fourth quarter scaled over ten units from 30, e.g. BMI 35 is half a quarter past
                // 3*dv.
                float tx = (bmiData -30.0f) / 10.0f * dv;
                int fw = (int) (dv * 3 + tx - w / 2F);
                markViewLp.x = fw;
                iv_mark.setLayoutParams(markViewLp);
                postInvalidate();
            }
        } else if (bmiData >= 40.0f) {
            int w = iv_ruler.getWidth() - (iv_mark.getWidth() * 2 + iv_mark.getWidth());
            markViewLp.x = w;
            iv_mark.setLayoutParams(markViewLp);
            postInvalidate();
        }

    }


}
