/*
 * Shows a bottom-anchored dialog holding a ColumnView of read-only bars plus edit and submit
 * buttons, and reports taps on those buttons to an OnDialogClickListener. Data must be passed
 * through setData before the dialog is first shown, because onCreate reads it only once.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.widget.interfaces.OnDialogClickListener;

import java.util.List;

public class ColumnBottomDialog extends Dialog implements View.OnClickListener {
    TextView submitTv, editTv;
    private Activity activity;
    OnDialogClickListener listener;

    ColumnView columnView;
    List<ColumnView.ColumnData> data;

    /**
     * Passed to onEditClickListener so a shared listener can tell this dialog apart;
     * CommonBottomDialog uses 20.
     */
    public static final int COLUMN_BOTTOM_DIALOG_TAG = 30;

    public ColumnBottomDialog(Activity activity) {
        super(activity, R.style.BottomDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        initAllViews();

        columnView = findViewById(R.id.column);
        if (data != null) {
            // The flag is set before setData because ColumnView applies it to each row as that row
            // is inflated.
            columnView.setSeekBarEnable(false);
            columnView.setData(data);
        }
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    private void initAllViews() {
        editTv = (TextView) findViewById(R.id.edit_tv);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        editTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    private void setViewLocation() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        int screenHeight = metrics.heightPixels;

        // p is the window's own attribute object, edited in place. Setting y to the full screen
        // height pushes the dialog to the bottom edge, at full width and content height.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值


        p.x = 0;   //新位置X坐标
        p.y = screenHeight;   //新位置Y坐标
        p.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT; //高度

        onWindowAttributesChanged(p);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ColumnView.ColumnData> data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tv:
                // With no listener set, neither button dismisses the dialog.
                if (listener != null) {
                    listener.onEditClickListener(COLUMN_BOTTOM_DIALOG_TAG);
                    dismiss();
                }
                break;
            case R.id.submit_tv:
                if (listener != null) {
                    // Submit always reports position 0, because this dialog keeps no selection of
                    // its own.
                    listener.onSubmitClickListener(0);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

}
