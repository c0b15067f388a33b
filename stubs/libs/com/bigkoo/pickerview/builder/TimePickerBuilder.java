// Stand-in for Android-PickerView, com.bigkoo.pickerview (not served by any registry): only the members this project calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/** Builds a date and time picker. */
public class TimePickerBuilder {
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final BasePickerView.Style mStyle = new BasePickerView.Style();
    private boolean[] mType = {true, true, true, false, false, false};
    private String[] mLabels = {"", "", "", "", "", ""};
    private Calendar mDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Which of year, month, day, hour, minute and second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        mStyle.submitText = text;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        mStyle.cancelText = text;
        return this;
    }

    /** Text after each wheel's number. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Whether the label is drawn once in the middle rather than after every number; all the same here. */
    public TimePickerBuilder isCenterLabel(boolean center) {
        return this;
    }

    /** The time the wheels start at; now if not set. */
    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mStyle, mListener, mType, mLabels, mDate);
    }
}
