/*
 * onCreateView must run first. It builds the spinner and the frame and stores both views, and the
 * show methods do nothing until it has run. The returned frame takes the content view's place and
 * layout params in its parent, if it has one, with the content filling the frame and the spinner
 * centred on top.
 */
package com.calladex.health.lib.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Puts a loading spinner over a content view and switches between the two.
 */
public class LoadingHelper {

    private View contentView;
    private View loadingView;

    /**
     * Wraps contentView, in its place in its parent, in a frame that also holds the spinner.
     */
    public View onCreateView(LayoutInflater inflater, View contentView) {
        this.contentView = contentView;
        FrameLayout frame = new FrameLayout(inflater.getContext());
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // The content must leave its old parent before it can be added to the frame, or
            // addView throws. Adding the frame at the same index keeps the order of the siblings.
            parent.removeViewAt(index);
            parent.addView(frame, index, params);
        }
        frame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the content's space in the layout while the spinner
            // shows.
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    public void showContentView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
