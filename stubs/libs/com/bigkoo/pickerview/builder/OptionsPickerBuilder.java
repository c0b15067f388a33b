// Stand-in for Android-PickerView, com.bigkoo.pickerview (not served by any registry): only the members this project calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Builds an options picker; sizes are in sp. */
public class OptionsPickerBuilder {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final BasePickerView.Style mStyle = new BasePickerView.Style();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        mStyle.titleText = text;
        return this;
    }

    /** The wheels keep the platform's divider colour. */
    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        mStyle.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        mStyle.contentTextSize = size;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        mStyle.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        mStyle.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        mStyle.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int size) {
        mStyle.titleSize = size;
        return this;
    }

    public OptionsPickerBuilder setSubCalSize(int size) {
        mStyle.subCalSize = size;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        mStyle.submitText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        mStyle.cancelText = text;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mContext, mStyle, mListener);
    }
}
