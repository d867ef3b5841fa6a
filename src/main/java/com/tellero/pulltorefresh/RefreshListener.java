/*
 * PullToRefreshListView calls these: onRefresh after a pull released past the header height, and
 * onLoadMore once per load.
 */
package com.tellero.pulltorefresh;

/**
 * 下拉刷新与加载更多的回调
 */
public interface RefreshListener {

    public void onRefresh();

    public void onLoadMore();
}
