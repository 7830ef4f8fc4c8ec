package com.dramerix.btbox.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.utils.SizeUtils;

/**
 * 行列间隙
 */

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int top;//top 宽度
    private int bottom;//bottom 宽度
    private int left;//left 宽度
    private int right;//right 宽度

    /**
     * @param top//top 高度
     * @param bottom//bottom 高度
     * @param left//left 宽度
     * @param right//right 宽度
     */
    public GridSpaceItemDecoration(int top, int bottom, int left, int right) {
        // Arguments are in dp and are converted to pixels once here.
        this.top = SizeUtils.dp2px(top);
        this.bottom = SizeUtils.dp2px(bottom);
        this.left = SizeUtils.dp2px(left);
        this.right = SizeUtils.dp2px(right);
    }

    //获取Item偏移量
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same four offsets whatever its position, so neighbours are separated
        // by both sides. For example, left 5 and right 5 leave 10dp between items.
        outRect.top = top;
        outRect.bottom = bottom;
        outRect.left = left;
        outRect.right = right;
    }

}
