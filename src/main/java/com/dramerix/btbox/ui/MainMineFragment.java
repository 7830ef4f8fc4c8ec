/*
 * Builds the user-profile tab: a header with login-dependent account info (avatar, tags, nickname,
 * ID, VIP title, coupon and coin counts) and two four-column grids of menu entries that open other
 * screens. initView binds views and sets up pull-to-refresh, and initData fills the header and
 * both grids. The fragment registers with UserInfoBroadCast for its whole lifetime, so each later
 * user-info update re-runs setUserInfo. Grid taps are routed by matching the item's title text, so
 * the title arrays serve both as labels and as routing keys.
 */
package com.dramerix.btbox.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.BaseMenu;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.helper.SwipeRefreshHelper;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainMineFragment extends BaseFragment implements UserInfoBroadCast.UserInfoUpdateListener {
    ImageView img_mine_icon;
    TextView tv_mine_nickname, tv_mine_uid, tv_user_vip_title, tvCoupon, tvCurrency;
    LinearLayout lyTags;
    RecyclerView rcvCommon, rcvComprehensive;

    QuickCommonAdapter<BaseMenu> adapterCommon, adapterComprehensive;
    List<BaseMenu> listCommon, listComprehensive;
    SwipeRefreshHelper swipeRefreshHelper;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each title pairs with the drawable at the same index in resCommon, and handleItemOnclick
     * compares taps against these exact entries.
     */
    String[] strCommon = {"充平台币", "充值送", "福利官", "返利活动"};
    int[] resCommon = {R.drawable.ic_recharge, R.drawable.ic_recharge_give, R.drawable.ic_welfare_officer,
            R.drawable.ic_rebate_activitis};

    /**
     * Pairs with resComprehensive by index; handleItemOnclick matches these titles against literal
     * copies, so changing one here without its literal leaves that item doing nothing when tapped.
     */
    String[] strComprehensive = {"超值购卡", "我的礼包", "开服表", "转游回收",
            "实名认证", "联系客服", "使用指南", "微信绑定"};
    int[] resComprehensive = {R.drawable.ic_menu_card, R.drawable.ic_gift, R.drawable.ic_open_service,
            R.drawable.ic_menu_market, R.drawable.ic_real_name, R.drawable.ic_customer_service,
            R.drawable.ic_use_guide, R.drawable.ic_wechat};

    @Override
    public void initView() {
        findViewAndSetOnClick(R.id.ly_mine_sign);
        findViewAndSetOnClick(R.id.img_mine_msg);
        findViewAndSetOnClick(R.id.img_mine_download);
        findViewAndSetOnClick(R.id.tv_vip_detail);

        swipeRefreshLayout = findView(R.id.srl_mine);
        img_mine_icon = findViewAndSetOnClick(R.id.img_mine_icon);
        tv_mine_nickname = findViewAndSetOnClick(R.id.tv_mine_nickname);
        tv_mine_uid = findView(R.id.tv_mine_uid);
        tv_user_vip_title = findView(R.id.tv_user_vip_title);
        lyTags = findView(R.id.ly_user_tags);
        tvCoupon = findView(R.id.tv_mine_coupon);
        tvCurrency = findView(R.id.tv_mine_coin);
        rcvCommon = findView(R.id.rcv_menu_of_mine_common_function);
        rcvComprehensive = findView(R.id.rcv_menu_of_mine_comprehensive_function);

        findViewAndSetOnClick(R.id.linear_mine_coin);
        findViewAndSetOnClick(R.id.linear_mine_coupon);

        // Each grid gets its own GridLayoutManager because a RecyclerView layout manager cannot be
        // attached to two RecyclerViews at once.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        GridLayoutManager comprehensiveManager = new GridLayoutManager(getActivity(), 4);
        rcvCommon.setLayoutManager(manager);
        rcvComprehensive.setLayoutManager(comprehensiveManager);

        swipeRefreshHelper = new SwipeRefreshHelper() {
            @Override
            public SwipeRefreshLayout getSwipeRefreshLayout() {
                return swipeRefreshLayout;
            }

            @Override
            public void doInRefresh() {
                LoginHelper.getInstance().updateUserInfo();
                // The spinner is stopped at once instead of waiting for updateUserInfo; the header
                // is redrawn only when update() is called.
                swipeRefreshLayout.setRefreshing(false);
            }
        };
    }

    @Override
    public void initData() {
        setUserInfo();
        setRcvCommonData();
        setRcvComprehensiveDate();
    }

    /**
     * Precondition: imgRes must hold at least strings.length entries, or imgRes[i] throws
     * ArrayIndexOutOfBoundsException; extra images are ignored. A null array gives an empty list.
     * For example, four titles and four drawables give four menus in the same order.
     */
    private List<BaseMenu> getMenuList(int[] imgRes, String[] strings) {
        List<BaseMenu> list = new ArrayList<>();
        if (imgRes == null || strings == null) {
            return list;
        }
        for (int i = 0; i < strings.length; i++) {
            BaseMenu menu = new BaseMenu();
            menu.setTitle(strings[i]);
            menu.setImg(imgRes[i]);
            list.add(menu);
        }
        return list;
    }

    /**
     * Called from initData and from update(), so it must rebuild every header field from
     * LoginHelper's current state. When logged out, both counts show "?" and the VIP badge text is
     * empty.
     */
    private void setUserInfo() {
        LoginHelper instance = LoginHelper.getInstance();
        instance.setUserTags(lyTags);
        boolean isLogin = instance.isLogin();
        String nickname;
        String id;
        String vipTitle;
        String coupon;
        String currency;
        if (isLogin) {
            UserInfo userInfo = instance.getUserInfo();
            nickname = userInfo.getNickname();
            id = "ID: " + userInfo.getId();
            coupon = String.valueOf(userInfo.getCash_coupon_num());
            currency = String.valueOf(userInfo.getAll_coins());
            vipTitle = userInfo.getLv_name();
            // Final badge visibility is decided by the emptiness check further down, which
            // overrides this.
            tv_user_vip_title.setVisibility(View.VISIBLE);
        } else {
            coupon = "?";
            currency = "?";
            nickname = "立即登录";
            id = "登录后可享受更多福利";
            vipTitle = "";
        }
        instance.setAvatar(img_mine_icon);
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh only reloads user info, so it is turned off while logged out.
            swipeRefreshLayout.setEnabled(instance.isLogin());
        }
        tv_mine_nickname.setText(nickname);
        tv_mine_uid.setText(id);
        tv_user_vip_title.setText(vipTitle);
        // An empty or null title hides the badge. Logged out always gives "", so the badge is
        // GONE; logged in with a null lv_name also hides it.
        tv_user_vip_title.setVisibility(TextUtils.isEmpty(vipTitle) ? View.GONE : View.VISIBLE);
        tvCoupon.setText(coupon);
        tvCurrency.setText(currency);
    }

    /**
     * The list and adapter are built once, on the first call, and the adapter is attached to the
     * grid then. Later calls reuse the same list and only call notifyDataSetChanged.
     */
    private void setRcvCommonData() {
        if (listCommon == null) {
            listCommon = getMenuList(resCommon, strCommon);
        }
        if (adapterCommon == null) {
            adapterCommon = new QuickCommonAdapter<BaseMenu>(listCommon) {
                @Override
                protected void bindData(BaseHolder holder, int position, BaseMenu item) {
                    setMenuDate(holder, item);

                    // The listener is set again on every bind and captures this row's item, so a
                    // recycled view always routes the title it currently shows.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleItemOnclick(item.getTitle());
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_main_recommend_chosen_menu;
                }
            };
            rcvCommon.setAdapter(adapterCommon);
        } else {
            adapterCommon.notifyDataSetChanged();
        }
    }

    /**
     * Same build-once, notify-later pattern as setRcvCommonData, here for the larger grid of eight
     * entries.
     */
    private void setRcvComprehensiveDate() {
        if (listComprehensive == null) {
            listComprehensive = getMenuList(resComprehensive, strComprehensive);
        }
        if (adapterComprehensive == null) {
            adapterComprehensive = new QuickCommonAdapter<BaseMenu>(listComprehensive) {
                @Override
                protected void bindData(BaseHolder holder, int position, BaseMenu item) {
                    setMenuDate(holder, item);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleItemOnclick(item.getTitle());
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_main_recommend_chosen_menu;
                }
            };
            rcvComprehensive.setAdapter(adapterComprehensive);
        } else {
            adapterComprehensive.notifyDataSetChanged();
        }
    }

    /**
     * Shared by both grids: it fills the text and icon, and every label gets the same text_unpick
     * colour regardless of state.
     */
    private void setMenuDate(BaseHolder holder, BaseMenu item) {
        TextView tv_menu = holder.getViewById(R.id.tv_menu);
        tv_menu.setText(item.getTitle());
        tv_menu.setTextColor(getContext().getColor(R.color.text_unpick));
        ImageView img_menu = holder.getViewById(R.id.img_menu);
        img_menu.setImageResource(item.getImg());
    }

    /**
     * Receives the ids of the views registered with findViewAndSetOnClick in initView; any other
     * id falls through and does nothing.
     */
    @Override
    public void setViewOnClick(int id) {
        if (id == R.id.img_mine_msg) {
            UserMessageListActivity.open(getActivity());
        } else if (id == R.id.img_mine_icon || id == R.id.tv_mine_nickname) {
            // The profile screen opens only when isLogin(context) returns true; otherwise nothing
            // opens here.
            if (LoginHelper.getInstance().isLogin(getContext())) {
                UserInfoActivity.open(getContext());
            }
        } else if (id == R.id.img_mine_download) {
            UserDownloadActivity.open(getActivity());
        } else if (id == R.id.ly_mine_sign) {
            UserDailySignActivity.open(getActivity());
        } else if (id == R.id.linear_mine_coin) {
            UserCurrencyActivity.open(getActivity());
        } else if (id == R.id.linear_mine_coupon) {
            UserCashCouponActivity.open(getActivity());
        } else if (id == R.id.tv_vip_detail) {
            VipMainActivity.open(getActivity());
        }
    }

    /**
     * The first four branches compare against strCommon, so they follow edits to that array; the
     * rest compare against literals. A title that matches no branch is ignored. For example,
     * tapping the item titled strCommon[2] first requires login, then shows a two-button dialog
     * whose confirm opens VipMainActivity and whose cancel only dismisses it.
     */
    public void handleItemOnclick(String title) {
        if (strCommon[0].equals(title)) {           //充平台币
            ChargeCurrencyActivity.open(getActivity());
        } else if (strCommon[1].equals(title)) {    //充值送
            ChargeDeliverActivity.open(getActivity());
        } else if (strCommon[2].equals(title)) {    //福利官
            if (!LoginHelper.getInstance().isLogin(getContext())) {
                return;
            }
            // The dialog is built and shown on each tap, and both buttons dismiss it themselves.
            DialogCommonBtn dialogCommonBtn = new DialogCommonBtn(getActivity(),
                    "温馨提示", "你还未达到SVIP黄金等级哦~", "取 消", "查看特权",
                    new BaseDialog.OnButtonsClickListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOk(Dialog dialog) {
                            VipMainActivity.open(getContext());
                            dialog.dismiss();
                        }
                    });
            dialogCommonBtn.show();
        } else if (strCommon[3].equals(title)) {    //返利活动
            UserRebateActivity.open(getActivity());
        } else if ("超值购卡".equals(title)) {
            ChargeBuyCardActivity.open(getActivity());
        } else if ("我的礼包".equals(title)) {
            UserGiftActivity.open(getActivity());
        } else if ("开服表".equals(title)) {
            UserOpenServiceActivity.open(getActivity());
        } else if ("转游回收".equals(title)) {
            // This entry shows a toast only and opens no screen.
            ToastUtil.show("暂未开放");
        } else if ("实名认证".equals(title)) {
            UserRealNameActivity.open(getActivity());
        } else if ("个人账单".equals(title)) {
            UserBillActivity.open(getActivity());
        } else if ("联系客服".equals(title)) {
            UserCustomerServiceActivity.open(getActivity());
        } else if ("使用指南".equals(title)) {
            UserGuideActivity.open(getActivity(), "使用指南");
        } else if ("微信绑定".equals(title)) {
            ImageActivity.open(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered from onCreate to onDestroy, which is wider than the view's
        // lifetime, so update() can be called before the views exist.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removal is paired with the registration in onCreate; skipping it would leave the
        // broadcaster holding this destroyed fragment.
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // Until the view is initialised the view fields are null, and setUserInfo would throw a
        // NullPointerException, so early updates are dropped; initData later reads the current
        // state anyway.
        if (!isViewInit) {
            return;
        }
        // 包含UI操作，不可放在子线程中执行
        setUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_mine;
    }
}
