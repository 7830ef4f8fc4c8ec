/*
 * Shows GameAndGiftInfo rows in the item_of_game_change layout, each combining a game with one
 * gift. bindData writes the gift's name, content, claim percentage and points, hides the divider
 * on the last row, and sets the game icon and name. A tap opens GameDetailActivity with the item's
 * app_id, and a new StyleForViewDown draws the download button and bar for the item.
 * handleDownloadStatus attaches an incoming DownloadInfo to items whose pack_name equals its tag
 * and refreshes the list.
 */
package com.dramerix.btbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.GameAndGiftInfo;
import com.dramerix.btbox.bean.GiftInfo;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.ui.GameDetailActivity;

import java.util.List;

public class DownloadGameChangeAdapter
    extends com.dramerix.btbox.download.base.BaseAdapter<GameAndGiftInfo, com.dramerix.btbox.download.base.BaseHolder> {
  public DownloadGameChangeAdapter(List<GameAndGiftInfo> dataList) {
    super(dataList);
  }

  @Override protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View holderView, int viewType) {
    return new com.dramerix.btbox.download.base.BaseHolder(holderView);
  }

  @Override protected void bindData(final com.dramerix.btbox.download.base.BaseHolder holder, int position, final GameAndGiftInfo item) {
    ImageView imgGameIcon = holder.getViewById(R.id.img_game_icon);
    TextView tvGameName = holder.getViewById(R.id.tv_game_name);
    TextView tvGameBigTips = holder.getViewById(R.id.tv_game_big_tips);
    TextView tvGiftName = holder.getViewById(R.id.tv_gift_name);
    TextView tvGiftContent = holder.getViewById(R.id.tv_gift_content);
    TextView tvGiftGetPercent = holder.getViewById(R.id.tv_gift_get_percent);
    ProgressBar pbGiftInfo = holder.getViewById(R.id.pb_gift_info);
    GiftInfo gift = item.getGift();
    tvGiftName.setText(gift.getName());
    tvGiftContent.setText(gift.getContent());
    // The same percent value drives both views; a gift at 40 sets the bar to 40 and the text to
    // "40%".
    final String percent = gift.getPercent() + "%";
    pbGiftInfo.setProgress(gift.getPercent());
    tvGiftGetPercent.setText(percent);
    // The points value is shown with a fixed text suffix appended, such as 120 followed by that
    // suffix.
    tvGameBigTips.setText(gift.getPoints() + "转游点");
    View lineOfGameList = holder.getViewById(R.id.line_of_game_list);
    // Only the row at the last position hides its divider; a recycled row shows it again.
    if (position == dataList.size() - 1) {
      lineOfGameList.setVisibility(View.GONE);
    } else {
      lineOfGameList.setVisibility(View.VISIBLE);
    }
    // Only the icon and name come from the item's own show methods; everything else in the row
    // comes from the gift.
    if (item != null) {
      item.showGameIcon(imgGameIcon);
      item.showName(tvGameName);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        GameDetailActivity.open(holder.itemView.getContext(), item.getApp_id());
      }
    });
    // The download button and bar are looked up on every bind and handed to a new StyleForViewDown
    // together with this item.
    TextView tvGameDownload = holder.getViewById(R.id.tv_game_download);
    ProgressBar pbGameDownload = holder.getViewById(R.id.pb_game_download);
    StyleForViewDown styleForViewDown = new StyleForViewDown(tvGameDownload, pbGameDownload);
    styleForViewDown.setLoadStatus(item);
  }

  @Override public void handleDownloadStatus(DownloadInfo info) {
    if (info == null) return;
    for (int i = 0; i < getItemCount(); i++) {
      // Each item whose package name equals the info's tag is updated, and the list refreshes once
      // per match.
      if (info.getTag().equals(dataList.get(i).getPack_name())) {
        dataList.get(i).setDownloadInfo(info);
        notifyDataSetChanged();
      }
    }
  }

  @Override public int setLayoutId() {
    return R.layout.item_of_game_change;
  }
}
