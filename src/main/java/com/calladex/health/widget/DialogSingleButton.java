/*
 * Shows a one-button dialog built from an inflated layout. The constructor inflates the view and
 * wires the button at once, so the fluent setters, each returning the dialog, can run before show;
 * onCreate then attaches that view. A click dismisses the dialog unless that is turned off, then
 * calls the callback's commit if a callback was given.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;

public class DialogSingleButton extends Dialog implements DialogInterface {

	private Button mOkBtn;
	private TextView mTitleTv;
	private TextView mContentTv;
	private View mDialogView;
	private TextView tv_answer;
	private ImageView title_image;
	private DialogCallBack mCallback;

	/**
	 * True by default; when false the dialog stays open after a click and commit still runs.
	 */
	private boolean needAutoDismiss = true;

	public DialogSingleButton(Context context, DialogCallBack callback) {
		super(context, R.style.dialog2);
		this.mCallback = callback;
		initView(context);
	}

	private void initView(Context context) {
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_one_button, null);
		mTitleTv = (TextView) mDialogView.findViewById(R.id.dialog_two_title);
		mContentTv = (TextView) mDialogView.findViewById(R.id.dialog_two_content);
		mOkBtn = (Button) mDialogView.findViewById(R.id.dialog_two_yes);
		tv_answer = (TextView) mDialogView.findViewById(R.id.tv_answer);
		title_image = (ImageView) mDialogView.findViewById(R.id.title_image);

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal runs before commit; a null callback only skips the commit call.
				if (needAutoDismiss)
					dismiss();
				if (null != mCallback) {
					mCallback.commit();
				}
			}
		});

	}

	public void setDismissAfterClick(boolean dismissAfterClick) {
		this.needAutoDismiss = dismissAfterClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the view inflated in the constructor, so setters called earlier keep their values.
		this.setContentView(mDialogView);
	}

	public DialogSingleButton setTitle(String title) {
		mTitleTv.setText(title);
		return this;
	}

	/**
	 * Null-checks the content view, unlike setContent, which assumes it exists.
	 */
	public DialogSingleButton setContentTextViewGravity(int gravity) {
		if (mContentTv == null) {
			return this;
		}
		mContentTv.setGravity(gravity);
		return this;
	}

	/**
	 * When hidden the view is GONE, so it takes no space; the text is set either way.
	 */
	public DialogSingleButton setContent(String content, boolean contentIsVisiable) {
		mContentTv.setText(content);
		if (contentIsVisiable) {
			mContentTv.setVisibility(View.VISIBLE);
		} else {
			mContentTv.setVisibility(View.GONE);
		}
		return this;
	}

	public DialogSingleButton setContent(String content, boolean contentIsVisiable, int gravity) {
		mContentTv.setText(content);
		mContentTv.setGravity(gravity);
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

	public DialogSingleButton setButtonText(String okText) {
		mOkBtn.setText(okText);
		return this;
	}

	public TextView getTitleTv() {
		return mTitleTv;
	}

	/**
	 * Setting an image also makes it visible; nothing here hides it again.
	 */
	public DialogSingleButton setTitleIv(int resId) {
		title_image.setVisibility(View.VISIBLE);
		title_image.setImageResource(resId);
		return this;
	}

	/* 如果答案不为空，则显示 */
	public DialogSingleButton setAnswer(String answer) {

		// Null or empty answers are ignored, leaving any earlier text and visibility as they were.
		if (!(TextUtils.isEmpty(answer))) {
			if (tv_answer.getVisibility() == View.GONE) {
				tv_answer.setVisibility(View.VISIBLE);
			}
			tv_answer.setText(answer);
		}
		return this;
	}

}
