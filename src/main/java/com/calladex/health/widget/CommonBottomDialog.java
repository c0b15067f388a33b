/*
 * Shows a bottom-anchored dialog that lists options in a RecyclerView and reports the chosen row
 * to an OnDialogClickListener. Its layout and views are set up in the constructor, so setContent
 * and selected can be called before showing. onCreate builds the adapter from the arrays given to
 * setContent, so setContent must be called first. A row tap, or an earlier call to selected, sets
 * selectedPosition and turns the submit button from grey to the normal color. Tapping submit with
 * nothing chosen shows a toast and leaves the dialog open.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.adapter.CommonDialogAdapter;
import com.calladex.health.widget.interfaces.OnDialogClickListener;

public class CommonBottomDialog extends Dialog implements View.OnClickListener {
    TextView submit_tv, editTv,mTitleTv;
    OnDialogClickListener listener;

    RecyclerView recyclerView;
    String[] compact_str;
    int[] compact_img;

    View rootView;

    /**
     * Passed to onEditClickListener; ColumnBottomDialog uses 30.
     */
    public static final int COMMON_BOTTOM_DIALOG_TAG = 20;
    private View iv_close;
    /**
     * -1 means no option has been chosen yet, and onClick checks for it before reporting.
     */
    private int selectedPosition=-1;
    private Context context;
    public CommonBottomDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context=context;
        setContentView(R.layout.layout_common_dialog);
        initAllViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grey is set first so that setAdapter can put the normal color back when a selection was
        // made before showing.
        submit_tv.setBackgroundColor(Color.GRAY);
        setAdapter();
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    private void initAllViews() {
        editTv = (TextView) findViewById(R.id.edit_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        submit_tv= (TextView) findViewById(R.id.submit_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        iv_close=findViewById(R.id.iv_close);

        editTv.setOnClickListener(this);
        submit_tv.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    private void setViewLocation() {
        // The cast below needs the dialog to have been built with an Activity context.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context)
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        int screenHeight = metrics.heightPixels;

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值


        p.x = 0;   //新位置X坐标
        // Using the full screen height as y places the dialog at the bottom edge, at full width
        // and content height.
        p.y = screenHeight;   //新位置Y坐标
        p.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度
        p.height =  ViewGroup.LayoutParams.WRAP_CONTENT; //高度

        onWindowAttributesChanged(p);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setContent(int type, String[] content, int[] content_pin) {
        this.compact_str = content;
        this.compact_img = content_pin;
        // Types 1 to 4 choose the title, and any other type keeps the title from the layout.
        switch (type){
            case 1:
                mTitleTv.setText(R.string.compact_trend);
                break;
            case 2:
                mTitleTv.setText(R.string.skin_oily);
                break;
            case 3:
                mTitleTv.setText(R.string.skin_sensitive);
                break;
            case 4:
                mTitleTv.setText(R.string.skin_pigment);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tv:
                // Without a listener, edit and submit do nothing, not even dismiss; the close icon
                // always dismisses.
                if (listener != null) {
                    listener.onEditClickListener(COMMON_BOTTOM_DIALOG_TAG);
                    dismiss();
                }
                break;
            case R.id.submit_tv:
                if (listener != null) {
                    // submit_tv stays clickable even while grey, so a tap before any choice lands
                    // here and the toast stops it.
                    if(selectedPosition==-1){
                        ToastUtil.show(R.string.skin_test_no_answer_notice);
                        return ;
                    }
                    listener.onSubmitClickListener(selectedPosition);
                    dismiss();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }




    public void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        CommonDialogAdapter mAdapter = new CommonDialogAdapter(context,compact_str,compact_img);
        // A position given through selected() before showing is passed to the adapter's
        // setSelected, and the submit button gets its normal color.
        if(selectedPosition!=-1){
            mAdapter.setSelected(selectedPosition);
            submit_tv.setClickable(true);
            submit_tv.setBackgroundColor(getContext().getResources().getColor(R.color.text_normal));
        }
        mAdapter.setOnItemClickListener(new CommonDialogAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View caller, CommonDialogAdapter.ViewHolder holder, int position) {
                selectedPosition=position;
                submit_tv.setClickable(true);
                submit_tv.setBackgroundColor(getContext().getResources().getColor(R.color.text_normal));
            }
        });
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Unboxing a null Integer throws here. Called after onCreate, this updates only the field and
     * the button, not the adapter that is already built.
     */
    public void selected(Integer selectedPosition) {
        this.selectedPosition=selectedPosition;
        submit_tv.setClickable(true);
        submit_tv.setBackgroundColor(getContext().getResources().getColor(R.color.text_normal));

    }
}
