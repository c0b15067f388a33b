// Stand-in for EasyFloat, com.lzf.easyfloat (not served by any registry): only the members this project calls.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

/** Floating views: the given layout is laid over the activity's content until it is dismissed. */
public class EasyFloat {
    private static final Map<String, Builder> sFloats = new HashMap<>();

    public static void init(Context context, boolean isDebug) {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Removes the float shown under this tag, telling its callbacks. */
    public static void dismissAppFloat(String tag) {
        Builder builder = sFloats.remove(tag);
        if (builder == null || builder.mView == null) return;
        ViewGroup parent = (ViewGroup) builder.mView.getParent();
        if (parent != null) parent.removeView(builder.mView);
        if (builder.mCallbacks != null) builder.mCallbacks.dismiss();
    }

    public static class Builder {
        private final Activity mActivity;
        private int mLayoutId;
        private OnInvokeView mInvokeView;
        private String mTag = "default";
        private int mGravity = Gravity.START | Gravity.TOP;
        private int mOffsetX, mOffsetY;
        private boolean mMatchWidth, mMatchHeight;
        private OnFloatCallbacks mCallbacks;
        private View mView;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            mLayoutId = layoutId;
            mInvokeView = invokeView;
            return this;
        }

        /**
         * Ignored in this stub, while the library hides a FOREGROUND float when the app goes to
         * the background.
         */
        public Builder setShowPattern(ShowPattern pattern) {
            return this;
        }

        /**
         * Ignored in this stub, so a float never settles at a side as it does in the library.
         */
        public Builder setSidePattern(SidePattern pattern) {
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        /** The float stays where it is placed. */
        public Builder setDragEnable(boolean enable) {
            return this;
        }

        public Builder hasEditText(boolean hasEditText) {
            return this;
        }

        /** Where the float sits in the content, moved by the offsets in pixels. */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            mGravity = gravity;
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            return this;
        }

        public Builder setMatchParent(boolean width, boolean height) {
            mMatchWidth = width;
            mMatchHeight = height;
            return this;
        }

        public Builder setAnimator(DefaultAnimator animator) {
            return this;
        }

        public Builder setAppFloatAnimator(AppFloatDefaultAnimator animator) {
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        /** Inflates the layout over the activity's content; a tag already showing is replaced. */
        public void show() {
            dismissAppFloat(mTag);
            // The float is added to the activity's own content view, not to a separate system
            // overlay window as the library does for app floats, so here it goes away with the
            // activity and needs no overlay permission.
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            if (content == null || mLayoutId == 0) {
                if (mCallbacks != null) mCallbacks.createdResult(false, "no content to show the float in", null);
                return;
            }
            mView = LayoutInflater.from(mActivity).inflate(mLayoutId, content, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    mMatchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    mMatchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
            mView.setTranslationX(mOffsetX);
            mView.setTranslationY(mOffsetY);
            content.addView(mView, params);
            sFloats.put(mTag, this);
            if (mInvokeView != null) mInvokeView.invoke(mView);
            if (mCallbacks != null) {
                mCallbacks.createdResult(true, null, mView);
                mCallbacks.show(mView);
            }
        }
    }
}
