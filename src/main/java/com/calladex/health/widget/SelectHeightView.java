/*
 * A bottom PopupWindow with two NumberPicker wheels, named ft and in, for picking a height. It is
 * set up in builder style: the range, default and unit setters must run before create(), because
 * create() reads them to fill the wheels. Each wheel's pick callback keeps the current value as a
 * string. The commit view passes both strings to OnPickListener, and cancel only closes the popup.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.widget.datePicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SelectHeightView extends PopupWindow implements View.OnClickListener {

    private NumberPicker mFtNp;
    private NumberPicker mInNp;
    private TextView mCancelTv;
    private TextView mCommitTv;
    private TextView mUnitTv;

    private Context mContext;
    private OnPickListener mOnPickListener;

    /**
     * Inclusive bounds for the wheels; the ft default gives 120 entries (30 to 149), and the in
     * default gives 10 entries (0 to 9).
     */
    private int mMinFt = 30;
    private int mMaxFt = 149;
    private int mMinIn = 0;
    private int mMaxIn = 9;
    /**
     * An ft default of 0 counts as unset and becomes 60 in setFtNp; an in default of 0 is used as
     * it is.
     */
    private int mDefaultFt;
    private int mDefaultIn;
    /**
     * These strings hold the values reported on commit; create() seeds them from the defaults, and
     * the wheel callbacks update them.
     */
    private String mPickedFt;
    private String mPickedIn;
    private String mUnit;

    public SelectHeightView(Context context, OnPickListener onPickListener) {
        mContext = context;
        mOnPickListener = onPickListener;
        initData();
    }

    /**
     * Returns this for chaining; a call made after create() does not change the wheels already
     * filled.
     */
    public SelectHeightView setFtRange(int min, int max) {
        mMinFt = min;
        mMaxFt = max;
        return this;
    }

    public SelectHeightView setInRange(int min, int max) {
        mMinIn = min;
        mMaxIn = max;
        return this;
    }

    public SelectHeightView setDefault(int defFt, int defIn) {
        mDefaultFt = defFt;
        mDefaultIn = defIn;
        return this;
    }

    public SelectHeightView setUnit(String unit) {
        mUnit = unit;
        return this;
    }

    private void initData() {
        View mView = View.inflate(mContext, R.layout.select_height_view, null);
        setAnimationStyle(R.style.AnimDatePopup);
        bindView(mView);
        setContentView(mView);
    }


    private void bindView(View mView) {
        mFtNp = mView.findViewById(R.id.picker_ft);
        mInNp = mView.findViewById(R.id.picker_in);
        mUnitTv = mView.findViewById(R.id.tv_unit);
        mCommitTv = mView.findViewById(R.id.tv_cancel);
        mCancelTv = mView.findViewById(R.id.tv_commit);
    }

    /**
     * Wires the clicks and window sizing, then builds both wheels from the current settings, so it
     * must follow the setters and come before showPop.
     */
    public SelectHeightView create() {
        initView();
        setFtNp();
        setInNp();
        return this;
    }

    private void initView() {
        mCancelTv.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
        if (!TextUtils.isEmpty(mUnit)) {
            mUnitTv.setText(mUnit);
        }
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a background drawable, which PopupWindow uses together with
        // setOutsideTouchable to dismiss on a touch outside it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
    }

    private void setFtNp() {
        List<String> ftList = new ArrayList<>();
        // Adds one string per whole number from min to max inclusive; if min is greater than max,
        // the list is empty.
        for (int ft = mMinFt; ft <= mMaxFt; ft++) {
            ftList.add(String.valueOf(ft));
        }
        mFtNp.setDisplayValues(ftList);
        if (mDefaultFt == 0) {
            mDefaultFt = 60;
        }
        mFtNp.setPickedValue(mDefaultFt);

        // Seeds the picked value so that a commit made without scrolling reports the default, for
        // example "60" when no ft default was set.
        mPickedFt = String.valueOf(mDefaultFt);

        mFtNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String pickedVal, int index) {
                mPickedFt = pickedVal;
            }
        });
    }

    private void setInNp() {
        List<String> inList = new ArrayList<>();
        for (int in = mMinIn; in <= mMaxIn; in++) {
            inList.add(String.valueOf(in));
        }
        mInNp.setDisplayValues(inList);
        mInNp.setPickedValue(mDefaultIn);

        mPickedIn = String.valueOf(mDefaultIn);

        mInNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String pickedVal, int index) {
                mPickedIn = pickedVal;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            // The listener, when set, gets the stored strings; the popup closes either way.
            case R.id.tv_commit:
                if (mOnPickListener != null)
                    mOnPickListener.onPick(mPickedFt, mPickedIn);
                dismiss();
                break;
        }
    }

    public void showPop(View parentView) {
        // Shows the popup at the bottom edge of the window that holds parentView, with no offset.
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }


    public void setOnPickListener(OnPickListener onPickListener) {
        mOnPickListener = onPickListener;
    }

    public interface OnPickListener {
        void onPick(String ft, String in);
    }

}
