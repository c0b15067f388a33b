/*
 * Bottom wheel picker that lets the user choose one entry from a list of strings and reports the
 * chosen index together with the list. The constructor inflates the layout and binds the buttons.
 * create() must run before show, because it sets the size, background and outside touch and hands
 * the list and scroll listener to the wheel. Each finished scroll stores its index in res, which
 * confirm passes to the listener before dismissing; cancel only dismisses.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:护理强度滚轮数据选择器
 */
public class SkinCareStrengthPickerDialog extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private OnStrengthSelectedListener mListener;
    private EasyPickerView epvPicker;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ArrayList<String> datas;
    /**
     * Index of the last finished scroll or of show(anchor, index), and 0 until either.
     */
    private int res = 0;

    /**
     * position indexes into pickers, which is the list given to the constructor, so
     * pickers.get(position) is the chosen text.
     */
    public interface OnStrengthSelectedListener {
        void onStrengthPicked(int position, List<String> pickers);
    }
    public SkinCareStrengthPickerDialog(Context context, ArrayList<String> datas, OnStrengthSelectedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.datas = datas;
        initData();
    }


    private void initData() {
        View contentView = View.inflate(mContext, R.layout.dialog_skin_care_strength, null);
        setAnimationStyle(R.style.AnimDatePopup);
        bindView(contentView);
        setContentView(contentView);
    }

    public SkinCareStrengthPickerDialog create() {
        initView();
        initConfigs();
        return this;
    }
    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 280 dp converted to pixels, so the popup keeps the same physical height at any screen
        // density.
        setHeight(DensityUtil.dip2px(280f));
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    private void initConfigs() {
        epvPicker.setDataList(datas);
        epvPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            // Only a finished scroll updates res; intermediate positions are ignored, so confirm
            // reports where the wheel came to rest.
            @Override
            public void onScrollChanged(int i) {

            }

            @Override
            public void onScrollFinished(int i) {
                res = i;
            }
        });
    }


    private void bindView(View contentView) {
        epvPicker = contentView.findViewById(R.id.epv_picker);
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
                    mListener.onStrengthPicked(res, datas);
                    dismiss();
                }
                break;
        }
    }

    public void show(View anchor) {
        // Reopens at the last finished-scroll or preset position.
        epvPicker.moveTo(res);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void show(View anchor, int index) {
        // Moves the wheel and stores index in res (kept within the list, as the wheel does), which
        // a finished scroll replaces; confirm reports res. An unknown stored code gives -1 here.
        res = Math.max(0, Math.min(index, datas.size() - 1));
        epvPicker.moveTo(index);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
