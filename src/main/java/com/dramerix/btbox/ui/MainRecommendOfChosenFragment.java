/*
 * Builds the "精选" tab of the recommend screen as nine rows: banner, a six-entry shortcut menu, hot
 * games, four game-list sections, an open-server list and a grid of hot game categories.
 * getItemList fixes the row order and setItemListData switches on that same position, so both must
 * change together. Most rows are filled from recommendData, while the category grid fetches its
 * own list once and caches it in cateTypes until initData clears it. The "more" arrows and
 * category tags post EventBus messages: code 6 with a rank tab index, or code 5 with a tag or
 * category id.
 */
package com.dramerix.btbox.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.bean.BaseMenu;
import com.dramerix.btbox.bean.CateType;
import com.dramerix.btbox.bean.EventMessage;
import com.dramerix.btbox.bean.MultiTypeItem;
import com.dramerix.btbox.divider.GridSpaceItemDecoration;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 精选
 */
public class MainRecommendOfChosenFragment extends MainRecommendChildFragment {

    /**
     * 类型
     */
    private List<CateType> cateTypes;
    /**
     * Created on the first setGameType call and reused afterwards, so the grid spacing is added to
     * the RecyclerView only once.
     */
    private GridSpaceItemDecoration gameTypeDecoration;

    /**
     * Parallel to menuTitle and to the cases of setOnMenuOnClick: index i supplies the icon, the
     * label and the click target of menu entry i.
     */
    private final int[] menuImages = {R.drawable.ic_menu_sign, R.drawable.ic_menu_try_play, R.drawable.ic_menu_coupon,
            R.drawable.ic_menu_card, R.drawable.ic_menu_market, R.drawable.ic_menu_point_exchange};
    /**
     * setMenuData loops over menuImages.length and reads menuTitle[i], so this array must be at
     * least as long as menuImages (six entries here).
     */
    private final String[] menuTitle = {"每日签到", "0元试玩", " 代金券 ", "超值购卡", "转游回收", "积分兑换"};

    /**
     * 推荐界面部分游戏分类标签
     */
    @Override
    public int[] getGameTypeMenuRes() {
        // Four entries, one for each getMenuInfo index 0 to 3 that setItemListData passes for the
        // quality, new, hot and super_game sections.
        return new int[]{R.drawable.ic_boutique, R.drawable.ic_new_game, R.drawable.ic_rank, R.drawable.ic_xia};
    }

    /**
     * Same four-entry order as getGameTypeMenuRes.
     */
    @Override
    public String[] getGameTypeTitle() {
        return new String[]{"精品手游", "新游尝鲜", "热门排行", "仙侠至尊榜"};
    }

    /**
     * Subtitles in the same order as the titles and icons.
     */
    @Override
    public String[] getGameTypeSubTitle() {
        return new String[]{"本周福利精品手游推荐", "新游上线 不容错过", "福利热游排行榜 等你来玩", "领略最美仙侠 成就八荒之巅"};
    }


    /**
     * Nine rows whose order is the position index that setItemListData switches on: 0 banner, 1
     * menu, 2 hot, 3 quality, 4 server, 5 new, 6 hot rank, 7 super_game, 8 category grid.
     */
    @Override
    public List<MultiTypeItem> getItemList() {

        // The layout id is the only thing that tells the rows apart, so positions 3, 5, 6 and 7
        // share one layout.
        List<MultiTypeItem> items = new ArrayList<>();
        items.add(new MultiTypeItem(R.layout.item_of_banner, ""));
        items.add(new MultiTypeItem(R.layout.view_common_recycler, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_hot, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_server, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_list_with_type_menu, ""));
        items.add(new MultiTypeItem(R.layout.item_of_game_type, ""));

        return items;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // Clearing the cache makes the next bind of the category row request the category list
        // again instead of reusing the old one.
        cateTypes = null;
    }

    @Override
    public void setItemListData(BaseHolder holder, int position, MultiTypeItem item) {
        // Each branch reads a different section of recommendData; the position must match the
        // entry in getItemList, or a row is bound with a layout it does not have.
        if (position == 0) {
            setBannerData(holder, recommendData.getBanner().getContent());
        } else if (position == 1) {//菜单
            setMenuData(holder);
        } else if (position == 2) {//热门
            setHotGameData(holder, recommendData.getRecommend().getContent());
        } else if (position == 3) {//精品

            // getMenuInfo(0) to getMenuInfo(3) follow the order of the four arrays above: 0
            // quality, 1 new, 2 hot, 3 super_game.
            setGameTypeDate(holder, getMenuInfo(0), recommendData.getQuality().getContent());
        } else if (position == 4) {//开服
            setGameOfOpenServer(holder, recommendData.getServer_plans().getContent());
        } else if (position == 5) {//新游
            setGameTypeDate(holder, getMenuInfo(1), recommendData.getNew_game().getContent());
        } else if (position == 6) {//热门排行
            setGameTypeDate(holder, getMenuInfo(2), recommendData.getHot().getContent());
        } else if (position == 7) {//仙侠至尊榜
            setGameTypeDate(holder, getMenuInfo(3), recommendData.getSuper_game().getContent());
        } else if (position == 8) {//游戏类型
            setGameType(holder);
        }
        // Only layouts that contain the arrow return a view here, so rows without it skip the
        // listener.
        ImageView imgMore = holder.getViewById(R.id.img_menu_more_arrow);
        if (imgMore != null) {
            // The listener is set again on every bind and replaces the previous one, so the
            // captured position always matches the current row.
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 6 carries a rank tab index: position 5 (new games) sends 0 and position
                    // 6 (hot) sends 1, which MainRecommendOfRankFragment selects as its new and
                    // hot tabs.
                    if (position == 5) {//新游排行榜
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(6);
                        eventMessage.setMsg(0);
                        EventBus.getDefault().post(eventMessage);
                    } else if (position == 6) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(6);
                        eventMessage.setMsg(1);
                        EventBus.getDefault().post(eventMessage);
                    } else if (position == 4 && !recommendData.getServer_plans().isDefaultTagId()) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(5);
                        eventMessage.setMsg(recommendData.getServer_plans().getTag_id());
                        EventBus.getDefault().post(eventMessage);
                    } else if (position == 3 && !recommendData.getQuality().isDefaultTagId()) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(5);
                        eventMessage.setMsg(recommendData.getQuality().getTag_id());
                        EventBus.getDefault().post(eventMessage);
                    }else if (position == 7 && !recommendData.getSuper_game().isDefaultTagId()) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(5);
                        eventMessage.setMsg(recommendData.getSuper_game().getTag_id());
                        EventBus.getDefault().post(eventMessage);
                    }

                }
            });
        }

    }

    /**
     * 设置游戏类型
     */
    private void setGameType(BaseHolder holder) {
        // Replaces the item's layout params with full width and wrap-content height before the
        // grid is filled.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);

        final RecyclerView rcv = holder.getViewById(R.id.rcv_game_type);
        final TextView tvTitle = holder.getViewById(R.id.tv_tip);
        // Four columns per row of category tags.
        rcv.setLayoutManager(RecyclerViewUtils.getGridLayoutManager(getActivity(), 4));

        // A guard on the field rather than on the view's decoration count: after the first bind,
        // later binds add no more spacing.
        if (gameTypeDecoration == null) {
            gameTypeDecoration = new GridSpaceItemDecoration(5, 5, 5, 5);
            rcv.addItemDecoration(gameTypeDecoration);
        }

        // A null cache, either initially or after initData, triggers a network request; otherwise
        // the cached list is shown at once with no request.
        if (cateTypes == null) {
            addRequest(new RequestTask.Builder<List<CateType>>(WanApi.HOT_GAME_TYPE)
                    .setRequestCallBack(new RequestCallBack<List<CateType>>() {
                        @Override
                        protected void onSuccess(List<CateType> data) {
                            cateTypes = data;
                            tvTitle.setVisibility(View.VISIBLE);
                            setHotTypeData(rcv, cateTypes);
                        }

                        @Override
                        protected void onError(ErrorRequest errorRequest) {
                            // On failure the tip is hidden, and cateTypes stays null, so the next
                            // bind of this row tries again.
                            tvTitle.setVisibility(View.GONE);
                        }
                    }).post());
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            setHotTypeData(rcv, cateTypes);
        }
    }

    /**
     * Builds a new adapter on every call and sets it on rcv, replacing any earlier one.
     */
    private void setHotTypeData(RecyclerView rcv, List<CateType> list) {
        QuickCommonAdapter adapter = new QuickCommonAdapter<CateType>(list) {
            @Override
            protected void bindData(BaseHolder holder, int position, final CateType item) {
                TextView tvTag = holder.getViewById(R.id.tv_tag);
                tvTag.setText(item.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag click posts code 5 with the category's id.
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(5);
                        eventMessage.setMsg(item.getId());
                        EventBus.getDefault().post(eventMessage);
                    }
                });
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_game_type_tag;
            }
        };
        rcv.setAdapter(adapter);
    }

    /**
     * 设置菜单
     */
    private void setMenuData(BaseHolder holder) {

        // Horizontal list of shortcut menu entries; the layout manager is set again on every bind.
        RecyclerView rcv = holder.getViewById(R.id.rcv_common);
        rcv.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(getContext()));
        // Adds the 15-unit divider only when the view has none yet, so repeated binds do not stack
        // dividers.
        if (rcv.getItemDecorationCount() == 0) {
            rcv.addItemDecoration(RecyclerViewUtils.getHorizontalDivider(15, getResources().getColor(R.color.default_background)));
        }
        // The menu list is rebuilt from the two parallel arrays on each bind; for example, i = 2
        // gives ic_menu_coupon with " 代金券 ".
        List<BaseMenu> menus = new ArrayList<>();
        for (int i = 0; i < menuImages.length; i++) {
            BaseMenu menu = new BaseMenu();
            menu.setImg(menuImages[i]);
            menu.setTitle(menuTitle[i]);
            menus.add(menu);
        }

        QuickCommonAdapter adapter = new QuickCommonAdapter<BaseMenu>(menus) {
            @Override
            protected void bindData(BaseHolder holder, final int position, BaseMenu menu) {

                ImageView img = holder.getViewById(R.id.img_menu);
                TextView tvTitle = holder.getViewById(R.id.tv_menu);
                img.setImageResource(menu.getImg());
                tvTitle.setText(menu.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position picks the target in setOnMenuOnClick.
                        setOnMenuOnClick(position);
                    }
                });
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_main_recommend_chosen_menu;
            }
        };
        rcv.setAdapter(adapter);
    }

    /**
     * Cases follow the menuImages and menuTitle order; entry 4 only shows a toast, and any
     * position above 5 does nothing.
     */
    private void setOnMenuOnClick(int position) {
        switch (position) {
            case 0:
                UserDailySignActivity.open(getActivity());
                break;
            case 1:
                UserTryPlayActivity.open(getActivity());
                break;
            case 2:
                UserCashCouponActivity.open(getActivity());
                break;
            case 3:
                ChargeBuyCardActivity.open(getActivity());
                break;
            case 4:
                ToastUtil.show("暂未开放");
                break;
            case 5:
                IntegralMarketActivity.open(getActivity());
                break;
        }
    }


    @Override
    public String getRequestTypeParam() {
        // Key for this tab's data, of the same form as the "tuijian-ranking" index that
        // MainRecommendOfRankFragment sends.
        return "tuijian-jingxuan";
    }
}
