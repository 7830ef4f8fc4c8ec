/*
 * Shows the four recommend tabs in a ViewPager with a TabLayout, built by ViewPagerTabManager from
 * a list of child fragments whose order matches the title array. Each tab uses a custom view whose
 * text size and tip image change with selection. While the fragment is started it is registered
 * with EventBus, and it switches to the rank tab when a message with code 6 and an Integer payload
 * arrives.
 */
package com.dramerix.btbox.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.EventMessage;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的推荐页面
 */
public class MainRecommendFragment extends BaseFragment {
    ViewPagerTabManager pagerTabManager;
    TabLayout tabLayout;
    /**
     * Tab titles by position; they must keep the same order and count as the fragment list below.
     */
    String[] title = {"精选", "仙侠", "卡牌", "排行榜"};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_recommend;
    }

    @Override
    public void initView() {
        ViewPager viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);
        pagerTabManager = new ViewPagerTabManager(getContext(), tabLayout, viewPager) {

            @Override
            public List<Fragment> setFragmentList() {
                // List order sets the tab positions: chosen 0, MainRecommendOfXianFragment 1, card
                // 2, rank 3.
                List<Fragment> fragmentList = new ArrayList<>();
                fragmentList.add(new MainRecommendOfChosenFragment());
                fragmentList.add(new MainRecommendOfXianFragment());
                fragmentList.add(new MainRecommendOfCardFragment());
                fragmentList.add(new MainRecommendOfRankFragment());
                return fragmentList;
            }

            @Override
            public int setTabViewLayoutId() {
                return R.layout.item_tab_in_main_recommend_fragment;
            }

            @Override
            public void onTabSelectStatus(boolean isSelect, TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }
                ImageView tips = view.findViewById(R.id.img_tips);
                TextView title = view.findViewById(R.id.tv_tab_text);
                // The title is looked up by the tab's position, so a position past the array's end
                // would throw.
                title.setText(MainRecommendFragment.this.title[tab.getPosition()]);
                // The selected tab shows the tip image at text size 18; the others hide it and use
                // size 12.
                if (isSelect) {
                    tips.setVisibility(View.VISIBLE);
                    title.setTextSize(18);
                } else {
                    tips.setVisibility(View.GONE);
                    title.setTextSize(12);
                }
            }
        };
        pagerTabManager.setDate(getChildFragmentManager());
    }

    /**
     * Left empty because each child fragment loads its own data.
     */
    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        switch (message.getCode()) {
            case 6:
                // Only an Integer payload switches the tab; its value is not used.
                if (message.getMsg() instanceof Integer) {
                    if (tabLayout != null) {
                        // Index 3 is the rank fragment, the fourth one added to the pager.
                        tabLayout.getTabAt(3).select();
                    }
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events reach this fragment only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
