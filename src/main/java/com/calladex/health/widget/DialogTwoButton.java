/*
 * Shows a dialog with confirm and cancel buttons, built the same way as the single-button dialog:
 * the constructor inflates the layout and wires both buttons, fluent setters adjust it before or
 * after show, and onCreate attaches the view. Each button dismisses the dialog and then calls
 * commit or cancel on the callback; there is no option to keep it open.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;

public class DialogTwoButton extends Dialog implements DialogInterface {

	private Button mOkBtn, mCancelBtn;
	private TextView mTitleTv;
	private TextView mContentTv;
	private View mDialogView;
	private TextView tv_answer;
	private ImageView title_image;
	private RelativeLayout title_rl;
	private DialogCallBack mCallback;
	private View v_divider;
	/**
	 * The callback must not be null, because both click handlers call it without a check.
	 */
	public DialogTwoButton(Context context, DialogCallBack callback) {
		super(context, R.style.dialog2);
		this.mCallback = callback;
		initView(context);
	}

	private void initView(Context context) {
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
		mTitleTv = (TextView) mDialogView.findViewById(R.id.dialog_two_title);
		mContentTv = (TextView) mDialogView.findViewById(R.id.dialog_two_content);
		mCancelBtn = (Button) mDialogView.findViewById(R.id.dialog_two_cancel);
		mOkBtn = (Button) mDialogView.findViewById(R.id.dialog_two_yes);
		tv_answer = (TextView) mDialogView.findViewById(R.id.tv_answer);
		title_image = (ImageView) mDialogView.findViewById(R.id.title_image);
		title_rl = (RelativeLayout) mDialogView.findViewById(R.id.title_rl);
		v_divider = mDialogView.findViewById(R.id.v_divider);

		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				mCallback.cancel();
			}
		});

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				mCallback.commit();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mDialogView);
	}

	public DialogTwoButton setTitle(String title) {
		mTitleTv.setText(title);
		return this;
	}

	/**
	 * Null-checks the content view, unlike setContent.
	 */
	public DialogTwoButton setContentTextViewGravity(int gravity) {
		if (mContentTv == null) {
			return this;
		}
		mContentTv.setGravity(gravity);
		return this;
	}

	/**
	 * Hidden content is GONE and takes no space; the text is set either way.
	 */
	public DialogTwoButton setContent(String content, boolean contentIsVisiable) {
		mContentTv.setText(content);
		if (contentIsVisiable) {
			mContentTv.setVisibility(View.VISIBLE);
		} else {
			mContentTv.setVisibility(View.GONE);
		}
		return this;
	}

	public TextView getContentTv() {
		return mContentTv;
	}

	/**
	 * Sets both labels together; there is no setter for just one.
	 */
	public DialogTwoButton setButtonText(String okText, String cancelText) {
		mOkBtn.setText(okText);
		mCancelBtn.setText(cancelText);
		return this;
	}

	public TextView getTitleTv() {
		return mTitleTv;
	}

	public DialogTwoButton setTitleIv(int resId) {
		title_image.setVisibility(View.VISIBLE);
		title_image.setImageResource(resId);
		return this;
	}

	public DialogTwoButton setAnswer(String answer) {
		// Null or empty answers change nothing, keeping any earlier text and visibility.
		if (!(TextUtils.isEmpty(answer))) {
			if (tv_answer.getVisibility() == View.GONE) {
				tv_answer.setVisibility(View.VISIBLE);
			}
			tv_answer.setText(answer);
		}
		return this;
	}
	
	/**
	 * True picks the dark button backgrounds and a divider colour resource; false picks the light
	 * backgrounds and a fixed parsed divider colour. Both branches set all three views, so calling
	 * it again fully swaps the look.
	 */
	public DialogTwoButton setTheme(boolean isAcupuncture){
		if(isAcupuncture){
			mCancelBtn.setBackgroundResource(R.drawable.shape_dialog_two_button_left_dark);
			mOkBtn.setBackgroundResource(R.drawable.shape_dialog_two_button_right_dark);
			v_divider.setBackgroundResource(R.color.divider);
		}else{
			mCancelBtn.setBackgroundResource(R.drawable.shape_dialog_two_button_left);
			mOkBtn.setBackgroundResource(R.drawable.shape_dialog_two_button_right);
			v_divider.setBackgroundColor(Color.parseColor("#3a9baf"));
		}
		return this;
	}
	
	/**
	 * Hides or shows the title row as a whole; GONE removes its space.
	 */
	public DialogTwoButton setTitleVisible(boolean visible){
		if(visible)
			title_rl.setVisibility(View.VISIBLE);
		else
			title_rl.setVisibility(View.GONE);
		return this;
	}

}
