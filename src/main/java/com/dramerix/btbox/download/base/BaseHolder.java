/*
 * Row holder that finds each child view by id once and answers later requests for the same id from
 * a SparseArray cache.
 */
package com.dramerix.btbox.download.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mView;

    public BaseHolder(View itemView) {
        super(itemView);
        this.mViews = new SparseArray<>();
        this.mView = itemView;
    }

    /**
     * 按ID获取控件并缓存
     */
    public <T extends View> T getViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mView.findViewById(id);
            // A null lookup is stored too, but it reads back as null, so that id is searched again
            // next time.
            mViews.put(id, view);
        }
        return (T) view;
    }
}
