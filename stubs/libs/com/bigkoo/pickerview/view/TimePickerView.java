// Stand-in for Android-PickerView, com.bigkoo.pickerview (not served by any registry): only the members this project calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Wheels for year, month, day, hour, minute and second, each shown as the type asks. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener mListener;
    private final NumberPicker[] mWheels = new NumberPicker[6];

    /**
     * This stub builds its wheels from Android NumberPicker widgets and takes its settings as
     * constructor arguments. The library draws its own WheelView wheels and is configured through
     * TimePickerBuilder.
     */
    public TimePickerView(Context context, Style style, OnTimeSelectListener listener, boolean[] type, String[] labels, Calendar date) {
        super(context, style);
        mListener = listener;
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = addWheel();
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            String label = labels[i] == null ? "" : labels[i];
            wheel.setFormatter(value -> (value < 10 ? "0" : "") + value + label);
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            mWheels[i] = wheel;
        }
        Calendar start = date == null ? Calendar.getInstance() : date;
        for (int i = 0; i < 6; i++) {
            mWheels[i].setValue(start.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        mWheels[0].setOnValueChangedListener((p, o, n) -> fitDays());
        mWheels[1].setOnValueChangedListener((p, o, n) -> fitDays());
        fitDays();
    }

    /** The day wheel ends at the chosen month's last day. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        mWheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View submitButton) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, mWheels[2].getValue(),
                mWheels[3].getValue(), mWheels[4].getValue(), mWheels[5].getValue());
        if (mListener != null) mListener.onTimeSelect(c.getTime(), submitButton);
    }
}
