package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calladex.health.widget.interfaces.PullCallback2;

/**
 * RecyclerView with pull-to-refresh and load-more: pulling down at the top asks the callback to
 * refresh, and scrolling down to the end asks it to load more, one request at a time until
 * setComplete() is called. The caller sets the layout manager and adapter.
 */
public class PullToLoadView2 extends FrameLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullCallback2 pullCallback;
    private boolean loading = false;
    /**
     * Item count when more was last asked for; the same end is not asked for twice.
     */
    private int loadMoreCount = -1;

    public PullToLoadView2(Context context) {
        this(context, null);
    }

    public PullToLoadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pullCallback == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                loading = true;
                loadMoreCount = -1;
                pullCallback.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int count = view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
                if (dy > 0 && !view.canScrollVertically(1) && !loading && pullCallback != null
                        && count != loadMoreCount) {
                    loading = true;
                    loadMoreCount = count;
                    pullCallback.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setPullCallback(PullCallback2 pullCallback) {
        this.pullCallback = pullCallback;
    }

    /**
     * Ends the refresh or load in progress and hides the refresh spinner.
     */
    public void setComplete() {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
