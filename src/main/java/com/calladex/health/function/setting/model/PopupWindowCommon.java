/*
 * Builds a confirmation popup with a tip text and two buttons, and shows it at the bottom of the
 * parent view as soon as it is constructed. While the popup is open, it dims the host activity's
 * window to 40% alpha. Each button calls the listener, if one is set, and then always dismisses
 * the popup. The dismiss listener puts the window alpha back to 1 on every kind of close. Because
 * showing happens inside the constructor, the click listener can only be attached afterwards
 * through setOnPopupWindowClickListener. A click before that call still closes the popup.
 */
package com.calladex.health.function.setting.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.StringUtil;

/**
 * 自定义PopupWindow
 *
 */
public class PopupWindowCommon extends PopupWindow {
    TextView tv_tips;
    Button btnPerfect;
    public OnPopupWindowClickListener listner;
    private Button bt_first;
    private Button bt_second;
    private Context context;
    private int type = 1;

    public PopupWindowCommon(final Context mContext, View parent, String str) {
        // The two button labels default to the commit and think_again string resources.
        this(mContext, parent, str, StringUtil.getById(R.string.commit), StringUtil.getById(R.string.think_again));
    }

    public PopupWindowCommon(final Context mContext, View parent, String str, String firstString, String secondString) {
        // Delegates with type 0.
        this(mContext, parent, str, firstString, secondString, 0);
    }

    public PopupWindowCommon(final Context mContext, View parent, String str, String firstString, String secondString, int type) {
        context = mContext;
        View view = View.inflate(mContext, R.layout.pop_common, null);
        tv_tips = (TextView) view.findViewById(R.id.item_popupwindows_camera);
        tv_tips.setText(str);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        this.setContentView(view);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // update() is skipped only on API 24 (Android N); every other version calls it right after
        // showing.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.N) {
            this.update();
        }
        bt_first = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        bt_second = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        bt_first.setText(firstString);
        bt_second.setText(secondString);

        // The context must be an Activity; any other Context fails this cast after the popup is
        // already on screen.
        final Activity activity = (Activity) mContext;
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Dims everything behind the popup; the dismiss listener below is the only place that
        // undoes this.
        attributes.alpha = 0.4f;
        activity.getWindow().setAttributes(attributes);
        bt_first.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listner != null) {
                    listner.firstButtonClick();
                }
                // Dismissal happens even when no listener is set, so the dim is cleared either
                // way.
                dismiss();
            }
        });

        bt_second.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listner != null) {
                    listner.secondButtonClick();
                }
                dismiss();
            }
        });
        // 关闭popupwindow时恢复窗口透明度
        this.setOnDismissListener(new OnDismissListener() {
            // Runs for every dismissal (a button, a touch outside, or back), so the window alpha
            // cannot stay at 0.4 after the popup closes.
            public void onDismiss() {
                WindowManager.LayoutParams attributes =
                        ((Activity) mContext).getWindow().getAttributes();
                attributes.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(attributes);
            }
        });
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setOnPopupWindowClickListener(OnPopupWindowClickListener onPopupWindowClickListener) {
        this.listner = onPopupWindowClickListener;
    }
}
