/*
 * Shows the user's cash coupons, filtered by game and by status, with each filter chosen from a
 * pop-up list. initData shows the total from the cached user info, loads coupons with the default
 * filters (all games, status 0) and loads the game list behind the game filter. Each pick updates
 * gameId or status and calls getCoupon, which cancels the previous request and posts the current
 * filters; setDate then fills or replaces the list and shows its size. The game pop-up lists "全部"
 * first, so a pick at position p maps to mGameInfoList entry p-1. Tapping a usable coupon's status
 * opens its linked app when that app is found.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.CashCoupon;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.popwindow.PopListView;
import com.dramerix.btbox.popwindow.PopListViewCallback;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.AppUtil;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人代金券Activity
 */
public class UserCashCouponActivity extends BaseActivity {


    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, UserCashCouponActivity.class);
        context.startActivity(intent);
    }

    RecyclerView rcvCoupon;
    QuickCommonAdapter<CashCoupon> couponAdapter;

    TextView tvTotalCount;
    TextView tvTypeName;
    ImageView imgArrow;
    TextView tvStatusType;
    ImageView imgStatusArrow;
    TextView tvTypeCount;

    /**
     * Means no game filter: getCoupon then leaves app_id out of the request.
     */
    private static final int TYPE_ALL = -1;
    /**
     * A position in this array is sent directly as the status code, so the order matters; index 0
     * is the status bindData treats as usable.
     */
    private static final String[] STATUS_TYPES = {"可使用", "已使用", "已失效"};
    /**
     * Filled only when the game list request succeeds; until then the game pop-up has no entries.
     */
    private List<String> gameNameList = new ArrayList<>();
    List<GameInfo> mGameInfoList = new ArrayList<>();
    /**
     * Starts at 0, the first status entry, matching the label order above.
     */
    int status = 0;
    int gameId = TYPE_ALL;

    @Override
    public void initView() {
        setTitle("代金券");
        setTitleLayoutBgColor(Color.TRANSPARENT);
        tvTotalCount = findViewAndSetOnClick(R.id.tv_cash_coupon_count);
        tvTypeName = findViewAndSetOnClick(R.id.tv_cash_coupon_type);
        imgArrow = findViewAndSetOnClick(R.id.img_cash_coupon_arrow);
        tvStatusType = findViewAndSetOnClick(R.id.tv_cash_coupon_status);
        imgStatusArrow = findViewAndSetOnClick(R.id.img_cash_coupon_status_arrow);
        tvTypeCount = findViewAndSetOnClick(R.id.tv_cash_coupon_type_count);
        rcvCoupon = findViewAndSetOnClick(R.id.rcv_user_cash_coupon);
        rcvCoupon.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        rcvCoupon.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10, Color.WHITE));
    }

    @Override
    public void initData() {
        // 获取代金券信息
        UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            tvTotalCount.setText(String.valueOf(userInfo.getCash_coupon_num()));
        }
        getCoupon();
        getGameNameList();
    }

    /** The last coupon request, cancelled when another filter is picked. */
    RequestTask couponTask;

    /**
     * 获取代金券列表
     */
    private void getCoupon() {
        // A reply still pending for the filter picked before is dropped, so it cannot land on this one.
        if (couponTask != null) couponTask.onDestroy();
        Map<String, Object> map = new HashMap<>();
        // With gameId at -1 the request carries only status, e.g. {status=0}; with a chosen game
        // it also carries app_id.
        if (gameId != TYPE_ALL) {
            map.put("app_id", gameId);
        }
        map.put("status", status);
        addRequest(couponTask = new RequestTask.Builder<List<CashCoupon>>(WanApi.CASH_COUPON_LIST_MINE)
                .setParams(map)
                .setRequestCallBack(new RequestCallBack<List<CashCoupon>>() {
                    @Override
                    protected void onSuccess(List<CashCoupon> cashCouponList) {
                        setDate(cashCouponList);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }

    private void setDate(List<CashCoupon> cashCouponList) {
        // Shows how many coupons match the current filters, unlike tvTotalCount, which comes from
        // the user info.
        tvTypeCount.setText("" + cashCouponList.size());
        if (couponAdapter == null) {
            couponAdapter = new QuickCommonAdapter<CashCoupon>(cashCouponList) {
                @Override
                protected void bindData(BaseHolder holder, int position, final CashCoupon item) {
                    TextView tvMoney = holder.getViewById(R.id.tv_coupon_money);
                    TextView tvMoneyLimit = holder.getViewById(R.id.tv_coupon_money_limit);
                    TextView tvName = holder.getViewById(R.id.tv_coupon_name);
                    TextView tvTime = holder.getViewById(R.id.tv_coupon_time);
                    TextView tvDesc = holder.getViewById(R.id.tv_coupon_desc);
                    final TextView tvStatus = holder.getViewById(R.id.tv_coupon_status);
                    item.showCashCouponMoney(tvMoney);
                    item.showCashCouponUseLimit(tvMoneyLimit);
                    item.showCashCouponName(tvName);
                    item.showCashCouponDeathLine(tvTime);
                    item.showCashCouponDesc(tvDesc);
                    item.showStatus(tvStatus);
                    // Set on every bind so a recycled row's listener points at the item now shown.
                    tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only status 0 acts; an empty package name or no result from
                            // AppUtil.getAppInfo ends the tap with nothing opened.
                            if (item.getStatus() == 0) {
                                // 可使用，跳转至合作的游戏APP
                                if (TextUtils.isEmpty(item.getPack_name())) {
                                    return;
                                }
                                if (AppUtil.getAppInfo(item.getPack_name()) == null) {
                                    return;
                                }
                                AppUtil.openApp(item.getPack_name());
                            }
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_cash_coupon;
                }
            };
            rcvCoupon.setAdapter(couponAdapter);
        } else {
            // Each reply replaces the whole list, since this screen has no paging.
            couponAdapter.setNewData(cashCouponList);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_cash_coupon;
    }

    @Override
    public void setViewOnClick(int id) {
        switch (id) {
            case R.id.tv_cash_coupon_type:
            case R.id.img_cash_coupon_arrow:
                PopListView.getInstance().showPopListView(this, tvTypeName, gameNameList, new PopListViewCallback() {
                    @Override
                    public void onClickItem(int position, String name) {
                        if (!TextUtils.isEmpty(name)) {
                            tvTypeName.setText(name);
                        }
                        // Position 0 is the "全部" entry; position 2, for example, picks
                        // mGameInfoList.get(1), the second game.
                        if (position == 0) {
                            gameId = TYPE_ALL;
                        } else {
                            gameId = mGameInfoList.get(position - 1).getApp_id();
                        }
                        getCoupon();
                    }
                });
                break;
            case R.id.tv_cash_coupon_status:
            case R.id.img_cash_coupon_status_arrow:
                // The status pop-up uses the fixed labels, so it works even when the game list
                // request failed.
                PopListView.getInstance().showPopListView(this, tvStatusType, Arrays.asList(STATUS_TYPES), new PopListViewCallback() {
                    @Override
                    public void onClickItem(int status, String name) {
                        if (!TextUtils.isEmpty(name)) {
                            tvStatusType.setText(name);
                        }
                        // Qualified with the class name because the callback parameter named
                        // status hides the field.
                        UserCashCouponActivity.this.status = status;
                        getCoupon();
                    }
                });
        }
    }

    /**
     * 获取游戏名集合
     */
    private void getGameNameList() {
        addRequest(new RequestTask.Builder<List<GameInfo>>(WanApi.GAME_LIST)
                .setRequestCallBack(new RequestCallBack<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> gameInfoList) {
                        // The entries are kept so a pop-up pick can be mapped back to an app id by
                        // index.
                        mGameInfoList = gameInfoList;
                        // Added before the game names so that game i sits at pop-up position i+1,
                        // matching the p-1 lookup.
                        gameNameList.add("全部");
                        if (gameInfoList.size() > 0) {
                            for (int i = 0; i < gameInfoList.size(); i++) {
                                gameNameList.add(gameInfoList.get(i).getGame_name());
                            }
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // Failure is only logged, so the game pop-up stays empty and coupons
                        // remain unfiltered by game.
                        LogUtils.d("getGameNameList onError:" + errorRequest.getMsg());
                    }
                })
                .post());
    }
}
