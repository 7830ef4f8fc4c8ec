/*
 * Binds the recharge offers of the recommended-games page: a rounded background image, the offer
 * text and, when the offer has one, its game's icon, name and download button. Tapping a row opens
 * the offer's detail screen by offer id, not the game's. handleDownloadStatus finds offers whose
 * game package name equals the DownloadInfo tag, attaches the info to that game and rebinds the
 * whole list, so the download views redraw from it.
 */
package com.dramerix.btbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.ChargeDeliver;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.ui.ChargeDeliverDetailActivity;

import java.util.List;

/**
 * @Describe 精品游戏推荐页 充值可领取礼包适配器
 */
public class GameRecommendAdapter
        extends com.dramerix.btbox.download.base.BaseAdapter<ChargeDeliver, com.dramerix.btbox.download.base.BaseHolder> {

    public GameRecommendAdapter(List<ChargeDeliver> dataList) {
        super(dataList);
    }

    @Override
    protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View view, int viewType) {
        return new com.dramerix.btbox.download.base.BaseHolder(view);
    }

    @Override
    protected void bindData(com.dramerix.btbox.download.base.BaseHolder holder, int position, ChargeDeliver item) {
        ImageView iv_icon = holder.getViewById(R.id.img_game_icon);
        TextView tv_name = holder.getViewById(R.id.tv_game_name);
        ImageView iv_bg = holder.getViewById(R.id.img_game_bg);
        TextView tv_deliver_content = holder.getViewById(R.id.tv_charge_deliver_content);
        tv_deliver_content.setText(item.getContent());
        // The background gets a corner value of 10 and falls back to the default image when
        // loading fails.
        ImageLoader.getInstance().load(item.getImg_url()).error(R.mipmap.ic_default_bg_duck).setConner(10).into(iv_bg);

        // When the offer has no game, the icon, name and download views are cleared of what a
        // recycled row showed of another offer's game.
        if(item.getGame_info() != null) {
            GameInfo game_info = item.getGame_info();
            game_info.showGameIcon(iv_icon);
            game_info.showName(tv_name);
            TextView tv_game_download = holder.getViewById(R.id.tv_game_download);
            ProgressBar pb_game_download = holder.getViewById(R.id.pb_game_download);
            StyleForViewDown styleForViewDown = new StyleForViewDown(tv_game_download, pb_game_download);
            // Download state is read from the nested game, so an offer without a game has no
            // download state to show.
            styleForViewDown.setLoadStatus(item.getGame_info());
        } else {
            ImageLoader.getInstance().into(iv_icon);
            tv_name.setText("");
            TextView tv_game_download = holder.getViewById(R.id.tv_game_download);
            tv_game_download.setText("");
            // Clearing the listener leaves the button with no action, whatever an earlier bind
            // attached to it.
            tv_game_download.setOnClickListener(null);
            ((ProgressBar) holder.getViewById(R.id.pb_game_download)).setProgress(0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeDeliverDetailActivity.open(holder.itemView.getContext(), item.getId());
            }
        });
    }

    @Override
    public void handleDownloadStatus(DownloadInfo downloadInfo) {
        if (downloadInfo == null) return;
        //遍历dataList所有item
        for (int i = 0; i < getItemCount(); i++) {
            GameInfo gameInfo = dataList.get(i).getGame_info();
            // Offers without a game are skipped before the tag comparison, so a null game never
            // reaches getPack_name.
            if (gameInfo != null && downloadInfo.getTag().equals(gameInfo.getPack_name())) {
                gameInfo.setDownloadInfo(downloadInfo);
                //全量更新数据
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_of_game_recommend;
    }
}
