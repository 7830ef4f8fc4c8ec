/*
 * Hosts a two-tab pager: the downloading list and the installed list, each a UserDownloadFragment
 * built with its type. initView finds the tab layout and pager, and initData then hands both to a
 * ViewPagerTabManager, so the views must exist before the manager is built. The manager gets its
 * fragments, tab layout id and selection styling through the overridden methods, then setDate
 * attaches everything using the activity's fragment manager.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

public class UserDownloadActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerTabManager pagerTabManager;

    /**
     * Tab labels are looked up by tab position, so their order has to follow the fragment order in
     * setFragmentList: index 0 downloads, index 1 installed.
     */
    String [] title = {"下载中","已安装"};

    public static void open(Context activity) {
        Intent intent = new Intent(activity, UserDownloadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("我的下载");

        viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);

    }

    @Override
    public void initData() {
        pagerTabManager = new ViewPagerTabManager(activity,tabLayout,viewPager) {
            @Override
            public void onTabSelectStatus(boolean select, TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                // Tabs without a custom view are left as they are.
                if (tabView == null) {
                    return;
                }
                TextView tabText = tabView.findViewById(R.id.tv_tab_text);
                tabText.setText(title[tab.getPosition()]);
                // The selected tab's label is enlarged to 14 while the others use 12.
                if (select) {
                    tabText.setTextSize(14);
                } else {
                    tabText.setTextSize(12);
                }
            }

            @Override
            public List<Fragment> setFragmentList() {
                List<Fragment> fragments = new ArrayList<>();
                fragments.add(new UserDownloadFragment(UserDownloadFragment.TYPE_DOWNLOAD));
                fragments.add(new UserDownloadFragment(UserDownloadFragment.TYPE_INSTALLED));
                return fragments;
            }

            @Override
            public int setTabViewLayoutId() {
                return R.layout.item_tab_in_main_recommend_fragment;
            }
        };
        // The match setting is applied before setDate builds the pages and tabs.
        pagerTabManager.setTabLayoutMatch();
        pagerTabManager.setDate(getSupportFragmentManager());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_title_and_tab_viewpager;
    }
}
