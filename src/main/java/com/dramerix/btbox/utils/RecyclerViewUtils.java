/*
 * Builds the layout managers and item decorations used by RecyclerView screens, and wires a
 * RecyclerView to show rule strings through RuleAdapter. Each factory returns a new object on
 * every call, so no manager or decoration is shared between lists.
 */
package com.dramerix.btbox.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.adapter.RuleAdapter;
import com.dramerix.btbox.divider.HorizontalItemDecoration;
import com.dramerix.btbox.divider.VerticalItemDecoration;

import java.util.List;

/**
 * RecyclerView 的布局管理器、分割线与规则列表
 */
public class RecyclerViewUtils {

    public static LinearLayoutManager getVerticalLayoutManager(Context context) {
        // false keeps normal order, with the first item at the top.
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    public static LinearLayoutManager getHorizontalLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    public static GridLayoutManager getGridLayoutManager(Context context, int spanCount) {
        // Gives spanCount items per row, in GridLayoutManager's default vertical orientation.
        return new GridLayoutManager(context, spanCount);
    }

    /**
     * @param spacing dp
     */
    public static VerticalItemDecoration getVerticalDivider(int spacing, int color) {
        return new VerticalItemDecoration(spacing, color);
    }

    /**
     * @param spacing dp
     */
    public static HorizontalItemDecoration getHorizontalDivider(int spacing, int color) {
        return new HorizontalItemDecoration(spacing, color);
    }

    /**
     * 竖向逐条显示规则文字
     */
    public static void setRuleList(Context context, RecyclerView recyclerView, List<String> rules) {
        // Each call sets a new layout manager and adapter, replacing any that the view already
        // had.
        recyclerView.setLayoutManager(getVerticalLayoutManager(context));
        recyclerView.setAdapter(new RuleAdapter(rules));
    }
}
