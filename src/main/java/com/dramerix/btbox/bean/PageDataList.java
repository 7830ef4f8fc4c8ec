/*
 * Wraps one page of a paged reply: the page number, whether more pages follow, and the page's
 * data.
 */
package com.dramerix.btbox.bean;

/**
 * 分页数据
 *
 * @param <T> data的类型，列表或带合计的数据
 */
public class PageDataList<T> {
    private int current_page;
    private boolean has_more;
    private T data;

    public int getCurrent_page() {
        return current_page;
    }

    public boolean getHas_more() {
        return has_more;
    }

    public T getData() {
        return data;
    }
}
