package com.calladex.health.widget.refreshLayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Vertical container for a list that asks its LoadMoreHandler for the next page when a scroll
 * (its own list's or an enclosing scroll view's) brings the footer, kept below the list, into
 * view. One page is asked for at a time, until loadMoreComplete reports that no more exist.
 */
public class LoadMoreRecyclerViewContainer extends LinearLayout {
    private LoadMoreHandler loadMoreHandler;
    private RecyclerFooterView uiHandler;
    private View footerView;
    private boolean hasMore = true;
    private boolean loading = false;
    private final Rect visibleRect = new Rect();

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkLoadMore();
                }
            };

    public LoadMoreRecyclerViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LoadMoreRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    public void setLoadMoreUIHandler(RecyclerFooterView handler) {
        uiHandler = handler;
    }

    /**
     * Puts the view last in the container, replacing an earlier footer.
     */
    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Ends the page in progress; hasMore false stops further requests and shows the end text.
     */
    public void loadMoreComplete(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        if (uiHandler != null) {
            uiHandler.onLoadFinish(hasMore);
        }
    }

    void checkLoadMore() {
        if (loading || !hasMore || loadMoreHandler == null || footerView == null || !isShown()) {
            return;
        }
        if (footerView.getGlobalVisibleRect(visibleRect)) {
            loading = true;
            if (uiHandler != null) {
                uiHandler.onLoading();
            }
            loadMoreHandler.onLoadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }
}
