/*
 * Shows one game's detail screen. The game id arrives as an intent extra, and initData posts a
 * detail request keyed by it. The success callback fills the header, the recommendation row and a
 * three-page tab pager from the response, while the menu grid is built from fixed arrays without
 * waiting for the request. The activity subscribes to the APK download manager in onCreate and
 * unsubscribes in onDestroy. Download events only update the download button once a successful
 * response has stored gameDetailInfo, and only for that game's package name.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.DownloadGameRecommendAdapter;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.adapter.WanBannerVideoAndImageAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameDetailData;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.MenuInfo;
import com.dramerix.btbox.divider.HorizontalItemDecoration;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.base.IDownloadSubscribe;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.SpUtil;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情
 *
 */
public class GameDetailActivity extends BaseActivity implements IDownloadSubscribe {
    /**
     * Intent extra key for the game id; initData reads it back with -1 as the default when the
     * extra is absent.
     */
    private static final String TAG_GAME_ID = "TAG_GAME_ID";

    public static void open(Context context, int gameInfoId) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(TAG_GAME_ID, gameInfoId);
        context.startActivity(intent);
    }

    /**
     * Opens the game id kept by LoginHelper at most once per stored preference flag. It returns
     * when the id is zero or negative or when the flag is already true. Otherwise it writes the
     * flag before opening, so every later call returns early.
     */
    public static void autoOpenDefaultGame(Context context){
        int gameId = LoginHelper.getInstance().getOpenGameId();
        if(gameId<=0){
            return;
        }
        boolean hasAutoOpen =(boolean) SpUtil.get("has_auto_open_default_game",false);
        if(hasAutoOpen){
            return;
        }
        SpUtil.put("has_auto_open_default_game",true);
        GameDetailActivity.open(context,gameId);
    }
    
    Banner banner;
    ImageView imgIcon;
    TextView tvGameName;
    TextView tvGameTag1;
    TextView tvGameTag2;
    TextView tvGameTag3;
    RatingBar rbGameScore;
    RecyclerView rcvGameMenu;
    TabLayout tabGameInfo;
    ViewPager viewPager;
    ViewPagerTabManager pagerTabManager;
    /**
     * Tab captions by position; onTabSelectStatus indexes this array with the tab position, so it
     * needs one entry for each of the three fragments built in setFragmentList.
     */
    String[] title = {"详情", "返利", "开服"};
    RecyclerView rcvGameLike;
    /**
     * menuRes, menuTitle and menuSubTitle are parallel arrays read with the same index in
     * getMenuList. The loop is bounded by menuRes.length, so the other two must be at least as
     * long. The index also decides which activity onMenuClick opens: 0, 1 or 2.
     */
    private static final int[] menuRes = {R.drawable.ic_menu_coupon_red, R.drawable.ic_recharge_red, R.drawable.ic_gift_red};
    private static final String[] menuTitle = {"代金券", "充值送", "礼包"};
    private static final String[] menuSubTitle = {"领取￥6~￥1000优惠", "福利多多等你来领", "超值大礼包等您拿"};
    LinearLayout lyGameService;
    TextView tvRecharge;

    private int gameId;
    TextView tvGameTag4;
    DownloadGameRecommendAdapter adapterLike;
    /**
     * Null until setGameInfo receives a non-null detail from a successful response;
     * handleDownloadStatus and onMenuClick both check for that.
     */
    private GameInfo gameDetailInfo;
    TextView tvDownload;
    ProgressBar pbDownload;
    StyleForViewDown styleForViewDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with removeSubscribe in onDestroy. Events that arrive before the detail has loaded
        // are dropped by the null check in handleDownloadStatus.
        ApkDownloadManger.getInstance().addSubscribe(this);
    }

    @Override
    public void handleDownloadStatus(DownloadInfo downloadInfo) {
        if (gameDetailInfo == null) return;
        if (downloadInfo.getTag().equals(gameDetailInfo.getPack_name())) {
            gameDetailInfo.setDownloadInfo(downloadInfo);
            styleForViewDown.setLoadStatus(gameDetailInfo);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    @Override
    public void setTopView() {
        topView = findView(R.id.view_game_top);
    }

    @Override
    public void initView() {
        banner = findView(R.id.banner);
        imgIcon = findView(R.id.img_game_icon);
        tvGameName = findView(R.id.tv_game_name);
        rbGameScore = findView(R.id.rb_game_score);
        tvGameTag1 = findView(R.id.tv_game_tag1);
        tvGameTag2 = findView(R.id.tv_game_tag2);
        tvGameTag3 = findView(R.id.tv_game_tag3);
        tvGameTag4 = findView(R.id.tv_game_big_tips);
        rcvGameMenu = findView(R.id.rcv_game_detail_menu);
        tabGameInfo = findView(R.id.tab_game_detail);
        viewPager = findView(R.id.vp_game_detail);
        rcvGameLike = findView(R.id.rcv_common);
        lyGameService = findViewAndSetOnClick(R.id.ly_game_detail_service);
        tvRecharge = findViewAndSetOnClick(R.id.tv_game_detail_recharge);

        tvDownload = findView(R.id.tv_game_download);
        pbDownload = findView(R.id.pb_game_download);


        rcvGameMenu.setLayoutManager(RecyclerViewUtils.getGridLayoutManager(this, 3));
        HorizontalItemDecoration itemDecoration = new HorizontalItemDecoration(10, 0);
        rcvGameMenu.addItemDecoration(itemDecoration);

        rcvGameLike.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(this));
        rcvGameLike.addItemDecoration(RecyclerViewUtils.getHorizontalDivider(10, 0));



        // Built in initView, so it already exists by the time gameDetailInfo can be non-null and
        // handleDownloadStatus gets past its check.
        styleForViewDown = new StyleForViewDown(tvDownload, pbDownload);


        setImgBackRes(R.drawable.ic_back_white);

        AppBarLayout appBarLayout = findViewById(R.id.abl_detail);
        // Placeholder text, hidden at first; setGameInfo replaces it with the game name, and the
        // offset listener fades it in.
        tvTitle.setText("游戏名");
        tvTitle.setAlpha(0);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int v = verticalOffset;
                if (verticalOffset < 0) {
                    v = -verticalOffset;
                }
                float f = 1;
                if (v < 300) {
                    f = v / 300f;
                }
                if (v < 150) {
                    setImgBackRes(R.drawable.ic_back_white);
                } else {
                    setImgBackRes(R.drawable.ic_back_black);
                }
                titleLayout.getBackground().mutate().setAlpha((int) (f * 255));
                tvTitle.setAlpha(f);
            }
        });
    }

    @Override
    public void setViewOnClick(int id) {
        if (id == R.id.ly_game_detail_service) {
            UserCustomerServiceActivity.open(activity);
        } else if (id == R.id.tv_game_detail_recharge) {
            ChargeCurrencyActivity.open(activity);
        }
    }


    /**
     * A null detail returns early and leaves gameDetailInfo as it was. Tag index 0 goes to the
     * big-tips view, and indexes 1 to 3 go to the three tag views.
     */
    private void setGameInfo(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }

        gameDetailInfo = gameInfo;
        tvTitle.setText(gameInfo.getGame_name());


        gameInfo.showGameIcon(imgIcon);
        gameInfo.showScore(rbGameScore);
        gameInfo.showName(tvGameName);
        gameInfo.showTags(tvGameTag4, 0);
        gameInfo.showTags(tvGameTag1, 1);
        gameInfo.showTags(tvGameTag2, 2);
        gameInfo.showTags(tvGameTag3, 3);

        setBanner(gameInfo.getScreenshot());


    }

    /**
     * No automatic looping. The banner is tied to this activity's lifecycle through the observer,
     * with a circle indicator for the pages.
     */
    private void setBanner(List<String> imageUrlList) {
        banner.setAdapter(new WanBannerVideoAndImageAdapter(imageUrlList))
                .addBannerLifecycleObserver(this)
                .isAutoLoop(false)
                .setIndicator(new CircleIndicator(this));
    }

    /**
     * Builds a new MenuInfo list on each call from the static arrays, so entries carry only title,
     * subtitle and icon.
     */
    private List<MenuInfo> getMenuList() {
        List<MenuInfo> list = new ArrayList<>();
        for (int i = 0; i < menuRes.length; i++) {
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setTitle(menuTitle[i]);
            menuInfo.setSubTitle(menuSubTitle[i]);
            menuInfo.setImg(menuRes[i]);
            list.add(menuInfo);
        }
        return list;
    }

    /**
     * packName falls back to an empty string while the detail has not loaded, so the menu still
     * opens its screens using only gameId. Positions other than 0 to 2 do nothing.
     */
    public void onMenuClick(int position) {
        String packName = "";
        if (gameDetailInfo != null) {
            packName = gameDetailInfo.getPack_name();
        }
        if (position == 0) {
            GameDetailMenuCashCouponActivity.open(activity, gameId, packName);
        } else if (position == 1) {
            GameDetailMenuChargeGiveActivity.open(activity, gameId, packName);
        } else if (position == 2) {
            GameDetailMenuGiftActivity.open(activity, gameId, packName);
        }
    }

    /**
     * Called from initData right after the request is posted, so the menu shows before any
     * response.
     */
    private void setGameMenu() {
        rcvGameMenu.setAdapter(new QuickCommonAdapter<MenuInfo>(getMenuList()) {
            @Override
            public int setLayoutId() {
                return R.layout.item_menu_of_game_info;
            }

            @Override
            protected void bindData(BaseHolder holder, int position, MenuInfo menuInfo) {
                TextView tvMsgNum = holder.getViewById(R.id.tv_menu_msg);
                TextView tvMenuTitle = holder.getViewById(R.id.tv_menu_title);
                TextView tvMenuSubTitle = holder.getViewById(R.id.tv_menu_sub_title);
                ImageView imgMenuIcon = holder.getViewById(R.id.img_menu_icon);

                int msgNum = menuInfo.getMsgNum();
                if (msgNum > 0) {
                    tvMsgNum.setText(String.valueOf(msgNum));
                    tvMsgNum.setVisibility(View.VISIBLE);
                } else {
                    tvMsgNum.setVisibility(View.GONE);
                }


                tvMenuTitle.setText(menuInfo.getTitle());
                tvMenuSubTitle.setText(menuInfo.getSubTitle());

                imgMenuIcon.setImageResource(menuInfo.getImg());


                // The listener is replaced on each bind and captures that bind's position, which
                // onMenuClick maps to a screen.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClick(position);
                    }
                });
            }


        });
    }

    /**
     * Builds the three tabs from the response. The info fragment gets the whole data, the rebate
     * fragment gets only the rebate text of the detail, and the open-server fragment gets the game
     * id. A new manager is created on each successful response.
     */
    private void setViewPagerData(GameDetailData detailData) {
        pagerTabManager = new ViewPagerTabManager(this, tabGameInfo, viewPager) {
            @Override
            public int setTabViewLayoutId() {
                return R.layout.item_tab_in_main_recommend_fragment;
            }

            @Override
            public List<Fragment> setFragmentList() {
                List<Fragment> list = new ArrayList<>();
                list.add(new GameDetailInfoFragment(detailData));
                list.add(new GameDetailRebateFragment(detailData.getDetail().getRebate_desc()));
                list.add(new GameDetailOpenServerFragment(gameId));
                return list;
            }

            @Override
            public void onTabSelectStatus(boolean isSelect, TabLayout.Tab tab) {
                View tabCustom = tab.getCustomView();
                if (null == tabCustom) {
                    return;
                }
                ImageView imgLine = tabCustom.findViewById(R.id.img_line);
                TextView tvTitleCustom = tabCustom.findViewById(R.id.tv_tab_text);
                imgLine.setVisibility(View.GONE);
                // Caption and underline are reset on every selection change: the line is hidden
                // first and then shown only for the selected tab.
                tvTitleCustom.setText(title[tab.getPosition()]);
                if (isSelect) {
                    imgLine.setVisibility(View.VISIBLE);
                } else {
                    imgLine.setVisibility(View.GONE);
                }

            }


        };
        pagerTabManager.setDate(getSupportFragmentManager());
    }

    /**
     * The first call creates and attaches the adapter; later calls swap the data into the existing
     * adapter instead of creating another one.
     */
    private void setGameLike(List<GameInfo> list) {
        if (adapterLike == null) {
            adapterLike = new DownloadGameRecommendAdapter(list);
            rcvGameLike.setAdapter(adapterLike);
        } else {
            adapterLike.setNewData(list);
        }
    }

    @Override
    public void initData() {
        // Falls back to -1 when the extra is missing, and that value is sent unchanged as app_id.
        gameId = getIntent().getIntExtra(TAG_GAME_ID, -1);

        addRequest(new RequestTask.Builder<GameDetailData>
                (WanApi.GAME_DETAIL)
                .setParam("app_id", gameId)
                .setRequestCallBack(new RequestCallBack<GameDetailData>() {
                    @Override
                    protected void onSuccess(GameDetailData data) {
                        // setGameInfo has to run before the setLoadStatus call below, because that
                        // call reads the gameDetailInfo it stores. This lets the button reflect
                        // the current download state without waiting for a download event.
                        if(data!=null){
                            setGameInfo(data.getDetail());
                            setGameLike(data.getRecommend());
                            setViewPagerData(data);



                            styleForViewDown.setLoadStatus(gameDetailInfo);
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        // Failures are only logged, so the screen keeps its placeholder title and
                        // empty views.
                        LogUtils.d("GameDetailActivity onError:" + error);
                    }
                }).post());
        setGameMenu();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApkDownloadManger.getInstance().removeSubscribe(this);
        // Releases every player held by GSYVideoManager when the screen is destroyed.
        GSYVideoManager.releaseAllVideos();
    }
}
