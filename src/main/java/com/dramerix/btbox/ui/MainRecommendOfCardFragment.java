/*
 * Card tab of the recommend page. It requests the "tuijian-card" index and lays out six fixed
 * rows: banner, hot game, quality menu list, open-server list, new-game menu list and hot menu
 * list. setItemListData maps each row position to its section of recommendData, and maps the three
 * menu rows to menu indexes 0 to 2. The more arrow is hidden on the last two rows. On the quality
 * and open-server rows, a click on the arrow posts an EventBus message with code 5 carrying that
 * section's tag id.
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
 * 首页推荐中的卡牌的内容
 */
public class MainRecommendOfCardFragment extends MainRecommendChildFragment {

    /**
     * Three menu entries, read by getMenuInfo at index 0 for row 2, index 1 for row 4 and index 2
     * for row 5; the three arrays must keep the same length.
     */
    final int[] gameTypeRes = {R.drawable.ic_boutique, R.drawable.ic_new_game, R.drawable.ic_rank};
    final String[] gameTypeTitle = {"卡牌精品", "卡牌新游", "热门卡牌排行"};
    final String[] gameTypeSubTitle = {"本周卡牌精品手游推荐", "新游上线 不容错过", "福利卡牌热游 极致体验"};

    @Override
    public String getRequestTypeParam() {
        return "tuijian-card";
    }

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

    @Override
    public List<MultiTypeItem> getItemList() {
        // Each item's place in this list is the row position used by setItemListData, so
        // reordering rows means changing the switch as well. Three rows reuse the menu layout.
        List<MultiTypeItem> itemEntities = new ArrayList<>();
        itemEntities.add(new MultiTypeItem(R.layout.item_of_banner, ""));

        itemEntities.add(new MultiTypeItem(R.layout.item_of_game_hot, ""));

        itemEntities.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));

        itemEntities.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_server, ""));

        itemEntities.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));

        itemEntities.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));

        return itemEntities;
    }

    @Override
    public void setItemListData(BaseHolder holder, int position, MultiTypeItem item) {
        // Each position reads its own section of recommendData; row 1 shows only the first game of
        // the recommend list.
        switch (position) {
            case 0:
                setBannerData(holder, recommendData.getBanner().getContent());
                break;
            case 1://热门 一个游戏
                setHotGameData(holder, recommendData.getRecommend().getContent());
                break;
            case 2:
                setGameTypeDate(holder, getMenuInfo(0), recommendData.getQuality().getContent());
                break;
            case 3:
                setGameOfOpenServer(holder, recommendData.getServer_plans().getContent());
                break;
            case 4:
                setGameTypeDate(holder, getMenuInfo(1), recommendData.getNew_game().getContent());
                break;
            case 5:
                setGameTypeDate(holder, getMenuInfo(2), recommendData.getHot().getContent());
                break;

        }
        //处理更多按钮
        ImageView ivMoreArrow = holder.getViewById(R.id.img_menu_more_arrow);
        if (ivMoreArrow != null) {
            if (position == 4 || position == 5) {
                ivMoreArrow.setVisibility(View.GONE);
            } else {
                ivMoreArrow.setVisibility(View.VISIBLE);
            }
            // Clicks at positions 2 and 3 post a code 5 message with that section's tag id, unless
            // the section reports the default tag id. Clicks from any other position post nothing.
            ivMoreArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
}
