/*
 * Shows the welfare screen: a points balance, three fixed menu rows that each open an activity,
 * and buttons for the points detail, card purchase and points market. The balance is written from
 * LoginHelper when the page's visibility hint changes and from UserInfoBroadCast, which this
 * fragment listens to between onCreate and onDestroy. Pull-to-refresh asks LoginHelper to reload
 * user info; any new balance then reaches the screen through update. The menu rows are built once
 * from three parallel arrays, and a row's click is routed by its title text.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.MenuInfo;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MainWelfareFragment extends BaseFragment implements UserInfoBroadCast.UserInfoUpdateListener {
    RecyclerView rcvMenu;
    TextView     tv_welfare_coin;
    TextView     tv_card_info;
    TextView     tvTitle;
    TextView     tvSubTitle;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The three arrays are parallel: index i of each supplies one menu row, so they must keep the
     * same length and order. setMenuList loops over strTitle's length and indexes the other two
     * arrays with it.
     */
    int[]            imgRes      = {R.mipmap.ic_newer_task, R.mipmap
                                         .ic_sign_for_gift, R.mipmap.ic_daily_answer};
    /**
     * onMenuClick compares against these exact strings, so renaming a title here without changing
     * it there leaves that row doing nothing when tapped.
     */
    String[]         strTitle    = {"新手任务", "签到有礼", "每日答题"};
    String[]         strSubTitle = {"无限福利，海量积分送到手", "签到领积分，连续签到奖励翻倍", "每日答题后，可领取积分"};
    List<MenuInfo>                  menuList;
    QuickCommonAdapter<MenuInfo> adapterMenu;

    @Override
    public void initView() {
        findView(R.id.img_back).setVisibility(View.GONE);
        tvTitle = findView(R.id.tv_title);
        tvSubTitle = findViewAndSetOnClick(R.id.tv_sub_title);
        rcvMenu = findView(R.id.rcv_item_of_welfare);
        tv_card_info = findView(R.id.tv_card_info);
        tv_welfare_coin = findView(R.id.tv_welfare_coin);
        findViewAndSetOnClick(R.id.tv_bug_card);
        findViewAndSetOnClick(R.id.tv_currency_market);
        rcvMenu.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getContext()));
        rcvMenu.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10, getResources()
                .getColor(R.color.default_background)));
        swipeRefreshLayout = findView(R.id.sfl_welfare);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoginHelper.getInstance().updateUserInfo();
                // The spinner is stopped right after the reload is requested, without waiting for
                // its result; the balance is not touched here.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void initData() {
        tvTitle.setText("福利中心");
        tvSubTitle.setText("积分明细");
        setMenuList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UserInfo info = LoginHelper.getInstance().getUserInfo();
        int coin = 0;
        if (info != null && LoginHelper.getInstance().isLogin()) {
            coin = info.getIntegral();
        }
        if (tv_welfare_coin != null) {
            tv_welfare_coin.setText(String.valueOf(coin));
        }
    }

    @Override
    public void setViewOnClick(int id) {
        if (id == R.id.tv_sub_title) {
            IntegralDetailActivity.open(getActivity());
        } else if (id == R.id.tv_bug_card) {
            ChargeBuyCardActivity.open(getContext());
        } else if (id == R.id.tv_currency_market) {
            IntegralMarketActivity.open(getActivity());
        }
    }

    /**
     * Routes by title string rather than by position, so it depends on strTitle's exact text.
     */
    private void onMenuClick(String title) {
        if ("新手任务".equals(title)) {
            UserDailyTaskActivity.open(getActivity());
        } else if ("签到有礼".equals(title)) {
            UserDailySignActivity.open(getActivity());
        } else if ("每日答题".equals(title)) {
            UserDailyAnswerActivity.open(getActivity());
        }
    }

    /**
     * The list and the adapter are created on the first call only; later calls reuse both and just
     * tell the adapter to redraw.
     */
    private void setMenuList() {
        if (menuList == null) {
            menuList = new ArrayList<>();
            for (int i = 0; i < strTitle.length; i++) {
                MenuInfo m = new MenuInfo();
                m.setImg(imgRes[i]);
                m.setTitle(strTitle[i]);
                m.setSubTitle(strSubTitle[i]);
                menuList.add(m);
            }
        }
        if (adapterMenu == null) {
            adapterMenu = new QuickCommonAdapter<MenuInfo>(menuList) {
                @Override
                public int setLayoutId() {
                    return R.layout.item_of_main_welfare_list;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, final MenuInfo item) {
                    ImageView img = holder.getViewById(R.id.img_welfare_item);
                    TextView tvTitle = holder.getViewById(R.id.tv_welfare_title);
                    TextView tvSubTitle = holder.getViewById(R.id.tv_welfare_sub_title);
                    TextView tvMsg = holder.getViewById(R.id.tv_welfare_msg_num);
                    img.setImageResource(item.getImg());
                    tvTitle.setText(item.getTitle());
                    tvSubTitle.setText(item.getSubTitle());
                    // The badge view is shown only for a positive message count; 0 or a negative
                    // value hides it.
                    if (item.getMsgNum() > 0) {
                        tvMsg.setVisibility(View.VISIBLE);
                    } else {
                        tvMsg.setVisibility(View.GONE);
                    }
                    // A fresh listener is set on every bind because recycled holders are rebound
                    // to other items; the captured item is the one this holder shows now.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMenuClick(item.getTitle());
                        }
                    });
                }
            };
            rcvMenu.setAdapter(adapterMenu);
        } else {
            adapterMenu.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_welfare;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener lives as long as the fragment,
        // including stretches when it has no views.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // isViewInit comes from BaseFragment; a broadcast that arrives before the views exist is
        // dropped. Unlike setUserVisibleHint, login state is not checked here, and a null userInfo
        // shows 0.
        if (!isViewInit) {
            return;
        }
        int coin = 0;
        if (userInfo != null) {
            coin = userInfo.getIntegral();
        }
        tv_welfare_coin.setText(String.valueOf(coin));
    }
}
