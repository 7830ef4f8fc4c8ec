/*
 * Shows GameInfo rows in the item_of_game layout, each with a download button and a progress bar.
 * bindData fills the icon, name, score and four tag views from the item, hides the divider on the
 * last row, and opens GameDetailActivity with the item's app_id on tap. It also passes the button
 * and bar to a new StyleForViewDown on every bind. handleDownloadStatus takes a DownloadInfo,
 * stores it on each item whose pack_name equals the info's tag, and refreshes the list, so the
 * next bind draws the new state.
 */
package com.dramerix.btbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.ui.GameDetailActivity;

import java.util.List;

public class DownloadGameAdapter
    extends com.dramerix.btbox.download.base.BaseAdapter<GameInfo, com.dramerix.btbox.download.base.BaseHolder> {
  public DownloadGameAdapter(List<GameInfo> dataList) {
    super(dataList);
  }

  @Override
  protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View holderView, int viewType) {
    return new com.dramerix.btbox.download.base.BaseHolder(holderView);
  }

  @Override protected void bindData(final com.dramerix.btbox.download.base.BaseHolder holder, int position, final GameInfo item) {
    ImageView imgGameIcon = holder.getViewById(R.id.img_game_icon);
    TextView tvGameName = holder.getViewById(R.id.tv_game_name);
    RatingBar rbGameScore = holder.getViewById(R.id.rb_game_score);
    TextView tvGameBigTips = holder.getViewById(R.id.tv_game_big_tips);
    TextView tvGameTag1 = holder.getViewById(R.id.tv_game_tag1);
    TextView tvGameTag2 = holder.getViewById(R.id.tv_game_tag2);
    TextView tvGameTag3 = holder.getViewById(R.id.tv_game_tag3);
    View lineOfGameList = holder.getViewById(R.id.line_of_game_list);
    // Only the row at the last position hides its divider; a recycled row shows it again.
    if (position == dataList.size() - 1) {
      lineOfGameList.setVisibility(View.GONE);
    } else {
      lineOfGameList.setVisibility(View.VISIBLE);
    }
    if (item != null) {
      item.showGameIcon(imgGameIcon);
      item.showName(tvGameName);
      item.showScore(rbGameScore);
      // Index 0 goes to the large tip view; indexes 1 to 3 go to the three tag views.
      item.showTags(tvGameBigTips, 0);
      item.showTags(tvGameTag1, 1);
      item.showTags(tvGameTag2, 2);
      item.showTags(tvGameTag3, 3);
    }
    // The new listener replaces the one from this row's earlier bind, so a recycled row opens the
    // game that is bound to it now.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        GameDetailActivity.open(holder.itemView.getContext(), item.getApp_id());
      }
    });
    TextView tvGameDownload = holder.getViewById(R.id.tv_game_download);
    ProgressBar pbGameDownload = holder.getViewById(R.id.pb_game_download);
    // A fresh StyleForViewDown is given this item on every bind, so the download state drawn
    // always belongs to the row's current game.
    StyleForViewDown styleForViewDown = new StyleForViewDown(tvGameDownload, pbGameDownload);
    styleForViewDown.setLoadStatus(item);
  }

  @Override public void handleDownloadStatus(DownloadInfo info) {
    if (info == null) return;
    for (int i = 0; i < getItemCount(); i++) {
      // Matching compares the package name with the info's tag. With duplicate package names, each
      // match gets the info and triggers its own refresh.
      if (info.getTag().equals(dataList.get(i).getPack_name())) {
        dataList.get(i).setDownloadInfo(info);
        notifyDataSetChanged();
      }
    }
  }

  @Override public int setLayoutId() {
    return R.layout.item_of_game;
  }
}
