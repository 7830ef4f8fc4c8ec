/*
 * Xianxia variant of the recommend tab, with six rows: banner, hot games, quality, open server,
 * new games and hot games. Compared with the 精选 tab it has no shortcut menu and no category grid,
 * so each section sits one position earlier. The "more" arrow is hidden on the new and hot rows,
 * and on the quality and server rows it posts code 5 with the section's tag id when that id is not
 * the default.
 */
package com.dramerix.btbox.ui;

import android.view.View;
import android.widget.ImageView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.bean.EventMessage;
import com.dramerix.btbox.bean.MultiTypeItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 仙侠游戏
 */
public class MainRecommendOfXianFragment extends MainRecommendChildFragment {

    /**
     * Three entries, matching the getMenuInfo indices 0 to 2 used for the quality, new and hot
     * rows.
     */
    final int[] gameTypeRes = new int[]{R.drawable.ic_boutique, R.drawable.ic_new_game, R.drawable.ic_rank};
    final String[] gameTypeTitle = {"仙侠精品", "仙侠新游", "热门仙侠排行"};
    final String[] gameTypeSubTitle = new String[]{"本周仙侠精品手游推荐", "新游上线 不容错过", "福利仙侠热游 极致体验"};

    @Override
    public int[] getGameTypeMenuRes() {
        return gameTypeRes;
    }


    @Override
    public String[] getGameTypeTitle() {
        return gameTypeTitle;
    }

    @Override
    public String[] getGameTypeSubTitle() {
        return gameTypeSubTitle;
    }

    /**
     * The order fixes the positions that setItemListData switches on: 0 banner, 1 hot, 2 quality,
     * 3 server, 4 new, 5 hot list.
     */
    @Override
    public List<MultiTypeItem> getItemList() {
        List<MultiTypeItem> items = new ArrayList<>();
        items.add(new MultiTypeItem(R.layout.item_of_banner, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_hot, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_server, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));
        return items;
    }

    @Override
    public void setItemListData(BaseHolder holder, int position, MultiTypeItem item) {
        // Positions must match getItemList; any position outside 0 to 5 binds no data.
        if (position == 0) {
            setBannerData(holder, recommendData.getBanner().getContent());
        } else if (position == 1) {
            setHotGameData(holder, recommendData.getRecommend().getContent());
        } else if (position == 2) {
            setGameTypeDate(holder, getMenuInfo(0), recommendData.getQuality().getContent());
        } else if (position == 3) {
            setGameOfOpenServer(holder, recommendData.getServer_plans().getContent());
        } else if (position == 4) {
            setGameTypeDate(holder, getMenuInfo(1), recommendData.getNew_game().getContent());
        } else if (position == 5) {
            setGameTypeDate(holder, getMenuInfo(2), recommendData.getHot().getContent());
        }

        ImageView imgMore = holder.getViewById(R.id.img_menu_more_arrow);
        if (imgMore != null) {
            // Visibility is set in both branches because a holder with this layout can be bound
            // again at another position, where it would otherwise keep the earlier setting.
            if (position == 4 || position == 5) {
                imgMore.setVisibility(View.GONE);
            } else {
                imgMore.setVisibility(View.VISIBLE);
            }
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positions 3 and 2 react, and only when their section has a non-default
                    // tag id; rows 4 and 5 hide the arrow, so they send nothing.
                    if (position == 3 && !recommendData.getServer_plans().isDefaultTagId()) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(5);
                        eventMessage.setMsg(recommendData.getServer_plans().getTag_id());
                        EventBus.getDefault().post(eventMessage);
                    } else if (position == 2 && !recommendData.getQuality().isDefaultTagId()) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(5);
                        eventMessage.setMsg(recommendData.getQuality().getTag_id());
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            });
        }

    }

    @Override
    public String getRequestTypeParam() {
        // Key for this tab's data, of the same form as the "tuijian-ranking" index that
        // MainRecommendOfRankFragment sends.
        return "tuijian-xianxia";
    }
}
