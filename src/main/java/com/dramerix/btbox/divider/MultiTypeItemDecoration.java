/*
 * Spaces a vertical list with colored dividers below each item, optionally above the first item
 * and below the last. Each item is also inset left and right by the same spacing, unless its
 * position was registered with setMatchParentItem. getItemOffsets reserves the gaps and side
 * insets by adapter position. onDraw paints top and bottom strips across each attached child's own
 * width, so the side insets stay unpainted. Both divider flags default to hidden.
 */
package com.dramerix.btbox.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种item view item的分割线
 */

public class MultiTypeItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private Paint paint;
    private boolean firstDividerVisible = false;
    private boolean lastDividerVisible=false;
    /**
     * Adapter positions that get no side inset. Positions are only appended, so a repeated call
     * stores a duplicate and nothing is ever removed.
     */
    private List<Integer> matchParentItems=new ArrayList<>();

    /**
     * @param spacing 宽度 (dp为单位)
     */
    public MultiTypeItemDecoration(int spacing) {
        init(spacing, Color.parseColor("#f3f3f3"));
    }

    /**
     * @param spacing 宽度 (dp为单位)
     * @param color   颜色
     */
    public MultiTypeItemDecoration(int spacing, int color) {
        init(spacing, color);
    }

    private void init(int spacing, int color) {
        // Stored in pixels, while the constructors take dp.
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

    //设置左右不留边距的item位置
    public void setMatchParentItem(int position){
        matchParentItems.add(position);
    }

    //获取Item偏移量
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Requires an adapter to be set on the RecyclerView.
        int itemCount = parent.getAdapter().getItemCount(); //获取视图Item总数
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int top = 0;
        // With spacing 10px, 5 items and both flags off, item 0 gets top 0 and bottom 10, and item
        // 4 gets bottom 0.
        int bottom = spacing;
        if (childAdapterPosition == 0 && firstDividerVisible){
            top=spacing;
        }
        if (childAdapterPosition==itemCount-1&&!lastDividerVisible){
            bottom=0;
        }
        outRect.top = top;
        outRect.bottom = bottom;
        //设置边距
        if (!matchParentItems.contains(childAdapterPosition)){
            // Unlisted items get the spacing as side margins. Listed items keep whatever left and
            // right values outRect already holds.
            outRect.left=spacing;
            outRect.right=spacing;
        }
    }

    //绘制到RecyclerView上之后
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (i == 0 && firstDividerVisible) {
                // Paints the top strip above the first attached child, inside the top offset.
                c.drawRect(child.getLeft(), child.getTop() - spacing, child.getRight(), child.getTop(), paint);   //第一个children的top边
            }
            if (i == childCount - 1 && !lastDividerVisible) {
                // Leaves the last attached child without a bottom strip.
                break;
            }
            // Fills the bottom gap reserved by getItemOffsets, spanning only the child's width.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);   //每一个children的底部
        }
    }
}
