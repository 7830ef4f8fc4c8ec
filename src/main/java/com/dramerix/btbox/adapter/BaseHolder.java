/*
 * Wraps one row view and caches its child views by id, so later lookups on the same row skip
 * findViewById.
 */
package com.dramerix.btbox.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;
    private View mView;

    public BaseHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
        mView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int viewId) {
        // A miss, including a cached null for an id not in the row, searches the view tree again.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return mView;
    }
}
