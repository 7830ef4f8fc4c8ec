/*
 * Pairs a layout resource id, which doubles as the view type, with the data bound into that
 * layout.
 */
package com.dramerix.btbox.bean;

/**
 * MultiTypeAdapter的一项：layoutId即其view type
 */
public class MultiTypeItem {
    private int layoutId;
    private Object data;

    public MultiTypeItem(int layoutId, Object data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
