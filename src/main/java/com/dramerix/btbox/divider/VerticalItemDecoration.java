package com.dramerix.btbox.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.utils.SizeUtils;

/**
 * 垂直分割线
 */

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private Paint paint;
    /**
     * Both flags default to false, so there is no top gap by default and no gap below the last
     * item.
     */
    private boolean firstDividerVisible = false;
    private boolean lastDividerVisible=false;

    /**
     * @param spacing 高度 (dp为单位)
     */
    public VerticalItemDecoration(int spacing) {
        init(spacing, Color.parseColor("#f3f3f3"));
    }

    /**
     * @param spacing 高度 (dp为单位)
     * @param color   颜色
     */
    public VerticalItemDecoration(int spacing, int color) {
        init(spacing, color);
    }

    private void init(int spacing, int color) {
        this.spacing = SizeUtils.dp2px(spacing);
        paint = new Paint();
        paint.setColor(color);
    }

    //是否显示第一个分割线
    public void setFirstDividerVisible(boolean firstDividerVisible) {
        this.firstDividerVisible = firstDividerVisible;
    }

    //是否显示最后一个分割线
    public void setLastDividerVisible(boolean lastDividerVisible) {
        this.lastDividerVisible = lastDividerVisible;
    }

    //获取Item偏移量
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter().getItemCount(); //获取视图Item总数
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int top = 0;
        // Every item reserves spacing below it. Only position 0 also reserves the top, and only
        // when the first divider is shown. The last item drops its bottom gap when the last
        // divider is hidden.
        int bottom = spacing;
        if (childAdapterPosition == 0 && firstDividerVisible){
            top=spacing;
        }
        if (childAdapterPosition==itemCount-1&&!lastDividerVisible){
            bottom=0;
        }
        outRect.top = top;
        outRect.bottom = bottom;
    }

    //绘制到RecyclerView上之后
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Here first means the child index among attached views; last is the last adapter
            // item, as in getItemOffsets, so every other child's reserved gap is filled.
            if (i == 0 && firstDividerVisible) {
                c.drawRect(child.getLeft(), child.getTop() - spacing, child.getRight(), child.getTop(), paint);   //第一个children的top边
            }
            // Skips the last item's bottom divider, for which no gap is reserved.
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1
                    && !lastDividerVisible) {
                continue;
            }
            // Fills the bottom gap reserved in getItemOffsets, as wide as the child.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);   //每一个children的底部
        }
    }
}
