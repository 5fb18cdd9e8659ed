/*
 * Gives pull-to-refresh layouts one shared colour scheme and listener wiring. The load-more
 * variant reuses the plain setup, since JdryRefreshLayout is a SwipeRefreshLayout, and then adds
 * the bottom-load listener.
 */
package com.peltavo.ihv.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.peltavo.ihv.view.JdryRefreshLayout;

/**
 * 下拉刷新控件的统一样式
 */
public class JdrySwipeRefresh {
    public static void setSwipeRefreshLayoutStyle(SwipeRefreshLayout swipeRefreshLayout,
                                                  SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // The spinner cycles through these three framework colours while refreshing.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * 下拉刷新加上拉加载更多
     */
    public static void setSwipeLoadMoreRefreshLayoutStyle(JdryRefreshLayout jdryRefreshLayout,
                                                          SwipeRefreshLayout.OnRefreshListener onRefreshListener,
                                                          JdryRefreshLayout.OnLoadListener onLoadListener) {
        setSwipeRefreshLayoutStyle(jdryRefreshLayout, onRefreshListener);
        // JdryRefreshLayout fires this listener only when it is non-null, so passing null turns
        // load-more off.
        jdryRefreshLayout.setOnLoadListener(onLoadListener);
    }
}
