/*
 * Lets a logged-in user buy platform currency by picking one of six fixed amounts in a grid or
 * typing a custom amount; the page shows the price and ten times that amount as the currency
 * gained. The grid and the custom field cancel each other through the shared pickPosition and
 * chargeMoney fields, and after the initial value from initData every amount change goes through
 * setMoneySelectStatus. The charge button posts the amount to create an order, then hands that
 * order to the payment SDK and records whether the purchase succeeded. The balance and nickname
 * header is redrawn whenever the user-info broadcast reports an update.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.DataBoxOrderInfo;
import com.dramerix.btbox.bean.UserInfo;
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
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.Arrays;

public class ChargeCurrencyActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {
    /**
     * Also the Intent extra key under which open(Context, int) passes the preset amount.
     */
    private static final String TAG = "TAG_CHARGE";
    TextView tvUserCurrency;    //用户拥有的平台币
    TextView tvUserAccount;     //用户当前充值的账号(昵称)
    RecyclerView rcvChargeList; //充值
    EditText edChargeCustom;    //自定义充值
    TextView tvChargeCurrency;  //获得的平台币
    TextView tvChargeMoney;     //需要支付的价格
    TextView tvCharge;

    RecyclerView rcvRule;       //充值规则

    static final String[] RULE_LIST = new String[]{"仙豆平台币可用于支付平台旗下所有游戏，永久有效", "充值平台币后不可提现"};
    /**
     * Grid cells index this array by adapter position, so pickPosition is an index into it.
     */
    static final Integer[] CHARGE_LIST = new Integer[]{10, 50, 100, 200, 500, 1000};//充值价格

    /**
     * -1 means no grid cell is picked; both the custom field and a second tap on the picked cell
     * reset to it.
     */
    static final int DEFAULT_PICK_POSITION = -1;
    int pickPosition = DEFAULT_PICK_POSITION;//选中充值的类型
    /**
     * Amount to pay; the currency gained shown is ten times this, and charge() refuses to run
     * while it is 0.
     */
    long chargeMoney = 0;//充值金额

    QuickCommonAdapter<Integer> adapterCharge;

    public static void open(Context context){
        context.startActivity(new Intent(context,ChargeCurrencyActivity.class));
    }

    /**
     * The amount is later written into the custom field by initData, so it behaves as if the user
     * had typed it.
     */
    public static void open(Context context, int money){
        Intent intent = new Intent(context,ChargeCurrencyActivity.class);
        intent.putExtra(TAG, money);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("充值");

        tvUserCurrency = findView(R.id.tv_currency_count);
        tvUserAccount = findView(R.id.tv_user_account);

        rcvChargeList = findView(R.id.rcv_charge_list);
        edChargeCustom = findView(R.id.et_charge_num);

        tvChargeCurrency = findView(R.id.tv_charge_currency);
        tvChargeMoney = findView(R.id.tv_charge_money);
        tvCharge = findViewAndSetOnClick(R.id.tv_charge);

        // Three columns for six amounts gives two rows.
        rcvChargeList.setLayoutManager(RecyclerViewUtils.getGridLayoutManager(activity, 3));
        rcvChargeList.addItemDecoration(new GridSpaceItemDecoration(5, 5, 5, 5));

        rcvRule = findView(R.id.rcv_rule);
        RecyclerViewUtils.setRuleList(activity, rcvRule, Arrays.asList(RULE_LIST));

        edChargeCustom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears any grid pick and redraws the grid only when a cell was
                // highlighted, so the highlight goes away.
                if (pickPosition != DEFAULT_PICK_POSITION){
                    pickPosition = DEFAULT_PICK_POSITION;
                    adapterCharge.notifyDataSetChanged();
                }
                // Totals drop to 0 first; afterTextChanged then sets the parsed value, so an
                // emptied field leaves chargeMoney at 0. Typing "25" ends with chargeMoney 25,
                // shown as "￥25" and "250".
                setMoneySelectStatus(0L);
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())){
                    setMoneySelectStatus(Long.parseLong(s.toString()));
                }
            }
        });
    }

    @Override
    public void setViewOnClick(int id){
        if (id == R.id.tv_charge){
            charge();
        }
    }

    private void charge(){
        // Returns without creating an order when isLogin(activity) reports the user is not logged
        // in.
        if (!LoginHelper.getInstance().isLogin(activity)){
            return;
        }

        if (chargeMoney == 0){
            ToastUtil.show("充值金额不能为0");
            return;
        }

        // The server turns the amount into an order whose product id, order id and money fill the
        // SDK payment below.
        addRequest(new RequestTask.Builder<DataBoxOrderInfo>(WanApi.BOX_PAY_COIN_INIT)
                .setParam("money", chargeMoney)
                .setRequestCallBack(new RequestCallBack<DataBoxOrderInfo>() {
                    @Override
                    protected void onSuccess(DataBoxOrderInfo orderInfo) {
                        SdkPayInfo sdkPayInfo = new SdkPayInfo();
                        sdkPayInfo.setProduct_id(orderInfo.getProduct_id());
                        // chargeMoney is read when the response arrives; an amount of 50 gives the
                        // name "500平台币".
                        sdkPayInfo.setProduct_name(chargeMoney * 10 +"平台币");
                        // The order id travels as extra info, the server id is fixed at 1, and the
                        // role name is the logged-in username.
                        sdkPayInfo.setExtra_info(orderInfo.getOrder_id());
                        sdkPayInfo.setProduct_money(orderInfo.getMoney());
                        sdkPayInfo.setServer_id(1);
                        sdkPayInfo.setRole_name(LoginHelper.getInstance().getUserInfo().getUsername());
                        WanSdkHelper.getInstance().pay(activity,
                                sdkPayInfo,
                                new WanSdkHelper.OnSdkPayCallBack() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        // The purchase event carries the order money cast to int;
                                        // only the success path shows a toast.
                                        EventCountUtil.setPurchase(true, (int) orderInfo.getMoney());

                                        ToastUtil.show("充值成功");
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        EventCountUtil.setPurchase(false, (int) orderInfo.getMoney());
                                    }
                                });
                    }
                    @Override
                    protected void onError(ErrorRequest error) {
                    }
                })
                .post());
    }

    @Override
    public void initData() {
        //充值初始金额
        long chargeMoneyTemp = getIntent().getIntExtra(TAG, 0);
        // getIntExtra defaults to 0, so the plain open() leaves the amount at 0 and the field
        // empty.
        chargeMoney = chargeMoneyTemp;
        if (chargeMoney != 0){
            // Setting the text runs the text watcher, which parses it back into chargeMoney and
            // fills both totals; open(context, 100) shows "￥100" and "1000".
            edChargeCustom.setText(String.valueOf(chargeMoneyTemp));
        }

        setUserInfo();
        setChargeList();
    }

    private void setChargeList(){
        // Built once; later calls only reattach the same adapter.
        if (adapterCharge == null){
            adapterCharge = new QuickCommonAdapter<Integer>(Arrays.asList(CHARGE_LIST)) {
                @Override
                public int setLayoutId() {
                    return R.layout.item_of_charge_list;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, Integer item) {
                    String dataStr = "￥"+item;
                    //获得控件
                    RelativeLayout rlCharge = holder.getViewById(R.id.ry_item_of_charge);
                    TextView tvMoney = holder.getViewById(R.id.tv_charge_money);
                    ImageView imgPick = holder.getViewById(R.id.img_item_pick);
                    //绑定数据
                    tvMoney.setText(dataStr);
                    // Only the cell at pickPosition gets the tick and the highlighted background;
                    // every other cell is reset, since rows are reused.
                    if (position == pickPosition){//选中状态
                        imgPick.setVisibility(View.VISIBLE);
                        rlCharge.setBackgroundResource(R.drawable.shape_yellow_light_conner_8_stroke);
                    }else {
                        imgPick.setVisibility(View.GONE);
                        rlCharge.setBackgroundResource(R.drawable.shape_grey_light_conner_8);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // picked must be read before the field is cleared: clearing can run
                            // the text watcher, which resets pickPosition to -1 and the totals to
                            // 0. Tapping the picked cell again leaves nothing picked at 0; tapping
                            // another cell picks it with its amount.
                            boolean picked = pickPosition == position;
                            edChargeCustom.setText("");
                            long money;
                            if (picked){
                                pickPosition =  DEFAULT_PICK_POSITION;
                                money = 0;
                            }else {
                                pickPosition = position;
                                money = item;
                            }
                            setMoneySelectStatus(money);
                            // Redraws every cell so the old highlight is removed and the new one
                            // drawn.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
        }

        rcvChargeList.setAdapter(adapterCharge);
    }

    /**
     * Writes the amount and shows its price and ten-times currency, e.g. 200 becomes "￥200" and
     * "2000".
     */
    private void setMoneySelectStatus(long money){
        chargeMoney = money;
        String moneyStr = "￥"+chargeMoney;
        tvChargeMoney.setText(moneyStr);
        String currencyStr = String.valueOf(chargeMoney * 10);
        tvChargeCurrency.setText(currencyStr);
    }

    private void setUserInfo(){
        int all_coins;
        String username;
        LoginHelper loginHelper = LoginHelper.getInstance();
        // A user who is not logged in sees a balance of 0 and "未登录" as the account.
        if (loginHelper.isLogin()){
            UserInfo userInfo = loginHelper.getUserInfo();
            all_coins = userInfo.getAll_coins();
            username = userInfo.getNickname();
        }else {
            all_coins = 0;
            username = "未登录";
        }
        // Html.fromHtml renders the font tag so only the balance number is coloured.
        String tvCurrencyStr = "当前平台币：<font color='#FE572E'>"+all_coins+"</font>";
        String tvAccountStr = "当前充值账号：" + username;
        tvUserCurrency.setText(Html.fromHtml(tvCurrencyStr));
        tvUserAccount.setText(tvAccountStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener list does not keep a destroyed
        // activity.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // The passed userInfo is not used; setUserInfo rereads the current user from LoginHelper.
        setUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_currency;
    }
}
