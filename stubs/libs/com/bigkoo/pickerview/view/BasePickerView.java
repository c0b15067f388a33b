// Stand-in for Android-PickerView, com.bigkoo.pickerview (not served by any registry): only the members this project calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** A dialog with a bar (cancel, title, submit) over a row of wheels. */
public abstract class BasePickerView {
    protected final Context mContext;
    private final Dialog mDialog;
    protected final LinearLayout mWheels;
    private final Style mStyle;

    protected BasePickerView(Context context, Style style) {
        mContext = context;
        mStyle = style;
        // The picker is shown in its own Dialog. The library by default places it in the
        // activity's decor view instead.
        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(style.titleBgColor);
        Button cancel = button(style.cancelText, style.cancelColor, style.subCalSize);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(context);
        title.setText(style.titleText);
        title.setTextSize(style.titleSize);
        title.setGravity(Gravity.CENTER);
        Button submit = button(style.submitText, style.submitColor, style.subCalSize);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWheels = new LinearLayout(context);
        mWheels.setGravity(Gravity.CENTER);
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(root);
    }

    private Button button(String text, int color, int size) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(size);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(mContext);
        // NumberPicker wraps around its ends once it has more values than it shows, unlike the
        // library's wheels, which are not cyclic by default.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker's setTextColor and setTextSize exist only from API 29, so on older devices
        // the wheels keep the platform style. The library applies these settings on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(mStyle.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mStyle.contentTextSize,
                    mContext.getResources().getDisplayMetrics()));
        }
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Shows the given texts on a wheel, keeping its position where it still exists. */
    protected static void setItems(NumberPicker wheel, String[] items) {
        int keep = wheel.getValue();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.length - 1));
        wheel.setDisplayedValues(items.length == 0 ? new String[]{""} : items);
        wheel.setValue(Math.min(keep, wheel.getMaxValue()));
        wheel.setVisibility(items.length == 0 ? View.GONE : View.VISIBLE);
    }

    protected abstract void onSubmit(View submitButton);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /** The bar's texts, colours and sizes, as set on a builder. */
    public static class Style {
        public String titleText = "";
        public String submitText = "OK";
        public String cancelText = "Cancel";
        public int submitColor = 0xFF057DFF;
        public int cancelColor = 0xFF057DFF;
        public int titleBgColor = 0xFFF5F5F5;
        public int titleSize = 18;
        public int subCalSize = 17;
        public int contentTextSize = 18;
        public int textColorCenter = 0xFF2A2A2A;
    }
}
