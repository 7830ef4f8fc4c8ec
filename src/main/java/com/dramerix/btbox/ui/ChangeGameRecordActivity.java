/*
 * Shows a two-tab record page, each tab holding its own ChangeGameRecordFragment. open() starts it
 * only for a logged-in user. initView finds the tab layout and pager, and initData then hands both
 * to a ViewPagerTabManager. The manager is configured through three overrides: the fragment list,
 * the tab item layout, and a selection callback that styles each tab's text.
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
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

public class ChangeGameRecordActivity extends BaseActivity {

    ViewPagerTabManager pagerTabManager;
    TabLayout tabLayout;
    ViewPager viewPager;
    int appId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_common_title_and_tab_viewpager;
    }

    /**
     * Returns without starting anything when LoginHelper reports no login for this context.
     */
    public static void open(Context context){
        if (!LoginHelper.getInstance().isLogin(context)){
            return;
        }
        Intent intent = new Intent(context,ChangeGameRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("转游点记录");
        viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);
    }

    @Override
    public void initData() {
        // Uses the tabLayout and viewPager fields that initView assigned, so those views must
        // already be found when this runs.
        pagerTabManager = new ViewPagerTabManager(activity,tabLayout,viewPager) {
            @Override
            public List<Fragment> setFragmentList() {
                List<Fragment> fragmentList = new ArrayList<>();
                // The list order fixes the tab positions: the apply page is at position 0 and the
                // record page at position 1, matching the labels chosen in onTabSelectStatus.
                fragmentList.add(new ChangeGameRecordFragment(ChangeGameRecordFragment.TYPE_APPLY));
                fragmentList.add(new ChangeGameRecordFragment(ChangeGameRecordFragment.TYPE_RECORD));
                return fragmentList;
            }

            @Override
            public int setTabViewLayoutId() {
                return R.layout.item_tab_in_main_recommend_fragment;
            }

            @Override
            public void onTabSelectStatus(boolean isSelected, TabLayout.Tab tab) {
                // A tab with no custom view is left untouched.
                View tabView = tab.getCustomView();
                if(tabView == null){
                    return;
                }
                TextView tvTabText = tabView.findViewById(R.id.tv_tab_text);
                // The label is rewritten on every call from the position alone: 0 gets the first
                // label and any other position gets the second.
                tvTabText.setText(tab.getPosition() == 0 ? "申请":"流水");
                // TextView.setTextSize(float) is in sp, so the selected tab reads 14sp and the
                // others 12sp.
                if (isSelected){
                    tvTabText.setTextSize(14);
                }else {
                    tvTabText.setTextSize(12);
                }
            }
        };

        pagerTabManager.setTabLayoutMatch();
        pagerTabManager.setDate(getSupportFragmentManager());
    }

}
