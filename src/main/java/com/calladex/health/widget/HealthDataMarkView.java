/*
 * Draws a horizontal ruler image with a movable marker and places the marker for a numeric reading
 * in one of three modes. Every constructor calls initView, which binds the inflated layout once.
 * setHealthDataMarkType only stores a mode, and the next setData call reads it, so the type must
 * be set before the data. setData picks the ruler image, label texts and visible label rows for
 * that mode, then turns the reading into an x offset on the marker's AbsoluteLayout params.
 * setAfterDataPregnant ignores the stored mode and scales the reading against a min/max range
 * supplied by the caller.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.NiceHealthDetailsMod;
import com.calladex.health.lib.utils.UnitUtil;

public class HealthDataMarkView extends RelativeLayout  {
	/**胎儿标尺*/
	public static final int FETAL_MARK_TYPE = 1;
	/**孕前标尺*/
	public static final int WEIGHT_MARK_TYPE = 0;
	/**孕后体重标尺*/
	public static final int WEIGHT_BABY_TYPE = 2;
	/**孕前*/
	public static final int PRE_PREGNANT = 1;
	/**孕后*/
	public static final int AFTRT_PREGNANT = 2;
	
	/**
	 * Holds the marker. Its parent must be an AbsoluteLayout, because every positioning path casts
	 * its layout params to AbsoluteLayout.LayoutParams and moves it by setting params.x.
	 */
	RelativeLayout iv_mark;
	LinearLayout ll_text_layout;
	LinearLayout ll_text_layout_details;
	LinearLayout ll_text_layout_details_alter;
	LinearLayout ll_text_layout_fetal;
	LinearLayout ll_fetal_text;
	TextView tv_range1;
	TextView tv_range2;
	TextView tv_range3;
	TextView tv_range4;
	TextView tv_bmi_text;
	TextView tv_fetal_range1;
	TextView tv_fetal_range2;
	TextView tv_fetal_range3;
	ImageView iv_ruler;
	ImageView iv_mark_view;
	TextView tv_max;
	TextView tv_min;
	TextView tv_middle;
	Context context;
	/**
	 * Defaults to WEIGHT_MARK_TYPE (0). Any value other than 0 or 2, including FETAL_MARK_TYPE,
	 * selects the last branch of setData.
	 */
	private int markType = 0;
	public HealthDataMarkView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public HealthDataMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public HealthDataMarkView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}
	public HealthDataMarkView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initView();
	}
	
	/**
	 * findViewById returns null for an id the layout lacks, and a view of another type under an id
	 * throws ClassCastException at the cast.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated children to this view, so lookups on the
		// returned view search this view's own tree.
		View view = inflater.inflate(R.layout.layout_weight_mark_view, this);
		iv_mark = (RelativeLayout) view.findViewById(R.id.iv_mark);
		ll_text_layout_details = (LinearLayout) view.findViewById(R.id.ll_text_layout_details);
		ll_text_layout = (LinearLayout) view.findViewById(R.id.ll_text_layout);
		ll_fetal_text = (LinearLayout) view.findViewById(R.id.ll_fetal_text);
		ll_text_layout_details_alter = (LinearLayout) view.findViewById(R.id.ll_text_layout_details_alter);
		ll_text_layout_fetal = (LinearLayout) view.findViewById(R.id.ll_text_layout_fetal);
		iv_ruler = (ImageView) view.findViewById(R.id.iv_ruler);
		iv_mark_view = (ImageView) view.findViewById(R.id.iv_mark_view);
		tv_range1 = (TextView) view.findViewById(R.id.tv_range1);
		tv_range2 = (TextView) view.findViewById(R.id.tv_range2);
		tv_range3 = (TextView) view.findViewById(R.id.tv_range3);
		tv_range4 = (TextView) view.findViewById(R.id.tv_range4);
		tv_bmi_text = (TextView) view.findViewById(R.id.tv_bmi_text);
		tv_fetal_range1 = (TextView) view.findViewById(R.id.tv_fetal_range1);
		tv_fetal_range2 = (TextView) view.findViewById(R.id.tv_fetal_range2);
		tv_fetal_range3 = (TextView) view.findViewById(R.id.tv_fetal_range3);
		tv_max = (TextView) view.findViewById(R.id.tv_max);
		tv_min = (TextView) view.findViewById(R.id.tv_min);
		tv_middle = (TextView) view.findViewById(R.id.tv_middle_text);
	}
	
	/**
	 * 设置标尺的类型,各指标不同阶段的根据此来设置类型
	 * @param type
	 * 目前暂有
	 * WEIGHT_MARK_TYPE:孕前父母
	 * FETAL_MARK_TYPE:胎宝
	 * WEIGHT_BABY_TYPE:体重，z_axis 
	 */
	public void setHealthDataMarkType(int type){
		// Only stores the mode; nothing changes on screen until setData runs.
		this.markType = type;
	}
	
	/**
	 * Reads min, max and the weight string from the model, shows min and max as the end labels,
	 * and positions the marker on the pregnancy ruler.
	 */
	public void setAfterDataPregnant(NiceHealthDetailsMod mNiceHealthDetailsMod){
		ll_text_layout_details.setVisibility(View.GONE);
		ll_text_layout_fetal.setVisibility(View.GONE);
		iv_ruler.setImageResource(R.drawable.nice_weight_mark_ruler_pregnant);
		
		ll_text_layout.setVisibility(View.VISIBLE);
		tv_middle.setVisibility(View.GONE);
		ll_text_layout_details_alter.setVisibility(View.VISIBLE);
		tv_min.setText(UnitUtil.getStrWithUnit(String.valueOf(mNiceHealthDetailsMod.getMin())));
		tv_max.setText(UnitUtil.getStrWithUnit(String.valueOf(mNiceHealthDetailsMod.getMax())));
		
		// The visible scale reaches half the range past each bound, so it is twice the range wide.
		// For example, min 10 and max 14 give a scale from 8 to 16 with width 8.
		float mMarkScaleMin = mNiceHealthDetailsMod.getMin() - (mNiceHealthDetailsMod.getMax()-mNiceHealthDetailsMod.getMin())/2;
		float mMarkScaleMax = mNiceHealthDetailsMod.getMax() + (mNiceHealthDetailsMod.getMax()-mNiceHealthDetailsMod.getMin())/2;
		float mMarkScalediff = (mNiceHealthDetailsMod.getMax()-mNiceHealthDetailsMod.getMin()) * 2;
		// Float.parseFloat throws NumberFormatException when the weight string is not a number.
		float data = Float.parseFloat(mNiceHealthDetailsMod.getWeight());
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
		// When max equals min, both bounds collapse to min, so one of the first two branches
		// catches every non-NaN reading and the zero width is never divided by.
		if(data <= mMarkScaleMin){
			params.x = 0;
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else if(data >= mMarkScaleMax){
			// getWidth returns the size from the last layout pass. Before this view is laid out
			// both widths are 0, so every branch yields x = 0.
			params.x = iv_ruler.getWidth() - iv_mark.getWidth();
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else{
			float mDataDiff = data - mMarkScaleMin;
			float mScale = mDataDiff/mMarkScalediff;
			// With the 8-to-16 scale and a ruler 400 wide, a reading of 12 gives scale 0.5 and x =
			// 200 minus one marker width.
			params.x = (int) (iv_ruler.getWidth() * mScale - iv_mark.getWidth());
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}
	}
	
	/**
	 * Does the same positioning as the model overload, but takes the reading and bounds directly,
	 * so no string parsing happens.
	 */
	public void setAfterDataPregnant(float data ,float max, float min){
		ll_text_layout_details.setVisibility(View.GONE);
		ll_text_layout_fetal.setVisibility(View.GONE);
		iv_ruler.setImageResource(R.drawable.nice_weight_mark_ruler_pregnant);
		
		ll_text_layout.setVisibility(View.VISIBLE);
		tv_middle.setVisibility(View.GONE);
		ll_text_layout_details_alter.setVisibility(View.VISIBLE);
		tv_min.setText(UnitUtil.getStrWithUnit(String.valueOf(min)));
		tv_max.setText(UnitUtil.getStrWithUnit(String.valueOf(max)));
		
		float mMarkScaleMin = min - (max - min)/2;
		float mMarkScaleMax = max + (max-min)/2;
		float mMarkScalediff = (max-min) * 2;
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
		if(data <= mMarkScaleMin){
			params.x = 0;
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else if(data >= mMarkScaleMax){
			params.x = iv_ruler.getWidth() - iv_mark.getWidth();
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else{
			float mDataDiff = data - mMarkScaleMin;
			float mScale = mDataDiff/mMarkScalediff;
			params.x = (int) (iv_ruler.getWidth() * mScale - iv_mark.getWidth());
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}
	}
	
	public void setData(float data){
		if(markType == WEIGHT_MARK_TYPE){
			ll_text_layout_details.setVisibility(View.VISIBLE);
			ll_text_layout_fetal.setVisibility(View.GONE);
			ll_text_layout.setVisibility(View.VISIBLE);
			tv_middle.setVisibility(View.VISIBLE);
			
			iv_ruler.setImageResource(R.drawable.nice_weight_mark_ruler);
			ll_text_layout_details_alter.setVisibility(View.GONE);
			// Fixed boundary labels between the four ruler segments of the weight mode.
			tv_min.setText("18.5");
			tv_middle.setText("25.0");
			tv_max.setText("30.0");
			// A zero reading keeps the labels but returns before the BMI text is hidden or the
			// marker moved, so the marker stays where it was.
			if(data == 0){
				return;
			}
			tv_bmi_text.setVisibility(View.GONE);
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
			// The ruler is split into four equal quarters: below 18.5, 18.5 to 25, 25 to 30, and
			// 30 to 40. Inside a quarter the reading is interpolated linearly, and half the marker
			// width is subtracted to centre the marker.
			float layout1_width = iv_ruler.getWidth()/4f;
			float mark_width = iv_mark.getWidth();
			if(data < 18.5){
				params.x = (int) (layout1_width * (data/18.5f) - mark_width/2f);
				
			}else if(data >= 18.5 && data < 25 ){
				// Example: a reading of 22 on a ruler 400 wide gives (22 - 18.5) / 6.5 ≈ 0.538 of
				// a 100-wide quarter, plus the first quarter, ≈ 153.8, minus half the marker
				// width.
				params.x = (int) ((data - 18.5f)/(25f - 18.5f) * layout1_width + layout1_width - mark_width/2f);
				
			}else if (data >= 25 && data < 30 ) {
				params.x = (int) ((data - 25f)/(30f - 25f) * layout1_width + layout1_width * 2 - mark_width/2f);
				
			}else if (data >= 30 && data < 40 ) {
				params.x = (int) ((data - 30f)/(40f - 30f) * layout1_width + layout1_width * 3 - mark_width/2f);
			}else if (data >= 40 ) {
				// Readings of 40 or more pin the marker centre to the ruler's right edge.
				params.x = (int) (iv_ruler.getWidth() - mark_width/2f);
			}
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else if(markType == WEIGHT_BABY_TYPE){
			ll_text_layout_details.setVisibility(View.VISIBLE);
			ll_text_layout_fetal.setVisibility(View.GONE);
			ll_text_layout.setVisibility(View.VISIBLE);
			tv_middle.setVisibility(View.VISIBLE);
			
			iv_ruler.setImageResource(R.drawable.weight_z_line);
			ll_text_layout_details_alter.setVisibility(View.GONE);
			tv_range1.setText(R.string.weight_low_l);
			tv_range2.setText(R.string.weight_under);
			tv_range3.setText(R.string.normal);
			tv_range4.setText(R.string.overweight);
			tv_min.setText("-3.0");
			tv_middle.setText("-2.0");
			tv_max.setText("2.0");
			tv_bmi_text.setVisibility(View.GONE);
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
			float layout1_width = iv_ruler.getWidth()/4f;
			float mark_width = iv_mark.getWidth();
			// Quarters here cover -4 to -3, -3 to -2, -2 to 2, and 2 to 4. A reading below -4
			// matches no branch, so params.x keeps the value it already held.
			if(data >= -4 && data < -3){
				params.x = (int) (layout1_width * ((data+4f)/(-3f+4f)) - mark_width/2f);
				
			}else if(data >= -3 && data < -2 ){
				params.x = (int) ((data + 3f)/(-2f + 3f) * layout1_width + layout1_width - mark_width/2f);
				
			}else if (data >= -2 && data < 2 ) {
				// Example: 0 gives (0 + 2) / 4 = 0.5 of the third quarter, so x is 2.5 quarters
				// minus half the marker width.
				params.x = (int) ((data + 2f)/(2f + 2f) * layout1_width + layout1_width * 2 - mark_width/2f);
				
			}else if (data >= 2 && data < 4 ) {
				params.x = (int) ((data - 2f)/(4f - 2f) * layout1_width + layout1_width * 3 - mark_width/2f);
			}else if (data >= 4 ) {
				params.x = (int) (iv_ruler.getWidth() - mark_width/2f);
			}
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else {
			// Reached for FETAL_MARK_TYPE and any other unknown mode. This branch does not set
			// ll_text_layout's visibility, so it keeps whatever an earlier call left.
			ll_text_layout_details.setVisibility(View.GONE);
			
			iv_ruler.setImageResource(R.drawable.nice_fetal_mark_img1);
			iv_mark_view.setImageDrawable(getResources().getDrawable(R.drawable.nice_fetal_mark_view));
			ll_text_layout_details_alter.setVisibility(View.GONE);
			ll_text_layout_fetal.setVisibility(View.VISIBLE);
			ll_fetal_text.setVisibility(View.VISIBLE);
			// Only this branch sets these text colors, so tv_min and tv_max keep them after a
			// later call in another mode.
			tv_min.setTextColor(Color.parseColor("#42c2db"));
			tv_max.setTextColor(Color.parseColor("#42c2db"));
			tv_min.setText("120");
			tv_max.setText("160");
			tv_middle.setVisibility(View.VISIBLE);
			tv_middle.setText(" ");
			
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
			
			// Readings from 100 to 180 map linearly across the full ruler width and are clamped at
			// both ends.
			if(data <= 100){
				params.x = 0;
				iv_mark.setLayoutParams(params);
				postInvalidate();
			}else if(data >= 180){
				params.x = iv_ruler.getWidth() - iv_mark.getWidth();
				iv_mark.setLayoutParams(params);
				postInvalidate();
			}else{
				float diff = data - 100;
				float mScale = diff/(180 - 100);
				
				float layout1_width = iv_ruler.getWidth();
				float mark_width = iv_mark.getWidth();
				// Below 140 the marker shifts left by one and a half marker widths; above 140 it
				// shifts right by half a width; exactly 140 is not shifted. Example: 120 on a
				// 400-wide ruler gives scale 0.25 and x = 100 minus 1.5 marker widths.
				if(data < 140){
					params.x = (int) (layout1_width * mScale - (mark_width + mark_width/2));
				}else if(data > 140){
					params.x = (int) (layout1_width * mScale + mark_width/2);
				}else {
					params.x = (int)(layout1_width * mScale);
				}
				iv_mark.setLayoutParams(params);
				postInvalidate();
			}
		}
	}
	

}
