/*
 * A bottom popup with two integer wheels whose combined choice goes to a listener as two strings.
 * The setters only store ranges, defaults and limits. The layout is inflated and configured fresh
 * in showPop, so changed settings take effect on the next showPop. mSelectedOne and mSelectedTwo
 * hold each wheel's current value as a string and are compared as integers to keep picks within
 * the mMinSelected/mMaxSelected limits. The second wheel's limits apply only while the first wheel
 * sits exactly on one of its own limits.
 */
package com.calladex.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.widget.datePicker.NumberPicker;
import com.calladex.health.widget.datePicker.NumberPicker.OnPickListener;

public class CyclePickerPopTwo extends PopupWindow implements View.OnClickListener {
	
	private Context mContext;

	/**
	 * Wheel ranges and starting values that showPop uses when it builds the views.
	 */
	private int mMinCycleOne=21;
	private int mMaxCycleOne=60;
	private int mMinCycleTwo=21;
	private int mMaxCycleTwo=60;
	
	private int mDefaultCycleOne=36;
	private int mDefaultCycleTwo=36;

	private String mSelectedOne;
	private String mSelectedTwo;
	private CyclePickerListenerTwo mListener;

	/**
	 * Pick limits that the listeners enforce on top of the wheel ranges; with the defaults 1000
	 * and -1 they never bind for the default 21 to 60 range.
	 */
	private int mMaxSelectedOne=1000;
	private int mMinSelectedOne=-1;
	private int mMaxSelectedTwo=1000;
	private int mMinSelectedTwo=-1;

	public CyclePickerPopTwo(Context context, CyclePickerListenerTwo listener) {
		super();
		this.mContext = context;
		this.mListener = listener;
	}

	public void setMaxSelectedOne(int maxSelectedOne) {
		this.mMaxSelectedOne = maxSelectedOne;
	}

	public void setMinSelectedOne(int minSelectedOne) {
		this.mMinSelectedOne = minSelectedOne;
	}

	public void setMaxSelectedTwo(int maxSelectedTwo) {
		this.mMaxSelectedTwo = maxSelectedTwo;
	}

	public void setMinSelectedTwo(int minSelectedTwo) {
		this.mMinSelectedTwo = minSelectedTwo;
	}

	public void setMinCycleOne(int minCycleOne) {
		this.mMinCycleOne = minCycleOne;
	}

	public void setMaxCycleOne(int maxCycleOne) {
		this.mMaxCycleOne = maxCycleOne;
	}

	public void setMinCycleTwo(int minCycleTwo) {
		this.mMinCycleTwo = minCycleTwo;
	}

	public void setMaxCycleTwo(int maxCycleTwo) {
		this.mMaxCycleTwo = maxCycleTwo;
	}

	public void setDefaultCycleOne(int defaultCycleOne) {
		this.mDefaultCycleOne = defaultCycleOne;
	}

	public void setDefaultCycleTwo(int defaultCycleTwo) {
		this.mDefaultCycleTwo = defaultCycleTwo;
	}

	public void setCycleOne(int minCycleOne, int maxCycleOne, int defaultCycleOne) {
		this.mMinCycleOne = minCycleOne;
		this.mMaxCycleOne = maxCycleOne;
		this.mDefaultCycleOne = defaultCycleOne;
	}

	public void setCycleTwo(int minCycleTwo, int maxCycleTwo, int defaultCycleTwo) {
		this.mMinCycleTwo = minCycleTwo;
		this.mMaxCycleTwo = maxCycleTwo;
		this.mDefaultCycleTwo = defaultCycleTwo;
	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.layout_cyclepicker2, null);
		setAnimationStyle(R.style.AnimDatePopup);
		setPopContent(view);
		setView(view);
		mSelectedOne = mDefaultCycleOne + "";
		mSelectedTwo = mDefaultCycleTwo + "";
	}
	
	
	@SuppressLint("WrongConstant") private void setPopContent(View view) {
		// 宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(view);
	}

	private void setView(View view) {
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView commit = (TextView) view.findViewById(R.id.tv_commit);
		// Declared final so that the anonymous listeners below can reach both wheels.
		final NumberPicker cyclePickerOne = (NumberPicker) view.findViewById(R.id.cyclepicker);
		final NumberPicker cyclePickerTwo = (NumberPicker) view.findViewById(R.id.cyclepicker2);
		cancel.setOnClickListener(this);
		commit.setOnClickListener(this);
		cyclePickerOne.setValueRange(mMinCycleOne, mMaxCycleOne);
		cyclePickerOne.setDefaultValue(mDefaultCycleOne);
		mSelectedOne = String.valueOf(mDefaultCycleOne);
		cyclePickerOne.setOnPickListener(new OnPickListener() {
			
			@Override
			public void onPick(String value, int number) {
				// A pick outside the first wheel's limits snaps the wheel back to the nearest
				// limit, and mSelectedOne keeps its previous value.
				if(number<mMinSelectedOne){
					cyclePickerOne.setPickedValue(mMinSelectedOne);
				}else if(number>mMaxSelectedOne){
					cyclePickerOne.setPickedValue(mMaxSelectedOne);
				}else{
					mSelectedOne = value;
					// keep the second picker within its limits at the edges of the first
					if(Integer.parseInt(mSelectedOne)==mMinSelectedOne&&
							Integer.parseInt(mSelectedTwo)<mMinSelectedTwo){
						cyclePickerTwo.setPickedValue(mMinSelectedTwo);
					}else if(Integer.parseInt(mSelectedOne)==mMaxSelectedOne&&
							Integer.parseInt(mSelectedTwo)>mMaxSelectedTwo){
						cyclePickerTwo.setPickedValue(mMaxSelectedTwo);
					}
				}
			}
		});
		
		cyclePickerTwo.setValueRange(mMinCycleTwo, mMaxCycleTwo);
		cyclePickerTwo.setDefaultValue(mDefaultCycleTwo);
		mSelectedTwo = String.valueOf(mDefaultCycleTwo);
		cyclePickerTwo.setOnPickListener(new OnPickListener() {
			@Override
			public void onPick(String value, int number) {
					// While the first wheel sits on its max limit, the second may not exceed its
					// own max. With mMaxSelectedOne 40 and mMaxSelectedTwo 35, picking 38 here
					// while the first wheel shows 40 snaps back to 35, and mSelectedTwo keeps its
					// old value. parseInt assumes the wheel values are plain integers.
					if(Integer.parseInt(mSelectedOne)==mMaxSelectedOne&&number>mMaxSelectedTwo){
						cyclePickerTwo.setPickedValue(mMaxSelectedTwo);
					}else if(Integer.parseInt(mSelectedOne)==mMinSelectedOne&&number<mMinSelectedTwo){
						cyclePickerTwo.setPickedValue(mMinSelectedTwo);
					}else{
						mSelectedTwo = value;
					}
			}
		});
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		// The listener gets both strings, or the defaults for any wheel that was never moved; the
		// popup closes here only when a listener is set.
		case R.id.tv_commit:
			if (mListener != null) {
				mListener.onChosen(mSelectedOne,mSelectedTwo);
				dismiss();
			}
			break;
		}
	}

	public void showPop(View view){
		// The views are built on every show, so each showing starts from the current defaults
		// rather than from the last picks.
		initView();
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void setCyclePickerListener(CyclePickerListenerTwo listener) {
		this.mListener = listener;
	}

	public interface CyclePickerListenerTwo {
		void onChosen(String resultOne, String resultTwo);
	}
}
