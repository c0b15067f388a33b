package com.calladex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calladex.health.widget.interfaces.PullCallback2;

/**
 * ListView with pull-to-refresh and load-more: pulling down at the top asks the callback to
 * refresh, and scrolling to the last row asks it to load more, one request at a time until
 * setComplete() is called.
 */
public class PullToLoadView3 extends FrameLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private PullCallback2 pullCallback;
    private boolean loading = false;
    /**
     * Row count when more was last asked for; the same end is not asked for twice.
     */
    private int loadMoreCount = -1;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public PullToLoadView3(Context context) {
        this(context, null);
    }

    public PullToLoadView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        swipeRefreshLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                // A drag on a list too short to scroll reports no scroll, so its end is checked here.
                onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a scroll by the user loads more, not the layout of a short list.
                if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore(totalItemCount);
                }
            }
        });
    }

    private void loadMore(int count) {
        if (loading || pullCallback == null || count == loadMoreCount) {
            return;
        }
        loading = true;
        loadMoreCount = count;
        pullCallback.onLoadMore();
    }

    public ListView getListview() {
        return listView;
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
