/*
 * Bottom wheel picker for a nursing time: the user picks one entry from a list of strings, with an
 * optional unit label beside the wheel. The constructor inflates the layout and binds the buttons.
 * create() must run before show, since it sets size, background and outside touch and gives the
 * list and scroll listener to the wheel. A finished scroll or show(anchor, index) sets res, and
 * confirm reports res with the list and dismisses; cancel only dismisses.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 护理时间滚轮数据选择器
 */
public class SkinCareTimePickerDialog extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private OnNursingTimePickedListener mListener;
    private EasyPickerView epvPicker;
    private TextView tvUnit;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ArrayList<String> datas;
    private int res = 0;
    /**
     * position indexes into pickers, the same list given to the constructor, so
     * pickers.get(position) is the chosen text.
     */
    public interface OnNursingTimePickedListener {
        void onNursingTimeSelected(int position, List<String> pickers);
    }

    public SkinCareTimePickerDialog(Context context, ArrayList<String> datas, OnNursingTimePickedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.datas = datas;
        initData();
    }


    private void initData() {
        View contentView = View.inflate(mContext, R.layout.dialog_easy_picker, null);
        setAnimationStyle(R.style.AnimDatePopup);
        bindView(contentView);
        setContentView(contentView);
    }

    public SkinCareTimePickerDialog create() {
        initView();
        initConfigs();
        return this;
    }
    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 900 raw pixels, not density-scaled, so the popup's physical height varies between
        // screens.
        setHeight(900);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    private void initConfigs() {
        epvPicker.setDataList(datas);
        epvPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int i) {

            }

            @Override
            public void onScrollFinished(int i) {
                res = i;
            }
        });
    }

    /**
     * Null or empty text clears the unit label.
     */
    public void setUnitText(String value) {
        tvUnit.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setUnitVisible(int visible) {
        tvUnit.setVisibility(visible);
    }

    private void bindView(View contentView) {
        epvPicker = contentView.findViewById(R.id.epv_picker);
        tvUnit = contentView.findViewById(R.id.tv_unit);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // With no listener, confirm does nothing and the popup stays open.
                if (null != mListener) {
                    mListener.onNursingTimeSelected(res, datas);
                    dismiss();
                }
                break;
        }
    }

    public void show(View anchor) {
        // Reopens at the last finished-scroll or preset position, which is 0 before either.
        epvPicker.moveTo(res);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void show(View anchor, int index) {
        // Moves the wheel and records index as the current position, which confirm reports
        // until a later scroll finishes.
        res = index;
        epvPicker.moveTo(index);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
