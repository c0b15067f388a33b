/*
 * A bottom popup that lets the user pick one value on a single wheel, taken either from a list of
 * strings or from an integer range, and hands the choice to a listener. The constructor inflates
 * the layout and finds its views. The chained setters only store settings, and create() applies
 * them to the wheel and wires the buttons, so create() must run after the setters and before
 * showPop. mPickedValue is shared state: create() seeds it, each wheel pick overwrites it, and the
 * commit button reports it.
 */
package com.calladex.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.widget.datePicker.NumberPicker;
import com.calladex.health.widget.datePicker.NumberPicker.OnPickListener;

import java.util.List;

public class CyclePickerPop extends PopupWindow {

	private String mUnit;
	private TextView mUnitTv;
	private NumberPicker mNumberPicker;
	private TextView mCancelTv;
	private TextView mCommitTv;
	private List<String> mList;
	/**
	 * Index into mList that create() uses; it stays 0 unless setDefaultPosition accepts a value.
	 */
	private int mDefaultPositon;
	private int mMinValue;
	private int mMaxValue;
	private boolean mZeroFill;
	private int mDefaultValue;
	private CyclePickerListener mListener;
	private String mPickedValue;
	
	public CyclePickerPop(Context context,CyclePickerListener listener) {
		super();
		mUnit="";
		mZeroFill=true;
		this.mListener=listener;
		View view = View.inflate(context, R.layout.cyclepicker, null);
		setAnimationStyle(R.style.AnimDatePopup);
		bindView(view);
		setContentView(view);
	}
	
	public CyclePickerPop setValueRange(int min,int max) {
		mMinValue=min;
		mMaxValue=max;
		return this;
	}
	
	public CyclePickerPop setValueRange(int min,int max,boolean zeroFill) {
		mMinValue=min;
		mMaxValue=max;
		mZeroFill=zeroFill;
		return this;
	}
	
	public CyclePickerPop setValues(List<String> list) {
		this.mList=list;
		return this;
	}
	
	public CyclePickerPop setUnit(String unit) {
		this.mUnit=unit;
		return this;
	}
	
	public CyclePickerPop setDefaultValue(int defaultValue) {
		this.mDefaultValue=defaultValue;
		return this;
	}
	
	/**
	 * Only positions inside the current list are accepted, so setValues must come first; with
	 * three items, 1 is kept, while 5 or -1 is ignored and the previous position stays.
	 */
	public CyclePickerPop setDefaultPosition(int defaultPosition) {
		if(defaultPosition>=0
				&&mList!=null
				&&defaultPosition<mList.size()) {
			this.mDefaultPositon=defaultPosition;
		}
		return this;
	}
	
	
	@SuppressLint("WrongConstant") private void setView() {
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}
	
	private void bindView(View contentView) {
		mUnitTv=(TextView) contentView.findViewById(R.id.tv_unit);
		mNumberPicker=(NumberPicker) contentView.findViewById(R.id.number_picker);
		mCancelTv=(TextView) contentView.findViewById(R.id.tv_cancel);
		mCommitTv=(TextView) contentView.findViewById(R.id.tv_commit);
	}
	
	public CyclePickerPop create() {
		setView();
		mUnitTv.setText(mUnit);
		mNumberPicker.requestFocus();
		// A non-empty list wins over the range; with the list 28, 29, 30 and position 1, the wheel
		// and mPickedValue start at 29. A missing or empty list falls back to the min/max range
		// and the default value.
		if(mList!=null&&mList.size()>=1) {
			mNumberPicker.setDisplayValues(mList);
			mPickedValue=mList.get(mDefaultPositon);
			mNumberPicker.setPickedValue(mPickedValue);
		}else{
			mNumberPicker.setValueRange(mMinValue, mMaxValue);
            mNumberPicker.setPickedValue(mDefaultValue);
            mPickedValue=String.valueOf(mDefaultValue);
		}
		mNumberPicker.setOnPickListener(new OnPickListener() {
			
			@Override
			public void onPick(String value, int position) {
				mPickedValue=value;
			}
		});
		// Commit passes the last picked string, or the starting one if the wheel was never moved;
		// cancel closes without calling the listener.
		mCommitTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null) {
					mListener.onPicked(mPickedValue);
				}
				dismiss();
			}
		});
		
		mCancelTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return this;
	}
	
	public void showPop(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	public void setCyclePickerListener(CyclePickerListener listener) {
		this.mListener=listener;
	}

	public interface CyclePickerListener {
	    void onPicked(String pickedValue);
    }
}
