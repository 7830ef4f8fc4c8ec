/*
 * Binds game search results into rows of item_of_game_search: name, icon, rating, four tag views,
 * a download button with progress bar, and, on the first row only, a horizontal strip of still
 * screenshots. Tapping a row opens the game detail screen. Download progress arrives through
 * handleDownloadStatus. It stores the matching DownloadInfo on the game whose package name equals
 * the info's tag, then rebinds the list, so bindData redraws the button from the item's stored
 * state.
 */
package com.dramerix.btbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 搜索结果列表 适配器
 */
public class DownloadGameSearchResultAdapter
        extends com.dramerix.btbox.download.base.BaseAdapter<GameInfo, com.dramerix.btbox.download.base.BaseHolder> {

    public DownloadGameSearchResultAdapter(List<GameInfo> dataList) {
        super(dataList);
    }

    /**
     * Every row uses the same holder type, and viewType is not consulted.
     */
    @Override
    protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View view, int viewType) {
        return new com.dramerix.btbox.download.base.BaseHolder(view);
    }

    @Override
    protected void bindData(com.dramerix.btbox.download.base.BaseHolder holder, int position, GameInfo item) {
        if(item != null) {
            ImageView iv_game_icon = holder.getViewById(R.id.img_game_icon);
            TextView tv_game_name = holder.getViewById(R.id.tv_game_name);
            RatingBar rb_game_score = holder.getViewById(R.id.rb_game_score);
            TextView tv_game_big_tips = holder.getViewById(R.id.tv_game_big_tips);
            TextView tv_game_tag1 = holder.getViewById(R.id.tv_game_tag1);
            TextView tv_game_tag2 = holder.getViewById(R.id.tv_game_tag2);
            TextView tv_game_tag3 = holder.getViewById(R.id.tv_game_tag3);

            //内容控件
            item.showName(tv_game_name);
            item.showGameIcon(iv_game_icon);
            rb_game_score.setRating(item.getGame_level());
            // Tag index 0 goes to the large tips view and indexes 1 to 3 go to the three small tag
            // views; what each index shows is decided inside GameInfo.showTags.
            item.showTags(tv_game_big_tips,0);
            item.showTags(tv_game_tag1, 1);
            item.showTags(tv_game_tag2, 2);
            item.showTags(tv_game_tag3, 3);
            List<String> screenshot = item.getScreenshot();
            //第一项显示游戏截图（不含视频）
            if(position == 0 && screenshot != null && screenshot.size() > 0) {
                List<String> tempScreenshot = new ArrayList<>();
                int size = screenshot.size();
                for (int i=0; i<size; i++) {
                    String screenshotUrl = screenshot.get(i);
                    if(!screenshotUrl.endsWith(".mp4")) {
                        tempScreenshot.add(screenshot.get(i));
                    }
                }
                RecyclerView rcv_game_screenshot = holder.getViewById(R.id.rcv_game_bg);
                rcv_game_screenshot.setVisibility(View.VISIBLE);
                // The decoration count serves as a first-setup flag: a recycled holder already has
                // its layout manager and divider, and each added decoration adds its own spacing
                // on top of the earlier ones.
                if(rcv_game_screenshot.getItemDecorationCount()==0) {
                    rcv_game_screenshot.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(holder.itemView.getContext()));
                    rcv_game_screenshot.addItemDecoration(RecyclerViewUtils.getHorizontalDivider(5, 0));
                }
                // A new inner adapter is built on each bind of row 0, so the strip always holds
                // this item's filtered list; each thumbnail loads through Glide with a placeholder
                // until the image arrives.
                QuickCommonAdapter<String> rcv_game_adapter = new QuickCommonAdapter<String>(tempScreenshot) {
                    @Override
                    protected void bindData(BaseHolder holder, int position, String item) {
                        ImageView img_item_adapter_thumb = holder.getViewById(R.id.img_item_adapter_thumb);
                        Glide.with(holder.itemView.getContext())
                                .load(item)
                                .placeholder(R.mipmap.ic_default_bg_duck)
                                .into(img_item_adapter_thumb);
                    }

                    @Override
                    public int setLayoutId() {
                        return R.layout.item_adapter_thumb;
                    }
                };
                rcv_game_screenshot.setAdapter(rcv_game_adapter);
            } else {
                // Other rows, and a first row without screenshots, hide the strip a recycled
                // holder may still show.
                holder.getViewById(R.id.rcv_game_bg).setVisibility(View.GONE);
            }
        }

        // The listener is replaced on each bind, so a recycled row opens the game it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailActivity.open(holder.itemView.getContext(), item.getApp_id());
            }
        });

        TextView tv_game_download = holder.getViewById(R.id.tv_game_download);
        ProgressBar pb_game_download = holder.getViewById(R.id.pb_game_download);
        // A new StyleForViewDown wraps this row's button and progress bar on every bind and sets
        // them from the item's current download state.
        StyleForViewDown styleForViewDown = new StyleForViewDown(tv_game_download, pb_game_download);
        styleForViewDown.setLoadStatus(item);
    }

    @Override
    public void handleDownloadStatus(DownloadInfo downloadInfo) {
        // Every row whose package name matches receives the same DownloadInfo, and each match
        // triggers its own full rebind.
        if (downloadInfo == null) return;
        //遍历dataList所有item
        for (int i = 0; i < getItemCount(); i++) {
            if (downloadInfo.getTag().equals(dataList.get(i).getPack_name())) {
                dataList.get(i).setDownloadInfo(downloadInfo);
                //全量更新数据
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_of_game_search;
    }
}
