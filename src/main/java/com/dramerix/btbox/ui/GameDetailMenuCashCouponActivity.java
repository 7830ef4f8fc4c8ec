/*
 * Shows the cash coupons offered for one game and lets the user claim them. open starts it only
 * for a logged-in user and passes the game id and package name as extras. initData posts the id as
 * app_id, and each successful response reaches setDate, which builds the list adapter once and
 * afterwards only swaps its data. Claiming a coupon posts its id, then reloads the whole list and
 * asks LoginHelper to refresh the user info. The VIP-card banner at the top is set in initView and
 * set again each time the registered user-info listener fires, until onDestroy unregisters it.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.CashCoupon;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

public class GameDetailMenuCashCouponActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {

    private static final String TAG_PACKAGE_NAME = "TAG_PACKAGE_NAME";
    private static final String TAG_GAME_ID = "TAG_GAME_ID";

    RecyclerView recyclerView;
    RelativeLayout ryUserCardInfo;
    TextView tvBuyCard;
    int gameId;
    String packageName;
    QuickCommonAdapter<CashCoupon> couponAdapter;

    public static void open(Context context, int gameId, String packageName) {
        // When the login check fails, nothing is started and the call simply returns.
        if (!LoginHelper.getInstance().isLogin(context)){
            return;
        }
        Intent intent = new Intent(context, GameDetailMenuCashCouponActivity.class);
        intent.putExtra(TAG_PACKAGE_NAME, packageName);
        intent.putExtra(TAG_GAME_ID, gameId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_menu_detail;
    }

    @Override
    public void initView() {
        setTitle("代金券");
        ryUserCardInfo = findView(R.id.ry_user_card_info);
        ryUserCardInfo.setVisibility(View.VISIBLE);
        // The buy-card button is wired through findViewAndSetOnClick, so its taps arrive in
        // setViewOnClick with this id.
        tvBuyCard = findViewAndSetOnClick(R.id.tv_bug_card);

        recyclerView = findView(R.id.rcv_game_menu_detail_list);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(15, 0));

        // Sets the banner once from the current login state; later changes arrive through update.
        setUserInfo();
    }

    @Override
    public void setViewOnClick(int resId) {
        // The base handling runs first for every id; only the buy-card id gets extra handling
        // here.
        super.setViewOnClick(resId);
        if (resId == R.id.tv_bug_card) {
            // Login is checked again at tap time, not only when the screen was opened.
            if (!LoginHelper.getInstance().isLogin(activity)){
                return;
            }
            ChargeBuyCardActivity.open(activity);
        }
    }
    /**
     * When isLogin() returns false the banner is left as it is. Otherwise it is hidden only if the
     * user info reports a VIP card. A null user info counts as having no card.
     */
    private void setUserInfo() {
        if (!LoginHelper.getInstance().isLogin()){
            return;
        }
        UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        if (userInfo != null && userInfo.hasVipCard()){
            ryUserCardInfo.setVisibility(View.GONE);
        }else {
            ryUserCardInfo.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initData() {

        // Falls back to -1 when the extra is absent, and that value is posted unchanged as app_id.
        gameId = getIntent().getIntExtra(TAG_GAME_ID, -1);

        // initData also runs after a successful claim, so this request doubles as the refresh of
        // the list.
        addRequest(new RequestTask.Builder<List<CashCoupon>>(WanApi.CASH_COUPON_LIST_GAME)
                .setParam("app_id", gameId)
                .setRequestCallBack(new RequestCallBack<List<CashCoupon>>() {
                    @Override
                    protected void onSuccess(List<CashCoupon> couponList) {
                        setDate(couponList);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }

    private void setDate(List<CashCoupon> couponList) {
        // The first load builds and attaches the adapter. Any later load, such as the reload after
        // a claim, keeps the same adapter and hands it the new list.
        if (couponAdapter == null) {
            couponAdapter = new QuickCommonAdapter<CashCoupon>(couponList) {

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_cash_coupon;
                }
                @Override
                protected void bindData(BaseHolder baseHolder, int position, CashCoupon item) {
                    final TextView tv_coupon_money = baseHolder.getViewById(R.id.tv_coupon_money);
                    final TextView tv_coupon_money_limit = baseHolder.getViewById(R.id.tv_coupon_money_limit);
                    final TextView tv_coupon_name = baseHolder.getViewById(R.id.tv_coupon_name);
                    final TextView tv_coupon_time = baseHolder.getViewById(R.id.tv_coupon_time);
                    final TextView tv_coupon_desc = baseHolder.getViewById(R.id.tv_coupon_desc);
                    final TextView tv_coupon_status = baseHolder.getViewById(R.id.tv_coupon_status);
                    item.showCashCouponMoney(tv_coupon_money);
                    item.showCashCouponUseLimit(tv_coupon_money_limit);
                    item.showCashCouponName(tv_coupon_name);
                    item.showCashCouponDeathLine(tv_coupon_time);
                    item.showCashCouponDesc(tv_coupon_desc);
                    item.showStatus(tv_coupon_status);

                    tv_coupon_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a user_status of 0 sends a claim request; for any other status
                            // the tap does nothing.
                            if (item.getUser_status() == 0){
                                getCoupon(item.getId());
                            }
                        }
                    });


                }
            };
            recyclerView.setAdapter(couponAdapter);
        } else {
            couponAdapter.setNewData(couponList);
        }
    }
    private void getCoupon(int id) {
        addRequest(new RequestTask.Builder<String>(WanApi.CASH_COUPON_GET)
                .setParam("cashcoupon_id", id)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String  result) {
                        // Re-fetches the whole list instead of editing the tapped row, so the
                        // claimed coupon's new status comes from the server.
                        initData();

                        // Refreshes the stored user info after the claim. The banner changes only
                        // when setUserInfo runs again, for example through update.
                        LoginHelper.getInstance().updateUserInfo();
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // Every claim failure gets the same fixed toast, without the server's
                        // message.
                        ToastUtil.show("领取失败");
                    }
                })
                .post());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register the same instance that onDestroy removes
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the listener stops calling into this
        // activity once it is destroyed.
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // The passed user info is not used; setUserInfo re-reads the current info from
        // LoginHelper.
        setUserInfo();
    }
}
