/*
 * Shows the daily check-in screen: initView sets a placeholder state (count 0, active sign button,
 * card link hidden), builds two 7-column grids and fills the fixed rule list. initData then loads
 * the sign list, whose result sets the streak count, the button state, whether the card link
 * shows, and both grids. Tapping the sign button posts a check-in, marks the button as signed and
 * reloads the list. Tapping the card link opens ChargeBuyCardActivity. The card grid's binding
 * reads the showCard field, so each load updates that field before binding.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.DataSign;
import com.dramerix.btbox.bean.SignInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class UserDailySignActivity extends BaseActivity {

    TextView tvSign, tvCard, tvSignCount;
    RecyclerView rcvDailySign, rcvCardSign;

    QuickCommonAdapter<SignInfo> adapterDaily, adapterCard;

    /**
     * Fixed rule texts that initView wraps in a list and hands to RecyclerViewUtils.setRuleList.
     */
    private static final String[] RULE_LIST = new String[]{
            "签到次数以7天为一周期，连续签到可获得更多积分，中间一旦断签，则重新从“1天”开始重新签到。",
            "通过不正当手段参与活动的用户，将被取消获奖资格哦。"
    };


    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context))
            return;
        context.startActivity(new Intent(context, UserDailySignActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_daily_sign;
    }

    @Override
    public void initView() {
        tvSign = findViewAndSetOnClick(R.id.tv_sign);
        tvCard = findViewAndSetOnClick(R.id.tv_sign_get_card);
        tvSignCount = findView(R.id.tv_sign_count);

        setImgBackRes(R.drawable.ic_back_white);
        setTitleLayoutBgColor(Color.TRANSPARENT);

        // setCanSign(false) shows the orange, enabled "sign now" button; the card link stays
        // hidden until the first load says the user has no card.
        setSignCount(0);
        setCanSign(false);
        setCardOpenVisible(false);

        rcvDailySign = findView(R.id.rcv_sign);
        rcvCardSign = findView(R.id.rcv_sign_of_card);

        // Both grids lay out seven day cells per row.
        rcvDailySign.setLayoutManager(RecyclerViewUtils.getGridLayoutManager(this, 7));

        rcvCardSign.setLayoutManager(RecyclerViewUtils.getGridLayoutManager(this, 7));

        RecyclerView rcv_rules = findView(R.id.rcv_rule);
        RecyclerViewUtils.setRuleList(activity, rcv_rules, Arrays.asList(RULE_LIST));
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_sign) {
            sign();
        } else if (viewId == R.id.tv_sign_get_card) {
            ChargeBuyCardActivity.open(activity);
        }
    }

    @Override
    public void initData() {
        getSignData();
    }

    /**
     * On success, the button switches to the signed state at once, and then the list and the user
     * info are reloaded; on failure, the server's message is shown.
     */
    private void sign() {
        addRequest(new RequestTask.Builder<String>(WanApi.SIGN)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        setCanSign(true);
                        getSignData();
                        LoginHelper.getInstance().updateUserInfo();
                    }

                    @Override
                    protected void onError(ErrorRequest request) {
                        ToastUtil.show(request.getMsg());
                    }
                }).post());
    }


    /**
     * A null result or an error leaves the screen as it is.
     */
    private void getSignData() {
        addRequest(new RequestTask.Builder<DataSign>(WanApi.SIGN_LIST)
                .setRequestCallBack(new RequestCallBack<DataSign>() {
                    @Override
                    protected void onSuccess(DataSign data) {
                        if (data != null) {
                            int signCount = data.getContinuous_days();
                            setSignCount(signCount);

                            // isSign is passed straight to setCanSign, where true means already
                            // signed and disables the button.
                            boolean canSign = data.isSign();
                            setCanSign(canSign);
                            // The link to buy a card is shown only when the user has no card.
                            setCardOpenVisible(!data.hasCard());

                            setSignDailyData(data.getBase());
                            setSignCardData(data.getCard(), data.hasCard());
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest request) {

                    }
                }).post());
    }

    private void setSignCount(int count) {
        String signCount = "已连续签到 " + count + " 天";
        tvSignCount.setText(signCount);
    }

    /**
     * Here true means "already signed": a disabled button with the unpicked background reading
     * "already signed"; false gives an enabled orange "sign now" button.
     */
    private void setCanSign(boolean canSign) {
        int bgResId = R.drawable.shape_unpick;
        if (!canSign) {
            bgResId = R.drawable.shape_pick_orange;
        }
        tvSign.setBackgroundResource(bgResId);
        tvSign.setEnabled(!canSign);
        String signText = canSign ? "已签到" : "立即签到";
        tvSign.setText(signText);
    }

    private void setCardOpenVisible(boolean isVisibility) {
        tvCard.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }


    /**
     * Signed days show a check and a bold day in the theme color; unsigned days show their
     * integral value in muted text.
     */
    private void setSignDailyData(List<SignInfo> list) {
        if (adapterDaily == null) {
            adapterDaily = new QuickCommonAdapter<SignInfo>(list) {
                @Override
                public int setLayoutId() {
                    return R.layout.item_of_sign;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, SignInfo bean) {

                    TextView tv_sign_get = holder.getViewById(R.id.tv_sign_get);
                    TextView tv_sign_content = holder.getViewById(R.id.tv_sign_content);
                    ImageView img_check = holder.getViewById(R.id.img_sign_check);

                    tv_sign_content.setText(bean.getDay());
                    if (bean.isSign()) {
                        tv_sign_get.setText("");
                        img_check.setVisibility(View.VISIBLE);
                        tv_sign_content.setTextColor(getColor(R.color.theme_text));
                        tv_sign_content.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        img_check.setVisibility(View.GONE);
                        tv_sign_get.setText(String.valueOf(bean.getIntegral()));
                        tv_sign_content.setTextColor(getColor(R.color.text_unpick));
                        tv_sign_content.setTypeface(Typeface.DEFAULT);
                    }
                }
            };
            rcvDailySign.setAdapter(adapterDaily);
        } else {
            adapterDaily.setNewData(list);
        }
    }

    /** Whether the user has a card, as the last load said; the card row's binding reads it. */
    boolean showCard;

    /**
     * Stores the flag in a field because the adapter is created only once; its bindData reads
     * showCard, so later loads still change how the rows look.
     */
    private void setSignCardData(List<SignInfo> list, boolean isShowCard) {
        showCard = isShowCard;
        if (adapterCard == null) {
            adapterCard = new QuickCommonAdapter<SignInfo>(list) {

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_sign;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, SignInfo bean) {
                    TextView tv_sign_get = holder.getViewById(R.id.tv_sign_get);
                    TextView tv_sign_content = holder.getViewById(R.id.tv_sign_content);
                    ImageView img_check = holder.getViewById(R.id.img_sign_check);
                    View line = holder.getViewById(R.id.line_of_sign);
                    // The day line and the coin icon use the theme look only while the user has a
                    // card; otherwise both are grey.
                    line.setBackgroundColor(getColor(showCard ? R.color.theme : R.color.text_unpick));


                    tv_sign_content.setText(bean.getDay());
                    if (showCard) {
                        tv_sign_get.setBackgroundResource(R.mipmap.ic_coin);
                        tv_sign_get.setTextColor(getColor(R.color.theme_text));
                    } else {
                        tv_sign_get.setTextColor(getColor(R.color.text_unpick));
                        tv_sign_get.setBackgroundResource(R.mipmap.ic_coin_grey);
                    }
                    // A day is shown as checked only when it is signed and the user has a card;
                    // otherwise even a signed day shows its integral value.
                    if (bean.isSign() && showCard) {
                        tv_sign_get.setText("");
                        img_check.setVisibility(View.VISIBLE);
                        tv_sign_content.setTextColor(getColor(R.color.theme_text));
                        tv_sign_content.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        tv_sign_get.setText(String.valueOf(bean.getIntegral()));
                        tv_sign_content.setTextColor(getColor(R.color.text_unpick));
                        tv_sign_content.setTypeface(Typeface.DEFAULT);
                        img_check.setVisibility(View.GONE);
                    }
                }
            };
            rcvCardSign.setAdapter(adapterCard);
        } else {
            adapterCard.setNewData(list);
        }
    }
}
