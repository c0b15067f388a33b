/*
 * Contract for a pull-to-zoom view built around a root view of type T. It exposes the header, the
 * zoom content and the root view, reports the zooming, parallax, zoom-enabled and header-hidden
 * states, and receives custom XML attributes through handleStyledAttributes.
 */
package com.calladex.health.widget.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    /**
     * 获得拉伸头部
     */
    View getHeaderView();

    /**
     * 获得拉伸显示内容
     */
    View getZoomView();

    /**
     * 获得PullRootView
     */
    T getPullRootView();

    /**
     * 当前是否正在拉伸中
     */
    boolean isZooming();
    /**
     * 当前是否已启用拉伸回弹视差效果
     */
    boolean isParallax();

    /**
     * 当前是否OverScroll（即拉伸）
     */
    boolean isPullToZoomEnabled();

    /**
     * 是否隐藏头部View
     */
    boolean isHideHeader();

    /**
     * 读取XML自定义属性回调
     */
    void handleStyledAttributes(TypedArray a);
}
