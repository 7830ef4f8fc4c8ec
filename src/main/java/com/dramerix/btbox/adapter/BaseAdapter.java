package com.dramerix.btbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps items in dataList and binds each through bindData; subclasses supply the layout and the
 * holder.
 */
public abstract class BaseAdapter<T, Holder extends BaseHolder> extends
        RecyclerView.Adapter<Holder> {
    public List<T> dataList;

    /**
     * The given list is kept, not copied, so setNewData later refills the caller's list too. Null
     * input gets a fresh empty list.
     */
    public BaseAdapter(List<T> dataList) {
        this.dataList = dataList;
        if (dataList == null) {
            this.dataList = new ArrayList<>();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext()).inflate(
                setLayoutId(), parent, false);
        // A subclass may return null to get a plain BaseHolder; the cast is unchecked.
        if (getViewHolder(holderView, viewType) == null) {
            return (Holder) new BaseHolder(holderView);
        }
        return getViewHolder(holderView, viewType);
    }

    protected abstract Holder getViewHolder(View holderView, int viewType);

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindData(holder, position, dataList.get(position));
    }

    protected abstract void bindData(Holder holder, int position, T model);

    @Override
    public int getItemCount() {
        // dataList is public and may be reassigned to null.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Replaces contents in place and refreshes the whole list, also when the input is null. The
     * input is copied first, as it may be dataList itself.
     */
    public synchronized void setNewData(List<T> dataList) {
        dataList = dataList == null ? null : new ArrayList<>(dataList);
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public abstract int setLayoutId();
}
