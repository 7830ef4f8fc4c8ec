package com.dramerix.btbox.helper.refresh;

/**
 * 下拉刷新接口，用于实现有此功能的Adapter或者View
 */
public interface IRefresh {

    /**
     * 执行刷新的方法
     */
    void refresh();
    /**
     * 刷新完成的方法
     */
    void reFreshFinish();
}
