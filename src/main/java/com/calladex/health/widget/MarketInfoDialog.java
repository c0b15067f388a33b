/*
 * Shows a two-button dialog whose layout is inflated in the constructor, so the chained setters
 * can fill the content text, answer text, title image and button labels before the dialog is
 * shown. onCreate then installs that view and sets the window width from a dimension resource.
 * Either button dismisses the dialog and then reports the choice through the DialogCallBack given
 * at construction. setHomePageLayerBean fills the same views from one MarketInfo.HomePageLayerBean
 * and keeps the bean for later reads.
 */
package com.calladex.health.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.function.home.model.MarketInfo;

public class MarketInfoDialog extends AlertDialog implements DialogInterface {

    private View mDialogView;
    private TextView mContentTv;
    private Button mCancelBtn;
    private Button mOkBtn;

    private DialogCallBack mCallback;
    private TextView mAnswerTv;
    private Context ctx;
    private ImageView mTitleIv;
    private MarketInfo.HomePageLayerBean homePageLayerBean;

    /**
     * Both button listeners call this callback without a null check, after dismissing, so it must
     * not be null.
     */
    public MarketInfoDialog(Context context, DialogCallBack dialogCallBack) {
        super(context, R.style.dialog2);
        this.ctx = context;
        mCallback = dialogCallBack;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated here rather than in onCreate, so the setters work on a dialog that has not been
        // shown yet.
        mDialogView = View.inflate(context, R.layout.market_dialog_two_button, null);
        mContentTv = (TextView) mDialogView.findViewById(R.id.dialog_two_content);
        mCancelBtn = (Button) mDialogView.findViewById(R.id.dialog_two_cancel);
        mOkBtn = (Button) mDialogView.findViewById(R.id.dialog_two_yes);
        mAnswerTv = (TextView) mDialogView.findViewById(R.id.tv_answer);
        mTitleIv = (ImageView) mDialogView.findViewById(R.id.title_image);
        mCancelBtn.setOnClickListener(view -> {
                dismiss();
                mCallback.cancel();
        });
        mOkBtn.setOnClickListener(view -> {
                dismiss();
                mCallback.commit();

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
        //调整dialog背景大小
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Only the width and gravity are overridden; the height keeps whatever the window
        // attributes already held.
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.dialog_market_width);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);


    }

    public MarketInfoDialog setContentTextViewGravity(int gravity) {
        if (mContentTv == null) return this;

        mContentTv.setGravity(gravity);
        return this;
    }

    /**
     * With visible false the text is still set, but the view is hidden with GONE.
     */
    public MarketInfoDialog setContent(String content, boolean visible) {
        mContentTv.setText(content);
        if (visible){
            mContentTv.setVisibility(View.VISIBLE);
        }else {
            mContentTv.setVisibility(View.GONE);
        }
        return this;
    }
    public TextView getContentTv(){
        return mContentTv;
    }

    public MarketInfoDialog setButtonText(String okText, String cancelText) {
        mOkBtn.setText(okText);
        mCancelBtn.setText(cancelText);
        return this;
    }

    public MarketInfoDialog setTitleIv(int resId) {
        mTitleIv.setVisibility(View.VISIBLE);
        mTitleIv.setImageResource(resId);
        return this;
    }

    public MarketInfoDialog setAnswer(String answer) {
        // A null or empty answer leaves the view and its previous text untouched; a non-empty one
        // makes the view visible if it was GONE.
        if (!TextUtils.isEmpty(answer)) {
            if (mAnswerTv.getVisibility()==View.GONE){
                mAnswerTv.setVisibility(View.VISIBLE);
            }
            mAnswerTv.setText(answer);
        }
        return this;
    }

    public void setHomePageLayerBean(MarketInfo.HomePageLayerBean homePageLayerBean) {
        this.homePageLayerBean = homePageLayerBean;
        // A null bean is still stored, so getHomePageLayerBean then returns null, while the views
        // keep their current contents.
        if (homePageLayerBean==null){
            return;
        }
        mTitleIv.setVisibility(View.VISIBLE);
        // The image is loaded through ImageEngine.loadRound with 12 passed as given.
        ImageEngine.INSTANCE.loadRound(ctx, homePageLayerBean.getImage(), 12, mTitleIv);
        mContentTv.setText(homePageLayerBean.getContent());
        mCancelBtn.setText(homePageLayerBean.getBtn_cancel_text());
        mOkBtn.setText(homePageLayerBean.getBtn_confirm_text());
    }

    public MarketInfo.HomePageLayerBean getHomePageLayerBean() {
        return homePageLayerBean;
    }
}
