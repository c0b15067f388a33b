package com.calladex.health.widget.refreshLayout;

/**
 * Asked by LoadMoreRecyclerViewContainer for the next page when its footer scrolls into view.
 */
public interface LoadMoreHandler {
    void onLoadMore();
}
