/*
 * Lists an app's article categories as tabs. initData reads the app id and posts
 * ARTICLE_CATE_TYPE. setDate then builds one ArticleListFragment per category, in reply order, and
 * hands them to a ViewPagerTabManager that ties the tab strip to the pager. Each tab's text comes
 * from the category at the same position, so the fragment list and cateTypes must keep the same
 * order.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.CateType;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.SizeUtils;
import com.dramerix.btbox.utils.ToastUtil;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 资讯攻略分类列表
 */
public class ArticleListActivity extends BaseActivity {
    private static final String TAG_APP_ID = "TAG_APP_ID";

    TabLayout tabLayout;
    ViewPager viewPager;

    ViewPagerTabManager pagerTabManager;
    int appId;
    public static void open(Context context,int appId){
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra(TAG_APP_ID,appId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("资讯攻略");
        viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);
        // Replaces the pager's layout params with match-parent size and a 15dp top margin. This
        // uses LinearLayout params, so it expects the pager's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(15),0,0);
        viewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        appId = getIntent().getIntExtra(TAG_APP_ID, -1);
        // Without an app id the screen stays empty: no request is sent and no message is shown.
        if (appId == -1) {
            return;
        }
        addRequest(new RequestTask.Builder<List<CateType>>(WanApi.ARTICLE_CATE_TYPE)
                .setParam("app_id",appId)
                .setRequestCallBack(new RequestCallBack<List<CateType>>() {
                    @Override
                    protected void onSuccess(List<CateType> cateTypes) {
                        // A null reply builds no tabs, while an empty list builds a manager with
                        // no fragments.
                        if (cateTypes != null){
                            setDate(cateTypes);
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        ToastUtil.show(error.getMsg());
                    }
                }).post());
    }


    private void setDate(List<CateType> cateTypes){
        final List<Fragment>fragmentList=new ArrayList<>();
        for (CateType cateType : cateTypes) {
            fragmentList.add(new ArticleListFragment(cateType.getId(),appId));
        }
        // The anonymous subclass supplies the fragments, the custom tab layout and the per-tab
        // styling. setTabLayoutMatch and setDate below can only run once it exists.
        pagerTabManager = new ViewPagerTabManager(activity, tabLayout, viewPager) {
            @Override
            public List<Fragment> setFragmentList() {
                return fragmentList;
            }

            @Override
            public void onTabSelectStatus(boolean isSelect, TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                // Tabs without a custom view are left unstyled.
                if (customView == null) {
                    return;
                }
                ImageView imgLine = customView.findViewById(R.id.img_line);
                imgLine.setVisibility(View.GONE);
                TextView tvTabText = customView.findViewById(R.id.tv_tab_text);
                // The text is set again on each status change from the category at the tab's
                // position, e.g. the third tab shows cateTypes.get(2).getName().
                tvTabText.setText(cateTypes.get(tab.getPosition()).getName());
                // A selected tab shows the underline with size 14 black text, overriding the GONE
                // set just above. An unselected tab hides it and uses size 12 text in the unpicked
                // colour.
                if (isSelect) {
                    imgLine.setVisibility(View.VISIBLE);
                    tvTabText.setTextSize(14);
                    tvTabText.setTextColor(ArticleListActivity.this.getColor(R.color.black));
                } else {
                    imgLine.setVisibility(View.GONE);
                    tvTabText.setTextSize(12);
                    tvTabText.setTextColor(ArticleListActivity.this.getColor(R.color.text_unpick));
                }
            }

            @Override
            public int setTabViewLayoutId() {
                return R.layout.item_tab_in_main_recommend_fragment;
            }
        };
        pagerTabManager.setTabLayoutMatch();
        pagerTabManager.setDate(getSupportFragmentManager());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_title_and_tab_viewpager;
    }
}
