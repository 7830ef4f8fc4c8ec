/*
 * Shows the user's points balance and the list of offers that exchange points for platform coins,
 * and lets the user redeem one. initData fills the balance from LoginHelper and posts one request
 * for the offer list. Each exchange button posts the offer's id; on success it asks LoginHelper to
 * refresh the user info and shows a confirmation dialog. The balance label changes only through
 * upDataInfo, which update() calls when UserInfoBroadCast delivers user info. The listener is
 * added in onCreate and removed in onDestroy.
 */
package com.dramerix.btbox.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.bean.ExchangeCurrency;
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

/**
 * 功能：积分商城
 */

public class IntegralMarketActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {
    TextView tv_welfare_coin;
    RecyclerView recIntegralList;

    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context)) return;
        Intent intent = new Intent(context, IntegralMarketActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("积分商城");
        setSubTitle("积分明细");
        // Title-bar subtitle opens the points detail screen; the rules link opens the guide page.
        findViewAndSetOnClick(R.id.tv_sub_title);
        findViewAndSetOnClick(R.id.wan_integral_rule);
        tv_welfare_coin = findView(R.id.tv_welfare_coin);

        recIntegralList = findView(R.id.rcv_item_of_integral);
        recIntegralList.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(this));
        recIntegralList.addItemDecoration(RecyclerViewUtils.getVerticalDivider(20, Color.TRANSPARENT));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_integral_market;
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_sub_title) {
            // Checked here and again inside IntegralDetailActivity.open, so an unlogged tap never
            // starts the screen.
            if (!LoginHelper.getInstance().isLogin(activity)) return;
            IntegralDetailActivity.open(activity);
        } else if (viewId == R.id.wan_integral_rule) {
            UserGuideActivity.open(activity, "积分规则");
        }
    }

    @Override
    public void initData() {
        // The balance is shown from cached user info before the offer list request is sent.
        upDataInfo();
        RequestTask requestTask = new RequestTask.Builder<List<ExchangeCurrency>>(WanApi.INTEGRAL_MARKET_LIST)
                .setRequestCallBack(new RequestCallBack<List<ExchangeCurrency>>() {
                    @Override
                    protected void onSuccess(List<ExchangeCurrency> result) {
                        setIntegralList(result);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // Shows the server's message; the list then stays empty until the activity
                        // is created again.
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post();
        addRequest(requestTask);
    }

    QuickCommonAdapter<ExchangeCurrency> integralAdapter;

    private void setIntegralList(List<ExchangeCurrency> currencyList) {
        // Built once; a later call keeps the adapter and swaps its whole list.
        if (integralAdapter == null) {
            integralAdapter = new QuickCommonAdapter<ExchangeCurrency>(currencyList) {
                @Override
                protected void bindData(BaseHolder holder, int i, ExchangeCurrency item) {
                    TextView tv_item_coupon_money = holder.getViewById(R.id.tv_item_coupon_money);
                    TextView tv_item_integral_num = holder.getViewById(R.id.tv_item_integral_num);
                    String money = String.valueOf(item.getCoins());
                    String integral = String.valueOf(item.getIntegral());
                    tv_item_coupon_money.setText(money);
                    tv_item_integral_num.setText(integral);
                    TextView textView = holder.getViewById(R.id.wan_btn_exchange_integral);
                    // Set again on every bind because rows are recycled; the listener captures
                    // this binding's item, so a tap always redeems the offer that row currently
                    // shows.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = item.getId();
                            // Sent as "pointsmall_id"; the server decides whether the balance
                            // covers the offer.
                            exchange(id);
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_integral;
                }
            };
            recIntegralList.setAdapter(integralAdapter);
        } else {
            integralAdapter.setNewData(currencyList);
        }
    }

    private void upDataInfo() {
        // Shows 0 when not logged in instead of reading user info.
        int integral = LoginHelper.getInstance().isLogin() ? LoginHelper.getInstance().getUserInfo().getIntegral() : 0;
        tv_welfare_coin.setText(String.valueOf(integral));
    }

    private void exchange(int id) {
        if (!LoginHelper.getInstance().isLogin(activity))
            return;
        RequestTask requestTask = new RequestTask.Builder<String>(WanApi.INTEGRAL_MARKET_EXCHANGE)
                .setParam("pointsmall_id", id)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The label is not touched here; it updates only when UserInfoBroadCast
                        // later calls update().
                        LoginHelper.getInstance().updateUserInfo();
                        DialogCommonBtn dialog = new DialogCommonBtn(IntegralMarketActivity.this.activity,
                                "积分兑换成功",
                                "平台币，可在“个人中心” 查看您的平台币数额。",
                                "我知道了",
                                new BaseDialog.OnButtonClickListener() {
                                    @Override
                                    public void onBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                        ToastUtil.show("兑换成功");
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post();
        addRequest(requestTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the registry stops calling this activity once it
        // is destroyed.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        upDataInfo();
    }
}
