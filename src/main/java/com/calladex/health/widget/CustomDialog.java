/*
 * Shows a two-button dialog whose title, second title, text block and button labels are filled in
 * through setters. Views are looked up in onCreate, which runs on the first show(), so the setters
 * must be called after that or they throw on null fields. Each button dismisses first and then
 * calls the DialogCallBack's cancel or commit, so the callback must not be null.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;

public class CustomDialog extends Dialog implements DialogInterface {
    private TextView mTitleTv,titleB;
    private TextView mTv1, mTv2,mTv3;
    private RelativeLayout mRl;
    private Button mCancelBtn, mOkBtn;

    private int index;
    private String title;
    private String content;
    private DialogCallBack callback;


    public CustomDialog(Context context, int theme, DialogCallBack callback) {
        super(context, theme);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_custom_dialog);
        mTitleTv = (TextView) findViewById(R.id.title);
        titleB = (TextView) findViewById(R.id.titleB);
        mTv1 = (TextView) findViewById(R.id.custom_dialog_text1);
        mTv2 = (TextView) findViewById(R.id.custom_dialog_text2);
        mTv3 = (TextView) findViewById(R.id.custom_dialog_text3);
        mRl = (RelativeLayout) findViewById(R.id.custom_dialog_rl);

        mTitleTv.setText(title);
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mOkBtn = (Button) findViewById(R.id.sure);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the callback runs while the dialog is
                // already closing.
                dismiss();
                callback.cancel();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.commit();
            }
        });

    }

    /**
     * isShow only toggles visibility; the text is set either way.
     */
    public void setCustomTitle(String title, boolean isShow){
        mTitleTv.setText(title);
        if(isShow)
            mTitleTv.setVisibility(View.VISIBLE);
        else
            mTitleTv.setVisibility(View.GONE);
    }
    public void setCustomTitleB(String title, boolean isShow){
        titleB.setText(title);
        if(isShow)
            titleB.setVisibility(View.VISIBLE);
        else
            titleB.setVisibility(View.GONE);
    }
    /**
     * isShow hides or shows the whole mRl block, not just mTv1, and the other two lines keep
     * whatever text they held.
     */
    public void setCustomContent(String content1, boolean isShow){
        mTv1.setText(content1);
        if(isShow)
            mRl.setVisibility(View.VISIBLE);
        else
            mRl.setVisibility(View.GONE);
    }
    public void setCustomContent(String content1,String content2,String content3,String content4, boolean isShow){
        mTv1.setText(content1);
        mTv2.setText(content2);
        // Parts three and four share one line through concatenation, so "12" + "kg" shows "12kg",
        // and a null part appears as the text null.
        mTv3.setText(content3+content4);
        if(isShow)
            mRl.setVisibility(View.VISIBLE);
        else
            mRl.setVisibility(View.GONE);
    }

    /**
     * Hiding a button leaves its click listener attached, so the button works again once it is
     * shown.
     */
    public void setCustomButtonOk(String name, boolean isShow){
        mOkBtn.setText(name);
        if(isShow)
            mOkBtn.setVisibility(View.VISIBLE);
        else
            mOkBtn.setVisibility(View.GONE);
    }
    public void setCustomButtonCancel(String name, boolean isShow){
        mCancelBtn.setText(name);
        if(isShow)
            mCancelBtn.setVisibility(View.VISIBLE);
        else
            mCancelBtn.setVisibility(View.GONE);
    }
}
