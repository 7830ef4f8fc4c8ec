/*
 * Lays out RecyclerView items left to right in rows, like a flow layout, wrapping to a new row
 * when the next item would pass the manager's width. Each layout pass scraps the attached views,
 * then binds, measures and places every adapter item. Each row is as tall as its tallest item.
 */
package com.dramerix.btbox.divider;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Automatically calculate the layout manager items
 * 自动计算item的layout
 */

public class AutoLayoutManager extends RecyclerView.LayoutManager {

   /**
    * Auto-measure lets a RecyclerView with wrap_content size itself from this layout's result.
    */
   public AutoLayoutManager() {
      this.setAutoMeasureEnabled(true);
   }

   @Override
   public RecyclerView.LayoutParams generateDefaultLayoutParams() {
      return new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
   }

   @Override
   public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      // Scrapping first lets getViewForPosition reuse the current views instead of adding
      // duplicates on every pass.
      detachAndScrapAttachedViews(recycler);
      int itemWidthUsed = 0;
      int itemHeightUsed = 0;
      int itemHeightLine = 0;
      for (int i = 0; i < this.getItemCount(); i++) {
         View view = recycler.getViewForPosition(i);
         RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
         addView(view);
         measureChildWithMargins(view, 0, 0);
         int itemWidth = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
         int itemHeight = getDecoratedMeasuredHeight(view) + layoutParams.topMargin + layoutParams.bottomMargin;
         itemWidthUsed += itemWidth;
         // With width 300 and items 120 wide, the first two fit (used 120, then 240); the third
         // makes 360 and wraps, with used width reset to 120.
         if (itemWidthUsed <= getWidth()) {
            layoutDecorated(view, layoutParams.leftMargin + (itemWidthUsed - itemWidth),
                  itemHeightUsed + layoutParams.topMargin, itemWidthUsed - layoutParams.rightMargin,
                  itemHeightUsed + itemHeight - layoutParams.bottomMargin);
            // 每一行最大的item的高度，决定下一行item要沿着Y轴偏移多少
            itemHeightLine = Math.max(itemHeightLine, itemHeight);
         } else {
            // 换行时已用宽度重置为当前item的宽度
            itemWidthUsed = itemWidth;
            if (itemHeightLine == 0) {
               // 还没有记录行高时，用当前item的高度
               itemHeightLine = itemHeight;
            }

            // The new row starts below the tallest item of the previous row.
            itemHeightUsed += itemHeightLine;

            layoutDecorated(view, layoutParams.leftMargin, itemHeightUsed + layoutParams.topMargin,
                  itemWidth - layoutParams.rightMargin, itemHeightUsed + itemHeight - layoutParams.bottomMargin);

            // The wrapping item starts the new row's height.
            itemHeightLine = itemHeight;
         }

      }
   }
}
