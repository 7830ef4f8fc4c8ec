/*
 * Adapter whose rows can use different layouts: each item's own layoutId doubles as the
 * RecyclerView view type, and onCreateViewHolder inflates that id directly. Subclasses fill rows
 * in bindData. View type 0 means the default layout from setDefaultLayoutId. The position-keyed
 * map from setOtherLayoutMap is consulted only for null items.
 */
package com.dramerix.btbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.bean.MultiTypeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Describe 多样式适配器
 */
public abstract class MultiTypeAdapter extends RecyclerView.Adapter<BaseHolder> {
    private List<MultiTypeItem> dataList = new ArrayList<>();
    private int defaultLayoutId;
    private Map<Integer, Integer> layoutMap;

    /**
     * 传入数据列表，item类型由每项的layoutId决定
     */
    public MultiTypeAdapter(List<MultiTypeItem> dataList) {
        // Items are copied into the adapter's own list, so later changes to the caller's list are
        // not seen; a null or empty input leaves the adapter empty.
        if (dataList != null && dataList.size() > 0) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An item with layoutId R.layout.x inflates R.layout.x, while an item whose layoutId is 0
        // inflates defaultLayoutId, so that must be set before rows are created.
        int layoutId = viewType == 0 ?
                defaultLayoutId : viewType;
        View inflate = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        return new BaseHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindData(holder, position, dataList.get(position));
    }

    protected abstract void bindData(BaseHolder holder, int position, MultiTypeItem item);

    /**
     * 设置基本layoutId
     */
    public void setDefaultLayoutId(int layoutId) {
        defaultLayoutId = layoutId;
    }

    /**
     * 设置其它类型layoutId
     */
    public void setOtherLayoutMap(Map<Integer, Integer> otherLayoutMap) {
        this.layoutMap = otherLayoutMap;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null item always decides its type, even when the map has an entry for its
        // position. A null item at position 3 uses the map's value for key 3; with no entry it
        // gets the default type 0.
        if (dataList != null && dataList.get(position) != null) {
            return dataList.get(position).getLayoutId();
        } else if (layoutMap != null && layoutMap.containsKey(position)) {
            return layoutMap.get(position);
        }
        return super.getItemViewType(position);
    }
}
