/*
 * Shows a full-screen popup with delete and cancel rows and passes the choice to a
 * delAndCancelListener. The constructor inflates the layout and starts fade-in and slide-up
 * animations. It then wires four ways out: delete, cancel, a tap on the backdrop, and any other
 * dismissal, and each of them sets the host window's alpha back to 1 through backgroundAlpha. The
 * context given must be an Activity, because backgroundAlpha casts it to one.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calladex.health.R;

public class HealthDetailMenuPopup extends PopupWindow {

	private Context mContext;
	private delAndCancelListener replyListener;
	private View parent;
	/**
	 * Changes the transparency of the whole host Activity window, from 0.0 (invisible) to 1.0
	 * (opaque); every call in this class passes 1f, which restores full opacity.
	 */
	public  void  backgroundAlpha(float bgAlpha){  
        Activity mainActivity=(Activity)mContext;
        WindowManager.LayoutParams lp=mainActivity.getWindow().getAttributes();  
        lp.alpha=bgAlpha; //0.0-1.0  
        mainActivity.getWindow().setAttributes(lp);  
    }

	public HealthDetailMenuPopup(Context context, View parent, final int position, delAndCancelListener replyListener) {
		this.mContext = context;
		this.replyListener = replyListener;
		this.parent = parent;
		View view = View.inflate(context, R.layout.menu_items_popup_layout, null);

		Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_ins);
		view.startAnimation(fadeIn);

		LinearLayout llpop = (LinearLayout) view.findViewById(R.id.ll_reply_pop);
		llpop.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.push_bottom_in_2));

		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		// A PopupWindow needs a background drawable before outside touches and the back key can
		// dismiss it on older platform versions; an empty BitmapDrawable meets that without
		// drawing anything.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		setContentView(view);

		RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
		RelativeLayout delete = (RelativeLayout) view.findViewById(R.id.rl_delete);

		// Delete restores the alpha and notifies the listener before dismissing, so onDelete runs
		// while the popup is still showing.
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backgroundAlpha(1f);
				if (HealthDetailMenuPopup.this.replyListener != null) {
					HealthDetailMenuPopup.this.replyListener.onDelete();
				}
				dismiss();
			}
		});

		// Cancel dismisses first and then notifies, passing this popup so the listener can tell
		// which one was cancelled.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				backgroundAlpha(1f);
				if (HealthDetailMenuPopup.this.replyListener != null) {
					HealthDetailMenuPopup.this.replyListener.onCancel(HealthDetailMenuPopup.this);
				}
			}
		});

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				Log.i("DeletePopupWindow", "dismiss...");
			}
		});

		// set the listener of view
		view.setOnClickListener(new View.OnClickListener() {
			// The content view fills the screen, so a tap on any part without a click handler of
			// its own lands here and closes the popup.
			public void onClick(View v) {
				backgroundAlpha(1f);
				dismiss();
			}
		});

	}

	/**
	 * Replaces the listener given to the constructor; the click handlers read the field at click
	 * time, so later clicks use the new one.
	 */
	public void setReplyListener(delAndCancelListener replyListener) {
		this.replyListener = replyListener;
	}

	/**
	 * Callbacks for the two menu rows; a null listener is allowed and simply receives no calls.
	 */
	public interface delAndCancelListener {
		void onDelete();

		void onCancel(HealthDetailMenuPopup popupWindow);
	}

}
