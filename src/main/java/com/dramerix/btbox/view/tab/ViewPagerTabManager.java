/*
 * Links a Material TabLayout to a ViewPager for a subclass that supplies the fragments, the layout
 * of each tab, and how a tab looks when selected or not. setDate builds the pages and lets
 * TabLayout create one tab per page. It then swaps each tab's view for the subclass layout and
 * keeps the tabs' look in step with selection.
 */
package com.dramerix.btbox.view.tab;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * TabLayout + ViewPager：子类给出页面、标签布局和选中样式
 */
public abstract class ViewPagerTabManager {
    private final TabLayout tabLayout;
    private final ViewPager viewPager;

    public ViewPagerTabManager(Context context, TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Called once per setDate; the order of the returned list is the page and tab order.
     */
    public abstract List<Fragment> setFragmentList();

    /**
     * Layout of each tab's custom view.
     */
    public abstract int setTabViewLayoutId();

    public abstract void onTabSelectStatus(boolean isSelect, TabLayout.Tab tab);

    /**
     * 标签平分TabLayout宽度
     */
    public void setTabLayoutMatch() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * The adapter's default behaviour hands each page setUserVisibleHint, which BaseFragment
     * waits for before loading; the primary page gets true. Every page is kept alive, so a
     * page shown again keeps its list.
     */
    public void setDate(FragmentManager fm) {
        final List<Fragment> fragments = setFragmentList();
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOffscreenPageLimit(fragments.size());
        // Must follow setAdapter, because TabLayout creates its tabs from the adapter's page
        // count.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(setTabViewLayoutId());
            // The selection listener is added after this loop, so each tab's initial look is set
            // here.
            onTabSelectStatus(tab.isSelected(), tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabSelectStatus(true, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                onTabSelectStatus(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
