// Stand-in for SmartRefreshLayout v1, com.scwang.smartrefresh.layout (not served by any registry): only the members this project calls.
package com.scwang.smartrefresh.layout.api;

/** A layout that refreshes its content when pulled down and loads more when pulled up. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout finishLoadMore(boolean success);

    boolean autoRefresh();
}
