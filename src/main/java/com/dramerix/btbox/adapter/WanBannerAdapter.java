/*
 * Feeds a game carousel whose pages show a game's banner background, icon, name, an activity tag
 * and three smaller tags. Tapping a page opens the game's detail screen. Pages are inflated from
 * item_of_game_with_bg and forced to fill the carousel.
 */
package com.dramerix.btbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * @Describe 游戏背景轮播
 */
public class WanBannerAdapter extends BannerAdapter<GameInfo, BaseHolder> {
    public WanBannerAdapter(List<GameInfo> datas) {
        super(datas);
    }

    //创建Holder
    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_game_with_bg, parent,false);
        // New layout params make every page match the carousel's width and height whatever the XML
        // root declares, and zero padding lets the background reach the edges.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPadding(0, 0,0,0);
        return new BaseHolder(view);
    }

    //绑定数据
    @Override
    public void onBindView(BaseHolder holder, GameInfo data, int position, int size) {
        ImageView img_game_bg = holder.getViewById(R.id.img_game_bg);
        // For a null entry nothing is bound, and the page keeps its earlier content and click
        // listener.
        if(data != null) {
            TextView tv_game_tag1 = holder.getViewById(R.id.tv_game_tag1);
            TextView tv_game_tag2 = holder.getViewById(R.id.tv_game_tag2);
            TextView tv_game_tag3 = holder.getViewById(R.id.tv_game_tag3);

            // The three small tags are restyled on every bind with a light rounded background and
            // the default background color as text, overriding the layout's styling; tag index 0
            // goes to the activity view, which keeps its layout styling.
            int colorValue = holder.itemView.getContext().getResources().getColor(R.color.default_background);
            tv_game_tag1.setBackgroundResource(R.drawable.shape_white_light_conner_8);
            tv_game_tag2.setBackgroundResource(R.drawable.shape_white_light_conner_8);
            tv_game_tag3.setBackgroundResource(R.drawable.shape_white_light_conner_8);
            tv_game_tag1.setTextColor(colorValue);
            tv_game_tag2.setTextColor(colorValue);
            tv_game_tag3.setTextColor(colorValue);

            data.showGameBannerBg(img_game_bg);
            ImageView img_game_icon = holder.getViewById(R.id.img_game_icon);
            data.showGameIcon(img_game_icon);
            TextView tv_game_name = holder.getViewById(R.id.tv_game_name);
            data.showName(tv_game_name);
            TextView tv_game_activity = holder.getViewById(R.id.tv_game_activity);
            data.showTags(tv_game_activity, 0);
            data.showTags(tv_game_tag1, 1);
            data.showTags(tv_game_tag2, 2);
            data.showTags(tv_game_tag3, 3);

            // The listener is set on each bind, so a reused page opens the game it currently
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDetailActivity.open(holder.itemView.getContext(), data.getApp_id());
                }
            });
        }

    }
}
