/*
 * Shows the user's rebate application records on three tabs: all records, records awaiting payout,
 * and records already paid out. initData builds a ViewPagerTabManager once and gives it one
 * ChargeDeliverApplyRecordFragment per tab, a custom tab layout, and a callback that restyles a
 * tab's custom view when its selection changes.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

public class ChargeDeliverRecordActivity extends BaseActivity {
    ViewPagerTabManager pagerTabManager;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Starts the record list. No extras are needed because each tab's fragment carries its own
     * type.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ChargeDeliverRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Tab labels indexed by tab position. Entry i must describe the i-th fragment returned by
     * setFragmentList.
     */
    String[] title = {"全部", "待发放", "已发放"};
    @Override
    public void initView() {
        setTitle("申请记录");
        viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);
    }

    @Override
    public void initData() {
        // The manager is built only once, so a repeated initData call does not attach a second set
        // of pages.
        if (pagerTabManager == null) {
            pagerTabManager = new ViewPagerTabManager(activity, tabLayout, viewPager) {
                @Override
                public List<Fragment> setFragmentList() {
                    List<Fragment> pagerFragmentList = new ArrayList<>();
                    // The types follow the order of the title array.
                    pagerFragmentList.add(new ChargeDeliverApplyRecordFragment(ChargeDeliverApplyRecordFragment.TYPE_ALL));
                    pagerFragmentList.add(new ChargeDeliverApplyRecordFragment(ChargeDeliverApplyRecordFragment.TYPE_APPLYING));
                    pagerFragmentList.add(new ChargeDeliverApplyRecordFragment(ChargeDeliverApplyRecordFragment.TYPE_PASS));
                    return pagerFragmentList;
                }

                @Override
                public void onTabSelectStatus(boolean isSelect, TabLayout.Tab tab) {
                    // A tab without a custom view is left unstyled.
                    View view = tab.getCustomView();
                    if (view == null) return;
                    ImageView img_tips = view.findViewById(R.id.img_tips);
                    TextView tv_tab_text = view.findViewById(R.id.tv_tab_text);
                    // The label is set again on every status change. For example, the tab at
                    // position 2 always shows title[2].
                    tv_tab_text.setText(title[tab.getPosition()]);
                    // The selected tab shows the tips image and bold text. An unselected tab hides
                    // the image with GONE, so it takes no space, and uses the normal typeface.
                    // Both states use text size 12.
                    if (isSelect) {
                        img_tips.setVisibility(View.VISIBLE);
                        tv_tab_text.setTextSize(12);
                        tv_tab_text.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        img_tips.setVisibility(View.GONE);
                        tv_tab_text.setTextSize(12);
                        tv_tab_text.setTypeface(Typeface.DEFAULT);
                    }
                }

                @Override
                public int setTabViewLayoutId() {
                    return R.layout.item_tab_in_mine_recharge_activity;
                }
            };
            // Applied before setDate hands over the fragment manager.
            pagerTabManager.setTabLayoutMatch();
            pagerTabManager.setDate(getSupportFragmentManager());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_welfare;
    }
}
