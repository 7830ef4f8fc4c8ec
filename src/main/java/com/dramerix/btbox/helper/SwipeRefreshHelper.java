/*
 * Adapts a SwipeRefreshLayout to the IRefresh interface: a pull gesture and a direct refresh call
 * both run the subclass's doInRefresh, and reFreshFinish stops the spinner. The subclass supplies
 * the layout and the refresh work.
 */
package com.dramerix.btbox.helper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.helper.refresh.IRefresh;

/**
 *
 * @des   下拉刷新辅助
 */
public abstract class SwipeRefreshHelper implements IRefresh {

    /**
     * Runs during superclass construction, before any subclass field is assigned, so
     * getSwipeRefreshLayout must already return the layout at that point or no listener is
     * attached.
     */
    private SwipeRefreshLayout swipeRefresh = getSwipeRefreshLayout();
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public SwipeRefreshHelper() {
        if(swipeRefresh != null) {
            if (refreshListener == null) {
                refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        doInRefresh();
                    }
                };
            }
            swipeRefresh.setOnRefreshListener(refreshListener);
        }
    }

    @Override
    public void refresh() {
        doInRefresh();
    }

    @Override
    public void reFreshFinish() {
        // Fetches the layout again instead of using the cached field, so a layout that becomes
        // available later can still be stopped.
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * 执行刷新
     */
    public abstract void doInRefresh();

    /**
     * 获取刷新容器
     */
    public abstract SwipeRefreshLayout getSwipeRefreshLayout();
}
