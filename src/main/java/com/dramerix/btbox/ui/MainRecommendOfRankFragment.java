/*
 * Shows two ranking lists, new games and hot games, as swipeable tabs filled from one
 * RECOMMEND_BASE request with index "tuijian-ranking". The first successful load creates both
 * RankGameFragment pages and the tab manager; later loads, such as a swipe refresh that reruns
 * initData, only pass the new lists to the existing pages. Between onStart and onStop the fragment
 * listens on EventBus for code 6 messages whose Integer payload names a tab. The index is stored
 * in chosenTab, so a request that arrives before the tabs exist is applied when setDate builds
 * them.
 */
package com.dramerix.btbox.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.EventMessage;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.RecommendData;
import com.dramerix.btbox.helper.SwipeRefreshHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.ToastUtil;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainRecommendOfRankFragment extends BaseFragment {

    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerTabManager pagerTabManager;
    RecommendData recommendData;
    SwipeRefreshHelper refreshHelper;
    RankGameFragment rankNewGame, rankHotGame;
    /**
     * Tab labels, looked up by tab position in onTabSelectStatus; the order must match the pages
     * in setFragmentList (0 new, 1 hot).
     */
    String[] title = new String[]{"新游排行榜", "热游排行榜"};
    /** The tab of the last code-6 event, selected once the tabs exist. */
    int chosenTab;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_recommend_of_rank;
    }

    @Override
    public void initView() {
        viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);
        // A pull-to-refresh reloads everything through initData.
        refreshHelper = new SwipeRefreshHelper() {

            @Override
            public SwipeRefreshLayout getSwipeRefreshLayout() {
                return MainRecommendOfRankFragment.this.findView(R.id.srl_rank);
            }

            @Override
            public void doInRefresh() {
                MainRecommendOfRankFragment.this.initData();
            }
        };
    }

    @Override
    public void initData() {
        // On success the data is stored before setDate reads it; on error only a toast is shown,
        // and the pages keep whatever they showed before.
        addRequest(new RequestTask.Builder<RecommendData>(WanApi.RECOMMEND_BASE)
                .setParam("index", "tuijian-ranking")
                .setRequestCallBack(new RequestCallBack<RecommendData>() {
                    @Override
                    protected void onSuccess(RecommendData data) {
                        recommendData = data;
                        setDate();
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }

                    @Override
                    protected void onComplete() {
                        // Ends the refresh indicator after the request finishes.
                        refreshHelper.reFreshFinish();
                    }
                }).post());

    }


    /**
     * Needs recommendData to be set first. The first call builds the pages and tabs, and every
     * later call takes the else branch and refreshes the lists in place.
     */
    public void setDate() {
        List<GameInfo> gameInfoList = recommendData.getNew_game().getContent();
        // The list passed here is used only when the page is first created; later lists go through
        // update below.
        if (rankNewGame == null) {
            rankNewGame = new RankGameFragment(gameInfoList);
        }

        List<GameInfo> hotGameInfoList = recommendData.getHot().getContent();
        if (rankHotGame == null) {
            rankHotGame = new RankGameFragment(hotGameInfoList);
        }
        if (pagerTabManager == null) {
            pagerTabManager = new ViewPagerTabManager(getActivity(), tabLayout, viewPager) {
                @Override
                public List<Fragment> setFragmentList() {
                    List<Fragment> list = new ArrayList<>();
                    list.add(rankNewGame);
                    list.add(rankHotGame);
                    return list;
                }

                @Override
                public int setTabViewLayoutId() {
                    return R.layout.item_tab_in_main_recommend_fragment;
                }

                @Override
                public void onTabSelectStatus(boolean isSelect, TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    ImageView imgLine = customView.findViewById(R.id.img_line);
                    TextView title = customView.findViewById(R.id.tv_tab_text);
                    title.setText(MainRecommendOfRankFragment.this.title[tab.getPosition()]);
                    if (isSelect) {
                        title.setTextSize(14);
                        title.setTextColor(MainRecommendOfRankFragment.this.getResources().getColor(R.color.black));
                        imgLine.setVisibility(View.VISIBLE);
                    } else {
                        title.setTextSize(12);
                        title.setTextColor(MainRecommendOfRankFragment.this.getResources().getColor(R.color.text_unpick));
                        imgLine.setVisibility(View.GONE);
                    }
                }

            };
            // The fragment list is installed through the child fragment manager, and only then can
            // the remembered tab be selected.
            pagerTabManager.setTabLayoutMatch();
            pagerTabManager.setDate(getChildFragmentManager());
            // chosenTab is 0 unless a code 6 message arrived earlier, so the new-games tab is the
            // default.
            tabLayout.getTabAt(chosenTab).select();
        } else {
            rankNewGame.update(gameInfoList);
            rankHotGame.update(hotGameInfoList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // Other codes are ignored, as is any payload that is not an Integer.
        if (msg.getCode() == 6) {
            if (msg.getMsg() instanceof Integer) {
                int i = (int) msg.getMsg();
                chosenTab = i;
                // The index is always remembered, but it is applied now only if the tabs exist and
                // the index is below the tab count; otherwise setDate applies it later.
                if (tabLayout != null && tabLayout.getTabCount() > i) {
                    tabLayout.getTabAt(i).select();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the fragment is started, so messages posted while it is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
