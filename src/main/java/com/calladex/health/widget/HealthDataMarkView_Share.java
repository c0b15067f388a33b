/*
 * Places a marker on a three-mode ruler like the on-screen variant, but takes ruler and marker
 * widths from fixed values instead of measured view sizes, so positions can be set before the view
 * is laid out. initView binds the inflated layout, hides the value-label row and caches the
 * display width in pixels. setData and setAfterDataPregnant then take the ruler width as that
 * display width minus dip2px(context, 88), and the marker width as dip2px(context, 9).
 * setHealthDataMarkType must run before setData, because setData branches on the stored mode.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.NiceHealthDetailsMod;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.UnitUtil;

public class HealthDataMarkView_Share extends RelativeLayout  {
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
	
	RelativeLayout iv_mark;
	LinearLayout ll_text_layout;
	LinearLayout ll_text_layout_details;
	LinearLayout ll_text_layout_details_alter;
	LinearLayout ll_text_layout_fetal;
	TextView tv_range1;
	TextView tv_range2;
	TextView tv_range3;
	TextView tv_range4;
	TextView tv_normal;
	TextView tv_fetal_range1;
	TextView tv_fetal_range2;
	TextView tv_fetal_range3;
	ImageView iv_ruler;
	ImageView iv_mark_view;
	TextView tv_max;
	TextView tv_min;
	Context context;
	/**
	 * Display width in pixels, read once in initView and never refreshed afterwards.
	 */
	int pingmuWidth = 0;
	private int markType = 0;
	public HealthDataMarkView_Share(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public HealthDataMarkView_Share(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public HealthDataMarkView_Share(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}
	public HealthDataMarkView_Share(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_weight_mark_view_share, this);
		iv_mark = (RelativeLayout) view.findViewById(R.id.iv_mark);
		ll_text_layout_details = (LinearLayout) view.findViewById(R.id.ll_text_layout_details);
		ll_text_layout = (LinearLayout) view.findViewById(R.id.ll_text_layout);
		ll_text_layout_details_alter = (LinearLayout) view.findViewById(R.id.ll_text_layout_details_alter);
		ll_text_layout_fetal = (LinearLayout) view.findViewById(R.id.ll_text_layout_fetal);
		// The value-label row starts hidden. setAfterDataPregnant and the two weight modes turn it
		// back on.
		ll_text_layout.setVisibility(View.GONE);
		
		iv_ruler = (ImageView) view.findViewById(R.id.iv_ruler);
		iv_mark_view = (ImageView) view.findViewById(R.id.iv_mark_view);
		tv_range1 = (TextView) view.findViewById(R.id.tv_range1);
		tv_range2 = (TextView) view.findViewById(R.id.tv_range2);
		tv_range3 = (TextView) view.findViewById(R.id.tv_range3);
		tv_range4 = (TextView) view.findViewById(R.id.tv_range4);
		tv_fetal_range1 = (TextView) view.findViewById(R.id.tv_fetal_range1);
		tv_fetal_range2 = (TextView) view.findViewById(R.id.tv_fetal_range2);
		tv_fetal_range3 = (TextView) view.findViewById(R.id.tv_fetal_range3);
		tv_max = (TextView) view.findViewById(R.id.tv_max);
		tv_min = (TextView) view.findViewById(R.id.tv_min);
		tv_normal = (TextView) view.findViewById(R.id.tv_middle_text);
		
		// getMetrics fills dm with the display size, so the ruler width below is derived from the
		// whole display minus a fixed margin, not from this view's own width.
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics dm = new DisplayMetrics();  
		mWindowManager.getDefaultDisplay().getMetrics(dm);  
		pingmuWidth = dm.widthPixels;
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
		this.markType = type;
	}
	
	public void setAfterDataPregnant(NiceHealthDetailsMod mNiceHealthDetailsMod){
		ll_text_layout_details.setVisibility(View.GONE);
		// tv_normal is the middle label, hidden here because only the two end values are shown.
		tv_normal.setVisibility(View.GONE);
		ll_text_layout_fetal.setVisibility(View.GONE);
		iv_ruler.setImageResource(R.drawable.nice_weight_mark_ruler_pregnant);
		// Example: if dip2px returns 264 for 88 on a 1080-pixel-wide display, the ruler width is
		// 816.
		int iv_ruler_width = (pingmuWidth - DensityUtil.dip2px(context,88)); //刻度标尺的宽度
		// Logs the display width under this tag, not the computed ruler width.
		Log.i("iv_ruler_width", "width="+pingmuWidth);
		ll_text_layout.setVisibility(View.VISIBLE);
		ll_text_layout_details_alter.setVisibility(View.VISIBLE);
		tv_min.setText(UnitUtil.getStrWithUnit(String.valueOf(mNiceHealthDetailsMod.getMin())));
		tv_max.setText(UnitUtil.getStrWithUnit(String.valueOf(mNiceHealthDetailsMod.getMax())));
		
		Log.i("setAfterDataPregnant", "max="+mNiceHealthDetailsMod.getMax()+"---min="+mNiceHealthDetailsMod.getMin()+"---weight="+mNiceHealthDetailsMod.getWeight());
		
		// Same scale as the on-screen variant: half the range is added past each bound, so the
		// total width is twice the range.
		float mMarkScaleMin = mNiceHealthDetailsMod.getMin() - (mNiceHealthDetailsMod.getMax()-mNiceHealthDetailsMod.getMin())/2;
		float mMarkScaleMax = mNiceHealthDetailsMod.getMax() + (mNiceHealthDetailsMod.getMax()-mNiceHealthDetailsMod.getMin())/2;
		float mMarkScalediff = (mNiceHealthDetailsMod.getMax()-mNiceHealthDetailsMod.getMin()) * 2;
		// Float.parseFloat throws NumberFormatException for a non-numeric weight string.
		float data = Float.parseFloat(mNiceHealthDetailsMod.getWeight());
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
		// Fixed marker width. With dip2px(9) = 27 and an 816 ruler, a reading at the scale
		// midpoint gives x = 408 - 27 = 381.
		float mark_width = DensityUtil.dip2px(context,9);
		if(data <= mMarkScaleMin){
			params.x = 0;
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else if(data >= mMarkScaleMax){
			params.x = (int) (iv_ruler_width - mark_width);
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else{
			float mDataDiff = data - mMarkScaleMin;
			float mScale = mDataDiff/mMarkScalediff;
			params.x = (int) (iv_ruler_width * mScale - mark_width);
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}
	}
	
	/**
	 * No branch reads a view size, so the marker position does not depend on whether layout has
	 * happened yet.
	 */
	public void setData(float data){
		if(markType == WEIGHT_MARK_TYPE){
			int iv_ruler_width = (pingmuWidth - DensityUtil.dip2px(context,88)); //刻度标尺的宽度
			ll_text_layout_details.setVisibility(View.VISIBLE);
			ll_text_layout_fetal.setVisibility(View.GONE);
			iv_ruler.setImageResource(R.drawable.nice_weight_mark_ruler);
			ll_text_layout_details_alter.setVisibility(View.GONE);
			ll_text_layout.setVisibility(View.VISIBLE);
			tv_normal.setVisibility(View.VISIBLE);
			tv_min.setText("18.5");
			tv_normal.setText("25.0");
			tv_max.setText("30.0");
			// A zero reading returns after the labels are set, leaving the marker where it was.
			if(data == 0){
				return;
			}
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
			// The computed ruler is split into four equal quarters. Example: ruler 816 and marker
			// 27 put a reading of 27 at (27 - 25) / 5 × 204 + 408 - 13.5 ≈ 476.1, truncated to
			// 476.
			float layout1_width = iv_ruler_width/4f;
			float mark_width = DensityUtil.dip2px(context,9);
			if(data < 18.5){
				params.x = (int) (layout1_width * (data/18.5f) - mark_width/2f);
				
			}else if(data >= 18.5 && data < 25 ){
				params.x = (int) ((data - 18.5f)/(25f - 18.5f) * layout1_width + layout1_width - mark_width/2f);
				
			}else if (data >= 25 && data < 30 ) {
				params.x = (int) ((data - 25f)/(30f - 25f) * layout1_width + layout1_width * 2 - mark_width/2f);
				
			}else if (data >= 30 && data < 40 ) {
				params.x = (int) ((data - 30f)/(40f - 30f) * layout1_width + layout1_width * 3 - mark_width/2f);
			}else if (data >= 40 ) {
				params.x = (int) (iv_ruler_width - mark_width/2f);
			}
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else if(markType == WEIGHT_BABY_TYPE){
			int iv_ruler_width = (pingmuWidth - DensityUtil.dip2px(context,88)); //刻度标尺的宽度
			iv_ruler.setImageResource(R.drawable.weight_z_line);
			ll_text_layout_details.setVisibility(View.VISIBLE);
			ll_text_layout_fetal.setVisibility(View.GONE);
			ll_text_layout_details_alter.setVisibility(View.GONE);
			ll_text_layout.setVisibility(View.VISIBLE);
			tv_range1.setText(R.string.weight_low_l);
			tv_range2.setText(R.string.weight_under);
			tv_range3.setText(R.string.normal);
			tv_range4.setText(R.string.overweight);
			tv_normal.setVisibility(View.VISIBLE);
			tv_min.setText("-3.0");
			tv_normal.setText("-2.0");
			tv_max.setText("2.0");
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
			float layout1_width = iv_ruler_width/4f;
			float mark_width = DensityUtil.dip2px(context,9);
			// A reading below -4 matches no branch, so params.x keeps its previous value. Readings
			// of 4 or more pin the marker centre to the right edge.
			if(data >= -4 && data < -3){
				params.x = (int) (layout1_width * ((data+4f)/(-3f+4f)) - mark_width/2f);
			}else if(data >= -3 && data < -2 ){
				params.x = (int) ((data + 3f)/(-2f + 3f) * layout1_width + layout1_width - mark_width/2f);
			}else if (data >= -2 && data < 2 ) {
				params.x = (int) ((data + 2f)/(2f + 2f) * layout1_width + layout1_width * 2 - mark_width/2f);
			}else if (data >= 2 && data < 4 ) {
				params.x = (int) ((data - 2f)/(4f - 2f) * layout1_width + layout1_width * 3 - mark_width/2f);
			}else if (data >= 4 ) {
				params.x = (int) (iv_ruler_width - mark_width/2f);
			}
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}else {
			ll_text_layout_details.setVisibility(View.GONE);
			
			iv_ruler.setImageResource(R.drawable.nice_fetal_mark_img1);
			// The fetal mode swaps the marker image and hides the value-label row, leaving only
			// the three range captions visible.
			iv_mark_view.setImageDrawable(getResources().getDrawable(R.drawable.fetal_mark_point));
			ll_text_layout.setVisibility(View.GONE);
			ll_text_layout_details_alter.setVisibility(View.GONE);
			ll_text_layout_fetal.setVisibility(View.VISIBLE);
			tv_fetal_range1.setText("BPM<120");
			tv_fetal_range2.setText("120≤BPM≤160");
			tv_fetal_range3.setText("BPM>160");
			int iv_ruler_width = (pingmuWidth - DensityUtil.dip2px(context,88)); //刻度标尺的宽度
			float mark_width = DensityUtil.dip2px(context,9);
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv_mark.getLayoutParams();
			// Readings from 100 to 180 map linearly across the ruler with no marker offset; for
			// example, 140 on an 816 ruler gives scale 0.5 and x = 408. Only the upper clamp
			// subtracts the marker width.
			if(data <= 100){
				params.x = 0;
			}else if(data >= 180){
				params.x = (int) (iv_ruler_width - mark_width);
			}else{
				float diff = data - 100;
				float mScale = diff/(180 - 100);
				params.x = (int) (iv_ruler_width * mScale);
			}
			iv_mark.setLayoutParams(params);
			postInvalidate();
		}
	}

}
