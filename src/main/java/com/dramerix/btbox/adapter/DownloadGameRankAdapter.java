/*
 * Shows GameInfo rows as a ranked list in the item_of_game_rank layout. bindData derives a rank
 * from the adapter position and gives the top three their own badges before filling the usual
 * icon, name, score and tag views. A tap opens GameDetailActivity with the item's app_id, and a
 * new StyleForViewDown draws the download button and bar. handleDownloadStatus logs the info's id,
 * stores the info on items whose pack_name equals its tag, and refreshes the list.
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
import com.dramerix.btbox.utils.LogUtils;

import java.util.List;

public class DownloadGameRankAdapter
    extends com.dramerix.btbox.download.base.BaseAdapter<GameInfo, com.dramerix.btbox.download.base.BaseHolder> {
  public DownloadGameRankAdapter(List<GameInfo> dataList) {
    super(dataList);
  }

  @Override protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View holderView, int viewType) {
    return new com.dramerix.btbox.download.base.BaseHolder(holderView);
  }

  @Override
  protected void bindData(final com.dramerix.btbox.download.base.BaseHolder holder, final int position, final GameInfo item) {
    TextView tvGameRank = holder.getViewById(R.id.tv_game_rank);
    // The rank comes from the position, not from the item, so reordering dataList renumbers the
    // rows. Positions 0, 1 and 2 get the one, two and three badges; position 7 shows "8" on the
    // others badge.
    int rank = position + 1;
    int bgRes = rank == 1 ? R.drawable.ic_rank_one : rank == 2 ? R.drawable.ic_rank_two
        : rank == 3 ? R.drawable.ic_rank_three : R.drawable.ic_rank_others;
    tvGameRank.setText(String.valueOf(rank));
    // The background is set on every bind, so a recycled top-three row loses its badge when it
    // shows a lower rank.
    tvGameRank.setBackgroundResource(bgRes);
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
      item.showTags(tvGameBigTips, 0);
      // Index 0 fills the large tip view; indexes 1 to 3 fill the three tag views.
      item.showTags(tvGameTag1, 1);
      item.showTags(tvGameTag2, 2);
      item.showTags(tvGameTag3, 3);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        GameDetailActivity.open(holder.itemView.getContext(), item.getApp_id());
      }
    });
    TextView tvGameDownload = holder.getViewById(R.id.tv_game_download);
    ProgressBar pbGameDownload = holder.getViewById(R.id.pb_game_download);
    StyleForViewDown styleForViewDown = new StyleForViewDown(tvGameDownload, pbGameDownload);
    styleForViewDown.setLoadStatus(item);
  }

  @Override public void handleDownloadStatus(DownloadInfo info) {
    if (info == null) return;
    // The id is logged before matching, so it also appears when no row matches.
    LogUtils.e("handleDownloadStatus: " + info.getId());
    for (int i = 0; i < getItemCount(); i++) {
      // Each row whose package name equals the tag is updated and triggers its own full refresh.
      if (info.getTag().equals(dataList.get(i).getPack_name())) {
        dataList.get(i).setDownloadInfo(info);
        notifyDataSetChanged();
      }
    }
  }

  @Override public int setLayoutId() {
    return R.layout.item_of_game_rank;
  }
}
