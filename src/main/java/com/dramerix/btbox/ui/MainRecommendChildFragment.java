/*
 * Base for the recommend tabs. It posts one request to WanApi.RECOMMEND_BASE using the subclass's
 * index parameter and keeps the reply in recommendData. The reply is shown in a RecyclerView whose
 * fixed rows come from getItemList and are bound by the subclass's setItemListData. Subclasses
 * fill rows through the shared helpers for the banner, the hot game, a menu-headed game list and
 * the open-server list, and supply the menu icons and texts that getMenuInfo combines. A pull
 * reruns initData, and pulling is enabled only while the list rests at its first item. initView
 * must run before any request completes, because the completion callback uses refreshHelper.
 */
package com.dramerix.btbox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.DownloadGameAdapter;
import com.dramerix.btbox.adapter.MultiTypeAdapter;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.adapter.WanBannerAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.MenuInfo;
import com.dramerix.btbox.bean.MultiTypeItem;
import com.dramerix.btbox.bean.OpenServer;
import com.dramerix.btbox.bean.RecommendData;
import com.dramerix.btbox.divider.HorizontalItemDecoration;
import com.dramerix.btbox.divider.MultiTypeItemDecoration;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.base.IDownloadSubscribe;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.helper.SwipeRefreshHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * 首页推荐下的子Fragment的基类
 */
public abstract class MainRecommendChildFragment extends BaseFragment {
    /**
     * Pull-to-refresh container; the scroll listener below turns its enabled flag on and off.
     */
    SwipeRefreshLayout refreshLayout;
    SwipeRefreshHelper refreshHelper;
    RecyclerView recyclerView;
    /**
     * Created on the first successful load only; later loads reuse it and just rebind.
     */
    MultiTypeAdapter multiTypeAdapter;
    /**
     * Latest reply, read by every row bind; it is assigned before the adapter is created, so rows
     * never bind without data.
     */
    RecommendData recommendData;
    /**
     * Download button state for the hot-game row, created on that row's first bind; hotSubscribe
     * is the matching download listener.
     */
    StyleForViewDown hotStyleForViewDown;
    IDownloadSubscribe hotSubscribe;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_recommend_of_chlid;
    }

    @Override
    public void initView() {
        //初始化下拉刷新
        refreshLayout = findView(R.id.srl_main_recommend);
        //初始化RecyclerView
        recyclerView = findView(R.id.rcv_common);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast relies on the layout manager set above being a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // Only a settled list changes the flag. At rest with item 0 as the first visible
                // item, pull-to-refresh is enabled; at rest anywhere lower it is disabled, so a
                // downward swipe scrolls the list instead of refreshing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (position == 0) {//滚动到顶
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });
        // Dividers between rows use the background colour. Row 0 is marked as a match-parent item.
        MultiTypeItemDecoration decoration = new MultiTypeItemDecoration(15, getResources().getColor(R.color.default_background));

        decoration.setMatchParentItem(0);
        decoration.setFirstDividerVisible(true);
        // Only the index "tuijian-jingxuan" also marks rows 1 and 8. getRequestTypeParam must not
        // return null here, since equals is called on its result.
        if (getRequestTypeParam().equals("tuijian-jingxuan")) {
            decoration.setMatchParentItem(1);
            decoration.setMatchParentItem(8);
        }
        recyclerView.addItemDecoration(decoration);
        //初始化刷新开关
        refreshHelper = new SwipeRefreshHelper() {
            @Override
            public SwipeRefreshLayout getSwipeRefreshLayout() {
                return refreshLayout;
            }

            @Override
            public void doInRefresh() {
                initData();
            }
        };
    }

    @Override
    public void initData() {
        // Posts the request through addRequest with the subclass's index parameter, e.g.
        // "tuijian-card" for the card tab.
        addRequest(new RequestTask.Builder<RecommendData>(WanApi.RECOMMEND_BASE)
                .setParam("index", getRequestTypeParam())
                .setRequestCallBack(new RequestCallBack<RecommendData>() {
                    @Override
                    protected void onSuccess(RecommendData recommendData) {
                        MainRecommendChildFragment.this.recommendData = recommendData;
                        setDate();
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        // On error only a toast is shown; recommendData and the rows keep their
                        // previous content.
                        ToastUtil.show(error.getMsg());
                    }

                    @Override
                    protected void onComplete() {
                        // Stops the refresh indicator once the request has ended.
                        refreshHelper.reFreshFinish();
                    }
                }).post());
    }

    /**
     * The first load creates the adapter over getItemList's fixed rows, and its bindData forwards
     * to setItemListData. Later loads keep the same rows and only call notifyDataSetChanged, so
     * each row rebinds against the new recommendData.
     */
    private void setDate(){
        if (multiTypeAdapter == null) {
            multiTypeAdapter = new MultiTypeAdapter(getItemList()) {
                @Override
                protected void bindData(BaseHolder baseHolder, int position, MultiTypeItem itemEntity) {
                    setItemListData(baseHolder, position, itemEntity);
                }
            };
            recyclerView.setAdapter(multiTypeAdapter);
        } else {
            multiTypeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取未该游戏列表的数据
     */
    public abstract List<MultiTypeItem> getItemList();

    /**
     *  设置循环列表的数据
     */
    public abstract void setItemListData(BaseHolder holder, int position, MultiTypeItem item);

    /**
     * 获取请求的数据参数
     */
    public abstract String getRequestTypeParam();



    /**
     * 循环列表头部的数据获取
     */
    public void setBannerData(BaseHolder holder, List<GameInfo> dates){
        ((Banner) holder.getViewById(R.id.banner))
                .setAdapter(new WanBannerAdapter(dates))

                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(getActivity()))
                .setBannerGalleryEffect(10, 10);
    }

    /**
     * 获取游戏分类的设置数据
     */
    public abstract int[] getGameTypeMenuRes();

    public abstract String[] getGameTypeTitle();

    public abstract String[] getGameTypeSubTitle();

    /**
     * Builds the menu header for a position from the three subclass arrays. It returns null once
     * position reaches the length of the icon array: with three icons, positions 0 to 2 give a
     * MenuInfo and 3 gives null. The title and subtitle arrays must be at least as long as the
     * icon array.
     */
    public MenuInfo getMenuInfo(int position) {
        if (getGameTypeMenuRes().length > position) {
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setImg(getGameTypeMenuRes()[position]);
            menuInfo.setTitle(getGameTypeTitle()[position]);
            menuInfo.setSubTitle(getGameTypeSubTitle()[position]);
            return menuInfo;
        } else {
            return null;
        }
    }

    /**
     * 设置分类游戏表的数据
     */
    public void setGameTypeDate(BaseHolder holder, MenuInfo menuInfo, List<GameInfo> gameList) {
        // A null or empty list returns before any view is touched, so a recycled row keeps its
        // earlier content. Otherwise menuInfo must be non-null, since its fields are read next.
        if (gameList == null || gameList.size() ==0) return;
        ImageView icon = holder.getViewById(R.id.img_menu_icon);
        TextView title = holder.getViewById(R.id.tv_menu_title);
        TextView subTitle = holder.getViewById(R.id.tv_menu_sub_title);
        icon.setImageResource(menuInfo.getImg());
        title.setText(menuInfo.getTitle());
        subTitle.setText(menuInfo.getSubTitle());

        TextView tag1 = holder.getViewById(R.id.tv_game_tag1);
        TextView tag2 = holder.getViewById(R.id.tv_game_tag2);
        TextView tag3 = holder.getViewById(R.id.tv_game_tag3);
        // All three tag views get the same light rounded background, with the default background
        // colour as text colour.
        int tagColor = getResources().getColor(R.color.default_background);
        tag1.setBackgroundResource(R.drawable.shape_white_light_conner_8);//设置背景
        tag2.setBackgroundResource(R.drawable.shape_white_light_conner_8);
        tag3.setBackgroundResource(R.drawable.shape_white_light_conner_8);
        tag1.setTextColor(tagColor);
        tag2.setTextColor(tagColor);
        tag3.setTextColor(tagColor);

        // The first game is shown as the large card with a background image; the rest fill the
        // inner list below.
        GameInfo gameInfo = gameList.get(0);

        gameInfo.showGameBg(holder.getViewById(R.id.img_game_bg));
        gameInfo.showGameIcon(holder.getViewById(R.id.img_game_icon));
        gameInfo.showName(holder.getViewById(R.id.tv_game_name));

        // Tag index 0 goes to the activity view, and indexes 1 to 3 go to the three tag views.
        gameInfo.showTags(holder.getViewById(R.id.tv_game_activity), 0);
        gameInfo.showTags(tag1, 1);
        gameInfo.showTags(tag2, 2);
        gameInfo.showTags(tag3, 3);

        holder.getViewById(R.id.ry_game_with_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the card opens the first game's detail page by app id.
                openGameDetail(gameInfo.getApp_id());
            }
        });

        // The inner list gets every game after the first: five games give four rows, and a single
        // game gives an empty sublist. A new adapter is set on each bind.
        List<GameInfo> dates = gameList.subList(1, gameList.size());
        RecyclerView recyclerView = holder.getViewById(R.id.rcv_game_of_menu_type);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
        recyclerView.setAdapter(new DownloadGameAdapter(dates));

    }

    /**
     * 设置热门游戏的数据
     */
    public void setHotGameData(BaseHolder holder, List<GameInfo> gameList){
        // Only the first game of the list is shown; a null or empty list returns and leaves the
        // row unchanged.
        if (gameList == null || gameList.size() <= 0) return;
        GameInfo gameInfo = gameList.get(0);
        // The download button, progress bar and subscription are set up only on the first bind and
        // stay tied to the views from that bind; every bind shows the game of that bind on them.
        if (hotStyleForViewDown == null) {
            TextView download = holder.getViewById(R.id.tv_game_download);
            ProgressBar progressBar = holder.getViewById(R.id.pb_game_download);
            hotStyleForViewDown = new StyleForViewDown(download, progressBar);
            hotSubscribe = new IDownloadSubscribe() {
                @Override
                public void handleDownloadStatus(DownloadInfo downloadInfo) {
                    // Download events for other games are ignored. An event applies only when its
                    // tag equals the package name of the game the button shows.
                    GameInfo hotGame = hotStyleForViewDown.gameInfo;
                    if (downloadInfo != null && hotGame.getPack_name().equals(downloadInfo.getTag())) {
                        hotGame.setDownloadInfo(downloadInfo);
                        hotStyleForViewDown.setLoadStatus(hotGame);
                    }
                }
            };
            // The subscriber stays registered with the download manager singleton until onDestroy
            // removes it.
            ApkDownloadManger.getInstance().addSubscribe(hotSubscribe);
        }
        // Every bind puts the download state of this bind's game on the button.
        hotStyleForViewDown.setLoadStatus(gameInfo);

        ImageView icon = holder.getViewById(R.id.img_game_icon);
        TextView name = holder.getViewById(R.id.tv_game_name);
        RatingBar ratingBar = holder.getViewById(R.id.rb_game_score);
        TextView tips = holder.getViewById(R.id.tv_hot_game_tips);
        TextView tag1 = holder.getViewById(R.id.tv_game_tag1);
        TextView tag2 = holder.getViewById(R.id.tv_game_tag2);
        TextView tag3 = holder.getViewById(R.id.tv_game_tag3);
        // The star rating takes the game's game_level value directly.
        ratingBar.setRating(gameInfo.getGame_level());
        gameInfo.showName(name);
        gameInfo.showGameIcon(icon);
        gameInfo.showMark(tips);
        gameInfo.showTags(tag1, 1);
        gameInfo.showTags(tag2, 2);
        gameInfo.showTags(tag3, 3);
        // Tapping anywhere on the row opens this game's detail page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailActivity.open(getContext(),  gameInfo.getApp_id());
            }
        });
    }

    /**
     * 开服列表
     */
    public void setGameOfOpenServer(BaseHolder holder, List<GameInfo> gameInfoList) {
        // The row is set to full width and content height before its views are filled.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
        TextView num = holder.getViewById(R.id.tv_game_server_open_num);
        // The header count comes from total_server_plans in the stored reply, not from the size of
        // gameInfoList.
        num.setText(recommendData.getServer_plans().getTotal_server_plans() +"");
        RecyclerView recyclerView = holder.getViewById(R.id.rcv_game_of_server);
        // Each bind sets a new horizontal layout manager and, below, a new adapter on the inner
        // list.
        recyclerView.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(getActivity()));
        // The divider is added once to each inner list, so repeated binds of the same list never
        // stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            HorizontalItemDecoration serverDecoration = RecyclerViewUtils.getHorizontalDivider(10, getResources().getColor(R.color.default_background));
            serverDecoration.setLastDividerVisible(false);
            serverDecoration.setFirstDividerVisible(false);
            recyclerView.addItemDecoration(serverDecoration);
        }
        recyclerView.setAdapter(new QuickCommonAdapter<GameInfo>(gameInfoList) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_game_open_server;
            }

            @Override
            protected void bindData(BaseHolder holder, int position, GameInfo item) {
                // Null games are skipped, and their recycled views are left as they were.
                if (item == null){
                    return;
                }
                item.showName(holder.getViewById(R.id.tv_game_name));
                item.showGameIcon(holder.getViewById(R.id.img_game_icon));
                OpenServer server = item.getServer_plan();
                // Without a server plan the time and activity texts are left untouched, so a
                // recycled view can still show another game's values.
                if (server != null){
                    String strOpenTime = server.getOpen_time();
                    // When a date is present, the date and a space go before the time, giving "D
                    // T" for date D and time T; otherwise only the time is shown.
                    if (!TextUtils.isEmpty(server.getOpen_date())){
                        strOpenTime = server.getOpen_date() +" "+ server.getOpen_time();
                    }

                    String activity = server.getTitle();
                    TextView tvActivity = holder.getViewById(R.id.tv_game_activity);
                    TextView tvOpenTime = holder.getViewById(R.id.tv_game_server_open_time);
                    tvOpenTime.setText(strOpenTime);
                    tvActivity.setText(activity);
                }

                // The listener is replaced on each bind, so a click opens the game bound at that
                // moment.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGameDetail(item.getApp_id());
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, from the shared download manager, the hot-game subscriber added in
        // setHotGameData.
        ApkDownloadManger.getInstance().removeSubscribe(hotSubscribe);
    }

    /**
     * Opens the detail page for the given app id; the menu and open-server rows call this from
     * their click listeners.
     */
    public void openGameDetail(int appId) {
        GameDetailActivity.open(getContext(), appId);
    }
}
