/*
 * Shows a list of items as RecyclerView rows while staying subscribed to ApkDownloadManger for
 * download updates. Subclasses supply one layout id, build the holder from each inflated view and
 * bind each item, which the base class looks up by position. The subscription follows the list:
 * attaching to a RecyclerView subscribes and starts watching its window state, and detaching stops
 * watching and unsubscribes.
 */
package com.dramerix.btbox.download.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.download.apk.ApkDownloadManger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that always holds a non-null list, and that subscribes each new instance to
 * ApkDownloadManger through handleDownloadStatus while its list is on the window.
 */
public abstract class BaseAdapter<T, Holder extends BaseHolder>
        extends RecyclerView.Adapter<Holder> implements IDownloadSubscribe {
    /**
     * Public and so replaceable from outside, which is why getItemCount still checks for null.
     */
    public List<T> dataList;

    public BaseAdapter(List<T> dataList) {
        this.dataList = dataList;
        if (dataList == null) {
            this.dataList = new ArrayList<>();
        }
        //添加下载监听
        ApkDownloadManger.getInstance().addSubscribe(this);
    }

    /**
     * 列表离开窗口（页面关闭）时取消下载监听，回到窗口时重新添加
     */
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            ApkDownloadManger.getInstance().addSubscribe(BaseAdapter.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            ApkDownloadManger.getInstance().removeSubscribe(BaseAdapter.this);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        ApkDownloadManger.getInstance().addSubscribe(this);
        // The listener is held in one field so that this same object can be removed again in
        // onDetachedFromRecyclerView.
        recyclerView.addOnAttachStateChangeListener(windowListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Removing the window listener before unsubscribing keeps a later window attach of this
        // RecyclerView from resubscribing a detached adapter.
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        ApkDownloadManger.getInstance().removeSubscribe(this);
    }


    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent so its layout params apply, but not attached, since RecyclerView
        // adds rows itself; all view types share one layout and only getViewHolder sees viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(setLayoutId(), parent, false);
        return getViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final T bean = dataList.get(position);
        bindData(holder, position, bean);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public synchronized void setNewData(List<T> list) {
        // Copied first: the input may be dataList itself.
        list = list == null ? null : new ArrayList<>(list);
        // A null list leaves the adapter empty; every row is then redrawn, not just the changed
        // ones.
        this.dataList.clear();
        if (list != null) {
            this.dataList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    protected void bindData(Holder holder, int position, T item, List<Object> payloads){

    }

    protected abstract Holder getViewHolder(View view, int viewType);

    protected abstract void bindData(Holder holder, int position, T t);

    public abstract int setLayoutId();
}
