/*
 * A full-screen popup offering delete and share rows, which dims the host activity from
 * construction on and reports the user's choice to a listener. The constructor builds everything:
 * it inflates and animates the layout, drops the activity window's alpha to 0.3, hides the share
 * row for types 101 and 104, and wires the clicks. The click handlers and the dismiss listener
 * both restore alpha to 1, so the activity is not left dimmed after the popup closes.
 */
package com.calladex.health.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calladex.health.R;

@SuppressLint("NewApi")
public class DeletePopupWindow extends PopupWindow {
	private delAndShareListener replyListener;
	private Context mContext;
	private View parent;

	public DeletePopupWindow(Context context, View view, int type,delAndShareListener listener) {
		super();
		this.mContext = context;
		this.replyListener = listener;
		this.parent=view;
		View contentView = View.inflate(context, R.layout.reply_pop_item,null);
		Animation alpha_ins=AnimationUtils.loadAnimation(context, R.anim.fade_ins);
		contentView.startAnimation(alpha_ins);
		LinearLayout ll_reply_pop = (LinearLayout) contentView.findViewById(R.id.ll_reply_pop);
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
		ll_reply_pop.startAnimation(animation);
		// 宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 高
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(contentView);
		// Dimming happens at construction, not when the popup is shown.
		backgroundAlpha((float) 0.3);
		RelativeLayout mShare= (RelativeLayout) contentView.findViewById(R.id.rl_share);
		RelativeLayout mDelete= (RelativeLayout) contentView.findViewById(R.id.rl_delete);
		mDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backgroundAlpha((float) 1);
				if (replyListener != null)
					replyListener.onDelete();
				dismiss();
			}
		});
		if(type==101||type==104){
			mShare.setVisibility(View.GONE);
		}
		mShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share closes the popup first and then calls the listener, the reverse of
				// delete's order.
				dismiss();
				if (replyListener != null)
					replyListener.onRedistribute();
				
			}
		});
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha((float) 1);
				Log.i("DeletePopupWindow", "dismiss...");
			}
		});
		// A tap on the root, anywhere outside a row that handles its own click, closes the popup
		// without calling the listener.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    backgroundAlpha((float) 1);
			    dismiss();
			}
			
		});
	}
	/**
	 * mContext must be an Activity, or the cast throws ClassCastException. The value sets the
	 * alpha of the whole window, so 0.3 makes it 30% opaque.
	 */
	public void backgroundAlpha(float bgAlpha)
    {
        Window mWindow = ((Activity)mContext).getWindow();
         WindowManager.LayoutParams lp = mWindow.getAttributes();
  		 lp.alpha = bgAlpha;
         mWindow.setAttributes(lp);
 	}
	public void setReplyListener(delAndShareListener replyListener) {
		this.replyListener = replyListener;
	}

	public interface delAndShareListener {
		public void onDelete();
		public void onRedistribute();
	}

}
