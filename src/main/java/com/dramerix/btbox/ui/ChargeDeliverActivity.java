/*
 * Shows the recharge-bonus page as two tabs over a ViewPager, each holding a
 * ChargeDeliverGameFragment of a different type, and open starts it only when isLogin(context)
 * reports the user is logged in. initView finds the pager and tab bar, then initData builds the
 * tab manager once, giving it the custom tab layout, the selected and unselected tab styling and
 * the fragment list.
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
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值送活动
 */
public class ChargeDeliverActivity extends BaseActivity {
    /**
     * Titles by tab index; their order must match the fragment list built in setFragmentList.
     */
    String[] title = new String[]{"重磅推荐","我在玩的"};
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerTabManager pagerTabManager;

    public static void open(Context context){
        if (!LoginHelper.getInstance().isLogin(context)){
            return;
        }
        context.startActivity(new Intent(context,ChargeDeliverActivity.class));
    }

    @Override
    public void initView() {
        setTitle("充值送");
        viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);
    }

    @Override
    public void initData() {
        setDate();
    }

    public void setDate(){
        // Built only once, so repeated calls do not add a second set of fragments.
        if (pagerTabManager == null){
            //初始化tab,viewPager
            pagerTabManager = new ViewPagerTabManager(activity,tabLayout, viewPager) {
                @Override
                public int setTabViewLayoutId() {
                    return R.layout.item_tab_in_mine_recharge_activity;
                }

                @Override
                public void onTabSelectStatus(boolean select, TabLayout.Tab tab) {
                    View tabView = tab.getCustomView();
                    // A tab without a custom view has nothing to style.
                    if (tabView == null){
                        return;
                    }
                    ImageView img = tabView.findViewById(R.id.img_tips);
                    TextView tvTitle = tabView.findViewById(R.id.tv_tab_text);

                    int pos = tab.getPosition();
                    // The title is looked up by tab position, so there must be as many titles as
                    // fragments, here two.
                    tvTitle.setText(title[pos]);
                    // A selected tab shows its tip image in 14 bold text; an unselected one hides
                    // it and uses 12 regular text.
                    if (select){//选中
                        img.setVisibility(View.VISIBLE);
                        tvTitle.setTextSize(14);
                        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    }else {//未选中
                        img.setVisibility(View.GONE);
                        tvTitle.setTextSize(12);
                        tvTitle.setTypeface(Typeface.DEFAULT);
                    }
                }

                @Override
                public List<Fragment> setFragmentList() {
                    List<Fragment> fragmentList = new ArrayList<>();
                    // The types pair with the titles at the same index.
                    fragmentList.add(new ChargeDeliverGameFragment(ChargeDeliverGameFragment.TYPE_RECOMMEND));
                    fragmentList.add(new ChargeDeliverGameFragment(ChargeDeliverGameFragment.TYPE_MINE));
                    return fragmentList;
                }
            };
            pagerTabManager.setTabLayoutMatch();

            // Fragments are attached through this activity's support fragment manager.
            pagerTabManager.setDate(getSupportFragmentManager());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_welfare;
    }
}
