/*
 * The container drives the footer's states. onLoading shows the spinner and the loading text.
 * onLoadFinish either hides the footer again while more pages exist, or shows the end text without
 * the spinner. All child views are built in code.
 */
package com.calladex.health.widget.refreshLayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.health.R;

/**
 * Footer of a LoadMoreRecyclerViewContainer: a spinner with "loading" while a page loads, "no
 * more data" once the last page came, and nothing in between.
 */
public class RecyclerFooterView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public RecyclerFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp above and below; half of it also separates the text from the spinner.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        // INVISIBLE keeps the footer's size in the layout while it shows nothing.
        setVisibility(INVISIBLE);
    }

    void onLoading() {
        setVisibility(VISIBLE);
        // Shown again because an earlier end-of-data state set it to GONE.
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(R.string.loading);
    }

    void onLoadFinish(boolean hasMore) {
        if (hasMore) {
            // INVISIBLE, not GONE, so the footer keeps its height between pages.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            progressBar.setVisibility(View.GONE);
            textView.setText(R.string.no_more_data);
        }
    }
}
