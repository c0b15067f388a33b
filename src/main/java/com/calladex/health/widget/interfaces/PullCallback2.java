/*
 * Two no-argument callbacks, onRefresh and onLoadMore, that a pullable view calls on its listener.
 */
package com.calladex.health.widget.interfaces;

/**
 * 刷新与加载更多回调接口
 */
public  interface PullCallback2 {
    void onRefresh();

    void onLoadMore();
}
