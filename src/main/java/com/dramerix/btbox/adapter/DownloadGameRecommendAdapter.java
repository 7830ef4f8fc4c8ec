/*
 * Shows GameInfo items in the item_of_game_download layout as compact tiles with only a name, an
 * icon and a download control. bindData resets the tile background, opens GameDetailActivity with
 * the item's app_id on tap, and passes the button and bar to a new StyleForViewDown.
 * handleDownloadStatus attaches an incoming DownloadInfo to items whose pack_name equals its tag
 * and refreshes the list.
 */
package com.dramerix.btbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.ui.GameDetailActivity;

import java.util.List;

public class DownloadGameRecommendAdapter
    extends com.dramerix.btbox.download.base.BaseAdapter<GameInfo, com.dramerix.btbox.download.base.BaseHolder> {
  public DownloadGameRecommendAdapter(List<GameInfo> dataList) {
    super(dataList);
  }

  @Override protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View holderView, int viewType) {
    return new com.dramerix.btbox.download.base.BaseHolder(holderView);
  }

  @Override protected void bindData(final com.dramerix.btbox.download.base.BaseHolder holder, int position, final GameInfo item) {
    // The background is reapplied on every bind, so each reused tile starts from the same default
    // look.
    holder.itemView.setBackgroundResource(R.drawable.shape_unpick_default_bg);
    TextView tvGameName = holder.getViewById(R.id.tv_game_name);
    ImageView imgGameIcon = holder.getViewById(R.id.img_game_icon);
    // Unlike the other list adapters, this one draws no divider, score or tags.
    item.showName(tvGameName);
    item.showGameIcon(imgGameIcon);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        GameDetailActivity.open(holder.itemView.getContext(), item.getApp_id());
      }
    });
    TextView tvGameDownload = holder.getViewById(R.id.tv_game_download);
    ProgressBar pbGameDownload = holder.getViewById(R.id.pb_game_download);
    StyleForViewDown styleForViewDown = new StyleForViewDown(tvGameDownload, pbGameDownload);
    // The download state drawn here is rebuilt from the item on each bind, so it follows updates
    // stored by handleDownloadStatus.
    styleForViewDown.setLoadStatus(item);
  }

  @Override public void handleDownloadStatus(DownloadInfo info) {
    if (info == null) return;
    for (int i = 0; i < getItemCount(); i++) {
      // Matching compares the package name with the tag, and each match gets the info and a full
      // refresh.
      if (info.getTag().equals(dataList.get(i).getPack_name())) {
        dataList.get(i).setDownloadInfo(info);
        notifyDataSetChanged();
      }
    }
  }

  @Override public int setLayoutId() {
    return R.layout.item_of_game_download;
  }
}
