/*
 * Shows GameOfServerInfo rows in the item_of_open_service layout, where each row adds a server
 * open time and status to the usual game row. bindData colours the time by whether the server is
 * open and fills the icon, name, score and tags. It hides the divider on the last row, opens
 * GameDetailActivity with the app_id on tap, and hands the download views to a new
 * StyleForViewDown. handleDownloadStatus stores an incoming DownloadInfo on items whose pack_name
 * matches its tag and refreshes the list.
 */
package com.dramerix.btbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.GameOfServerInfo;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.ui.GameDetailActivity;

import java.util.List;

public class DownloadGameOpenServerAdapter
    extends com.dramerix.btbox.download.base.BaseAdapter<GameOfServerInfo, com.dramerix.btbox.download.base.BaseHolder> {
  public DownloadGameOpenServerAdapter(List<GameOfServerInfo> dataList) {
    super(dataList);
  }

  @Override protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View holderView, int viewType) {
    return new com.dramerix.btbox.download.base.BaseHolder(holderView);
  }

  @Override protected void bindData(final com.dramerix.btbox.download.base.BaseHolder holder, int position, final GameOfServerInfo item) {
    TextView tvGameServerOpenTime = holder.getViewById(R.id.tv_game_server_open_time);
    TextView tvGameServerOpenTip = holder.getViewById(R.id.tv_game_server_open_tip);
    String time = item.getOpen_time();
    // The colour is chosen on every bind: wan_green by default, text_unpick once isOpen() is true.
    // Setting it each time keeps a recycled row from keeping the previous row's colour.
    int colorId = R.color.wan_green;
    if (item.isOpen()) {
      colorId = R.color.text_unpick;
    }
    tvGameServerOpenTime.setTextColor(holder.itemView.getContext().getColor(colorId));
    tvGameServerOpenTime.setText(time);
    // The tip view shows the status string as the item supplies it.
    tvGameServerOpenTip.setText(item.getStatus());

    ImageView imgGameIcon = holder.getViewById(R.id.img_game_icon);
    TextView tvGameName = holder.getViewById(R.id.tv_game_name);
    RatingBar rbGameScore = holder.getViewById(R.id.rb_game_score);
    TextView tvGameBigTips = holder.getViewById(R.id.tv_game_big_tips);
    TextView tvGameTag1 = holder.getViewById(R.id.tv_game_tag1);
    TextView tvGameTag2 = holder.getViewById(R.id.tv_game_tag2);
    TextView tvGameTag3 = holder.getViewById(R.id.tv_game_tag3);
    View lineOfGameList = holder.getViewById(R.id.line_of_game_list);
    // Only the row at the last position hides its divider; a recycled row shows it again.
    if (position == dataList.size() - 1)
      lineOfGameList.setVisibility(View.GONE);
    else
      lineOfGameList.setVisibility(View.VISIBLE);
    if (item != null) {
      item.showGameIcon(imgGameIcon);
      item.showName(tvGameName);
      item.showScore(rbGameScore);
      // Index 0 fills the large tip view; indexes 1 to 3 fill the three tag views.
      item.showTags(tvGameBigTips, 0);
      item.showTags(tvGameTag1, 1);
      item.showTags(tvGameTag2, 2);
      item.showTags(tvGameTag3, 3);
    }
    // The listener captures this bind's item, replacing whatever listener the recycled row held
    // before.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        GameDetailActivity.open(holder.itemView.getContext(), item.getApp_id());
      }
    });
    TextView tvGameDownload = holder.getViewById(R.id.tv_game_download);
    ProgressBar pbGameDownload = holder.getViewById(R.id.pb_game_download);
    // A new StyleForViewDown per bind draws this item's download state on the row's button and
    // bar.
    StyleForViewDown styleForViewDown = new StyleForViewDown(tvGameDownload, pbGameDownload);
    styleForViewDown.setLoadStatus(item);
  }

  @Override public void handleDownloadStatus(DownloadInfo info) {
    if (info == null) return;
    for (int i = 0; i < getItemCount(); i++) {
      // Rows are matched by package name against the info's tag, and every match receives the same
      // info object.
      if (info.getTag().equals(dataList.get(i).getPack_name())) {
        dataList.get(i).setDownloadInfo(info);
        notifyDataSetChanged();
      }
    }
  }

  @Override public int setLayoutId() {
    return R.layout.item_of_open_service;
  }
}
