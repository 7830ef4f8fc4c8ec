/*
 * Base adapter for lists with a single row layout: subclasses supply the layout id and fill each
 * row in bindData from the element at that position. The list sits in a public field; setNewData
 * replaces its contents and addMoreData appends, both followed by a full refresh.
 */
package com.dramerix.btbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 快速适配器 单一样式
 */
public abstract class QuickCommonAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    public List<T> dataList;
    OnItemClickListener onItemClickListener;

    /**
     * The caller's list is kept by reference, not copied, so setNewData and addMoreData change it
     * too. A null input becomes an empty list so those methods can clear and add at once.
     */
    public QuickCommonAdapter(List<T> dataList) {
        this.dataList = dataList;
        if(dataList == null) {
            this.dataList = new ArrayList<>();
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it lets the layout params from the row's
        // XML take effect.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(setLayoutId(), parent, false);
        return new BaseHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindData(holder, position, dataList.get(position));
    }

    protected abstract void bindData(BaseHolder holder, int position, T item);

    public abstract int setLayoutId();

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * The input is copied before the list is cleared, as it may be the same list object.
     */
    public synchronized void setNewData(List<T> dataList) {
        dataList = dataList == null ? null : new ArrayList<>(dataList);
        this.dataList.clear();
        if(dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing, but the list is still refreshed.
     */
    public synchronized void addMoreData(List<T> dataList) {
        if(dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置item点击监听
     *
     * @param onItemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 定义item点击事件监听器
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
