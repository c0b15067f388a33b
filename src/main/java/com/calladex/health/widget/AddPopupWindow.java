/*
 * Shows a popup that fills the window and offers three text actions: open a date list, add an
 * entry, or cancel. The first two dismiss the popup and then forward the tap to an
 * AddPopupListener. The constructor picks the add action's label from a type code and wires every
 * click handler. It also registers a dismiss listener that sets the host Activity window's alpha
 * to 1, so the window is fully opaque whichever tap closes the popup.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;

/**
 * 添加体温的 popupwindow 
 * **/
public class AddPopupWindow extends PopupWindow {

    /**
     * Label of the add action, chosen by the constructor's type code and exposed through
     * getTextView.
     */
    TextView add_tiwen;
    private Context mContext;
    private View parent;
    private boolean isBBT;
    private AddPopupListener replyListener;

    /**
     * The context must be an Activity because backgroundAlpha casts it; replyListener may be null,
     * in which case every action only dismisses.
     */
    public AddPopupWindow(Context context, View view, int type,
                          AddPopupListener replyListener) {
        this.mContext = context;
        this.replyListener = replyListener;
        parent = view;
        View contentView = View.inflate(context, R.layout.add_popup_window, null);
        LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        TextView date_List = (TextView) contentView.findViewById(R.id.date_list);
        add_tiwen = (TextView) contentView.findViewById(R.id.add_tiwen);
        TextView cancle = (TextView) contentView.findViewById(R.id.popup_cancle);
        // The whole content fades in while the inner ll_popup block runs its own slide-in
        // animation.
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty BitmapDrawable background is set so outside touches and the back key can
        // dismiss the popup on platform versions that need a background for that.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        // Type codes outside 1 to 4 leave the add label with the layout's default text.
        switch (type) {

            case 1:
                add_tiwen.setText(R.string.record_bbt);
                break;

            case 2:
                add_tiwen.setText(R.string.record_average_fetal);
                break;

            case 3:
                add_tiwen.setText(R.string.record_weight);
                break;

            case 4:
                add_tiwen.setText(R.string.record_fetal_movements);
                break;

        }
        date_List.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first means the dismiss listener has already reset the window alpha
                // by the time the callback runs.
                dismiss();
                if (AddPopupWindow.this.replyListener != null) {
                    AddPopupWindow.this.replyListener.toDateList();
                }
            }
        });
        add_tiwen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (AddPopupWindow.this.replyListener != null) {
                    AddPopupWindow.this.replyListener.addDate();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }

        });
        // Runs on every dismissal, including outside touches, so the alpha reset does not depend
        // on which control closed the popup.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 透明度恢复
                backgroundAlpha(1f);
                Log.i("DeletePopupWindow", "dismiss...");
            }
        });
        // A tap on the content view outside the inner controls closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 透明度恢复
                backgroundAlpha(1f);
                dismiss();
            }
        });
    }

    /**
     * Lets callers replace the label text the constructor chose from the type.
     */
    public TextView getTextView() {
        return add_tiwen;
    }

    /**
     * 设置窗口透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Throws ClassCastException if the popup was built with a context that is not an Activity.
        Activity activity = (Activity) mContext;

        // 获取当前的所显示的Window
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        // 改变窗口的透明度
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置接收信息的监听事件
     */
    public void setReplyListener(AddPopupListener replyListener) {
        // Replaces the listener given to the constructor; with null, the date list and add taps
        // only dismiss.
        this.replyListener = replyListener;
    }

    /**
     * Callbacks fired after the popup is dismissed: addDate for the add action, toDateList for the
     * date list action.
     */
    public interface AddPopupListener {
        void addDate();

        void toDateList();
    }

}
