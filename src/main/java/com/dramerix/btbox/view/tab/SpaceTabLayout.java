/*
 * Shows a horizontal row of equal-width text tabs bound to a ViewPager of fragments. initialize
 * installs an adapter over the given fragments, builds one TextView per fragment titled from
 * TITLES, and listens for page changes. A tab click only moves the pager; the page change that
 * follows recolors the tabs and notifies the OnMenuSelectListener. Clicks do nothing until
 * initialize has run, because choosePage ignores them while viewPager is null.
 */
package com.dramerix.btbox.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.btbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部标签栏：一排文字标签，对应 MainActivity 的四个页面，选中的标签用主题色
 */
public class SpaceTabLayout extends LinearLayout {
    /**
     * Indexed by page position, so initialize supports at most four fragments.
     */
    private static final String[] TITLES = {"首页", "分类", "福利", "我的"};

    private final List<TextView> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private OnMenuSelectListener onMenuSelect;

    public interface OnMenuSelectListener {
        void onSelect(int position);
    }

    public SpaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The adapter's default behaviour hands each page setUserVisibleHint, which BaseFragment
     * waits for before loading; the primary page gets true.
     */
    public void initialize(ViewPager viewPager, FragmentManager fm, final List<Fragment> fragments) {
        this.viewPager = viewPager;
        // A limit equal to the page count keeps every fragment's view alive, instead of destroying
        // pages two or more positions away.
        viewPager.setOffscreenPageLimit(fragments.size());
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
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
                if (onMenuSelect != null) {
                    onMenuSelect.onSelect(position);
                }
            }
        });
        // Clearing first lets initialize rebuild the row without keeping tabs from an earlier
        // call.
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < fragments.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePage(position);
                }
            });
            // A width of 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // The listener fires only on later page changes, so the current page's tab is colored
        // here.
        showSelected(viewPager.getCurrentItem());
    }

    public void choosePage(int position) {
        if (viewPager != null) {
            // false jumps to the page without the slide animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    public void setOnMenuSelect(OnMenuSelectListener onMenuSelect) {
        this.onMenuSelect = onMenuSelect;
    }

    private void showSelected(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == position ? R.color.theme : R.color.text_unpick));
        }
    }
}
