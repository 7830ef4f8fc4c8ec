/*
 * Shows the card purchase page: a header for the logged-in user's card, a fixed rule list, and a
 * three-column grid of cards to pick from. initData loads the card list and the intro text from
 * BOX_PAY_CARD_LIST. The grid adapter keeps one selected position and copies that card into
 * pickCard. The buy button sends the picked product id to BOX_PAY_CARD_INIT and builds an
 * SdkPayInfo from the reply for WanSdkHelper.pay. Between onCreate and onDestroy the activity
 * listens on UserInfoBroadCast, so each user-info update redraws the header.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.DataVipCard;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.bean.VipCard;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.divider.GridSpaceItemDecoration;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.EventCountUtil;
import com.dramerix.btbox.other.union.WanSdkHelper;
import com.dramerix.btbox.other.union.bean.SdkPayInfo;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.FastClickUtil;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class ChargeBuyCardActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {

    TextView tvBuyRecord;
    RelativeLayout lyUserCardInfo;
    ImageView imgUserAvatar;
    TextView tvUserName;
    TextView tvUserId;
    TextView tvUserCardInfo;
    TextView tvCardIntro;
    TextView tvCharge;
    RecyclerView rcvCardList;
    RecyclerView rcvRule;

    DialogBuyCardIntro buyCardIntro;

    /**
     * Fixed text shown through RecyclerViewUtils.setRuleList in initView, not loaded from the
     * server.
     */
    static final String[] RULE_LIST = {
            "购买任意卡种，享受积分加成效果，连续签到、连续答题可享受累积奖励",
            "购买任意卡种，积分商城兑换平台币可享受最高9折优惠"
    };

    /**
     * The card the buy button acts on. It stays null until the grid binds its selected row, so a
     * tap before the list has loaded does nothing past the login check in buyCard.
     */
    VipCard pickCard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_buy_card;
    }

    public static void open(Context context){
        Intent intent = new Intent(context,ChargeBuyCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("超值购卡");

        lyUserCardInfo = findView(R.id.rl_user_card_info);
        imgUserAvatar = findView(R.id.img_user_avatar);
        tvUserName = findView(R.id.tv_user_name);
        tvUserId = findView(R.id.tv_user_account_id);
        tvUserCardInfo = findView(R.id.tv_vip_card_info);
        tvBuyRecord = findViewAndSetOnClick(R.id.tv_vip_card_record);
        rcvCardList = findView(R.id.rcv_charge_list_of_card);
        tvCardIntro = findViewAndSetOnClick(R.id.tv_charge_card_intro);
        tvCharge = findViewAndSetOnClick(R.id.tv_charge_buy_card);
        rcvRule = findView(R.id.rcv_rule);
        RecyclerViewUtils.setRuleList(activity, rcvRule, Arrays.asList(RULE_LIST));

        // Three cards per row.
        rcvCardList.setLayoutManager(RecyclerViewUtils.getGridLayoutManager(activity,3));
        GridSpaceItemDecoration spaceItemDecoration = new GridSpaceItemDecoration(0,0,5,5);
        rcvCardList.addItemDecoration(spaceItemDecoration);

    }

    @Override
    public void setViewOnClick(int id) {

        if (id == R.id.tv_charge_card_intro){
            // The intro dialog only exists after the card list request succeeds, so earlier taps
            // on the intro are ignored.
            if (buyCardIntro != null){
                buyCardIntro.show();
            }
        }else if (id == R.id.tv_charge_buy_card){

            // FastClickUtil gates repeated taps, so a quick double tap does not start a second
            // order request.
            if (FastClickUtil.canClickAgain()){
                buyCard(pickCard);
            }
        }else if (id == R.id.tv_vip_card_record){
            UserCurrencyRecordActivity.open(activity);
        }
    }

    @Override
    public void initData() {
        RequestTask<DataVipCard> requestTask = new RequestTask.Builder<DataVipCard>(WanApi.BOX_PAY_CARD_LIST)
                .setRequestCallBack(new RequestCallBack<DataVipCard>() {
                    @Override
                    protected void onSuccess(DataVipCard data) {
                        // The grid and the intro dialog are both built from this one reply. A
                        // failed request leaves the grid empty and the intro null.
                        setCardList(data.getList());
                        buyCardIntro = new DialogBuyCardIntro(activity,data.getSpec());
                    }

                    @Override
                    protected void onError(ErrorRequest error) {

                    }
                }).post();

        addRequest(requestTask);
        setUserInfo();
    }

    private void setUserInfo() {
        LoginHelper loginHelper = LoginHelper.getInstance();
        // The header shows only for a logged-in user who has a card, and it is hidden in both
        // other cases. The avatar is always the default resource, not an image from the user info.
        if (loginHelper.isLogin()){
            UserInfo userInfo = loginHelper.getUserInfo();
            if (!userInfo.hasVipCard()){
                lyUserCardInfo.setVisibility(View.GONE);
                return;
            }else {
                lyUserCardInfo.setVisibility(View.VISIBLE);
            }

            imgUserAvatar.setImageResource(R.mipmap.ic_default_avatar_login);
            String userName = userInfo.getNickname();
            String id = "ID: " + userInfo.getId();
            // The remaining-days label is built from getCard_days and is refreshed each time
            // update() calls this method.
            String rest = "剩余：" + userInfo.getCard_days();

            tvUserName.setText(userName);
            tvUserId.setText(id);
            tvUserCardInfo.setText(rest);

        }else {
            lyUserCardInfo.setVisibility(View.GONE);
        }
    }

    private void setCardList(List<VipCard> cardList) {
        QuickCommonAdapter<VipCard> adapterCardList = new QuickCommonAdapter<VipCard>(cardList) {
            // Starts at 0, so the first card is picked by default and becomes pickCard when its
            // row binds.
            int pickPosition = 0;
            @Override
            protected void bindData(BaseHolder holder, int position, VipCard item) {

                LinearLayout llCharge = holder.getViewById(R.id.ly_charge_card);
                TextView tvCardTip = holder.getViewById(R.id.tv_charge_card_tip);
                TextView tvCardName = holder.getViewById(R.id.tv_charge_card_name);
                TextView tvCardMoney = holder.getViewById(R.id.tv_charge_card_price);
                TextView tvCardMoneyOld = holder.getViewById(R.id.tv_charge_card_price_old);
                // strike through the original price
                tvCardMoneyOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                LinearLayout llCardGive = holder.getViewById(R.id.ly_charge_card_extra_get);
                TextView tvCardGive = holder.getViewById(R.id.tv_charge_card_extra_currency);
                ImageView imgPick = holder.getViewById(R.id.img_charge_card_pick);

                // Every bind restyles the row both ways, because holders are reused. Binding the
                // selected row is also what writes pickCard.
                if (position == pickPosition){
                    llCharge.setBackgroundResource(R.drawable.shape_yellow_light_conner_8_stroke);
                    llCardGive.setBackgroundColor(Color.parseColor("#ffffce33"));
                    imgPick.setVisibility(View.VISIBLE);
                    pickCard = item;
                }else {
                    llCharge.setBackgroundResource(R.drawable.shape_white_conner_8);
                    llCardGive.setBackgroundColor(getColor(R.color.default_background));
                    imgPick.setVisibility(View.INVISIBLE);
                }

                String tag = item.getTag();
                String name = item.getDesc();
                int price = item.getMoney();
                String priceOld = "￥" + item.getOriginal_price();
                int give = item.getExtra_give_coins();

                // Reset to invisible first, so a reused holder does not keep the tag of a card
                // shown in it before.
                tvCardTip.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(tag)){
                    tvCardTip.setVisibility(View.VISIBLE);
                    tvCardTip.setText(tag);
                }

                tvCardName.setText(name);
                tvCardMoney.setText(String.valueOf(price));
                tvCardMoneyOld.setText(priceOld);
                tvCardGive.setText(String.valueOf(give));

                // Tapping a new card moves pickPosition and rebinds every row, which clears the
                // old highlight and draws the new one. Tapping the card already picked does
                // nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != pickPosition){
                            pickPosition = position;
                            notifyDataSetChanged();
                            pickCard = item;
                        }
                    }
                });


            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_charge_card_list;
            }
        };
        rcvCardList.setAdapter(adapterCardList);
    }

    /**
     * The parameter shadows the field, so the callbacks below keep the card that was picked when
     * the button was tapped, even if the selection changes meanwhile.
     */
    private void buyCard(VipCard pickCard) {

        LoginHelper loginHelper = LoginHelper.getInstance();
        if (!loginHelper.isLogin(activity)){
            return;
        }

        // With no card picked, nothing is sent.
        if (pickCard != null){
            String productId = pickCard.getProduct_id();

            RequestTask<String> requestTask = new RequestTask.Builder<String>(WanApi.BOX_PAY_CARD_INIT)
                    .setParam("product_id",productId)
                    .setRequestCallBack(new RequestCallBack<String>() {
                        @Override
                        protected void onSuccess(String data) {

                            // The server reply is a JSON string. Its order_id travels to the SDK
                            // as extra_info, and its product_id and money replace the values held
                            // locally.
                            String order_id = JsonUtils.getStringValue(data,"order_id");
                            String product_id = JsonUtils.getStringValue(data,"product_id");
                            // getIntValue yields an int that is widened to float. For a reply of
                            // 30, money is 30.0f, and the events later record (int) 30.0f = 30.
                            float money = JsonUtils.getIntValue(data,"money");

                            SdkPayInfo sdkPayInfo = new SdkPayInfo();
                            sdkPayInfo.setProduct_id(product_id);
                            // The product name comes from the picked card's description, not from
                            // the server reply.
                            sdkPayInfo.setProduct_name(pickCard.getDesc());
                            sdkPayInfo.setExtra_info(order_id);
                            sdkPayInfo.setProduct_money(money);
                            sdkPayInfo.setServer_id(1);
                            sdkPayInfo.setRole_name(LoginHelper.getInstance().getUserInfo().getUsername());

                            // On payment success the user sees a toast, the purchase is recorded,
                            // and LoginHelper is asked to refresh the user info. On failure only
                            // the failed purchase is recorded.
                            WanSdkHelper.getInstance().pay(activity, sdkPayInfo, new WanSdkHelper.OnSdkPayCallBack() {
                                @Override
                                public void onSuccess(String msg) {
                                    ToastUtil.show("购卡成功");
                                    EventCountUtil.setPurchase(true,(int) money);
                                    LoginHelper.getInstance().updateUserInfo();
                                }

                                @Override
                                public void onError(String msg) {
                                    EventCountUtil.setPurchase(false,(int) money);
                                }
                            });
                        }

                        @Override
                        protected void onError(ErrorRequest error) {

                        }
                    }).post();

            addRequest(requestTask);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed again in onDestroy, so the listener set
        // never holds this activity after it is destroyed.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // The given userInfo is not used. setUserInfo reads the current user from LoginHelper
        // again.
        setUserInfo();
    }
}
