/*
 * Main screen for game recycling and points. initData first fills the user header from
 * LoginHelper, then posts RECYCLE_HOME and shows the returned points and game list. The screen
 * registers with UserInfoBroadCast in onCreate and leaves it in onDestroy. Each user-info update
 * reruns initData, so the header and data reload after a login change. Header taps start login,
 * and the other texts open the recyclable list, the rule guide or the points record.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.DownloadGameChangeAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.DataGameChange;
import com.dramerix.btbox.bean.GameAndGiftInfo;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.List;

/**
 * Describe: 转游回收主界面
 */
public class ChangeGameMainActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {
    ImageView imgUserAvatar;
    TextView tvUserName;
    TextView tvUserId;
    TextView tvChangeCurrency;
    TextView tv_change_game_exchange;
    TextView tv_change_game_rule;
    RecyclerView rcvGameGift;
    DownloadGameChangeAdapter adapter;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ChangeGameMainActivity.class));
    }

    @Override
    public void initView() {
        setTitleLayoutBgColor(Color.TRANSPARENT);
        setImgBackRes(R.drawable.ic_back_white);

        imgUserAvatar = findViewAndSetOnClick(R.id.img_user_avatar);
        tvUserName = findViewAndSetOnClick(R.id.tv_user_name);
        tvUserId = findView(R.id.tv_user_account_id);
        tvChangeCurrency = findViewAndSetOnClick(R.id.tv_change_game_currency);
        tv_change_game_exchange = findViewAndSetOnClick(R.id.tv_change_game_exchange);
        tv_change_game_rule = findViewAndSetOnClick(R.id.tv_change_game_rule);

        rcvGameGift = findView(R.id.rcv_game_change);
        rcvGameGift.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.img_user_avatar || viewId == R.id.tv_user_name) {      //登陆
            LoginHelper.getInstance().isLogin(activity);
        } else if (viewId == R.id.tv_change_game_exchange) {   //跳转可回收列表
            ChangeGameListActivity.open(activity);
        } else if (viewId == R.id.tv_change_game_rule) {   //跳转回收转游规则
            UserGuideActivity.open(activity, "转游回收规则");
        } else if (viewId == R.id.tv_change_game_currency) {    //转游点详情
            ChangeGameRecordActivity.open(activity);
        }
    }

    private void setUserDate() {
        // Starts from the logged-out texts and replaces them only when LoginHelper reports a
        // login, e.g. a user with id 1024 sees "ID：1024".
        String name = "立即登录";
        String uid = "登陆后享更多福利";
        if (LoginHelper.getInstance().isLogin()) {
            UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            name = userInfo.getNickname();
            uid = "ID："+userInfo.getId();
            imgUserAvatar.setImageResource(R.mipmap.ic_default_avatar_login);
        }
        tvUserName.setText(name);
        tvUserId.setText(uid);
        // Points show "?" until RECYCLE_HOME returns.
        tvChangeCurrency.setText("?");
    }

    @Override
    public void initData() {
        setUserDate();
        // The request is sent after setUserDate, so the placeholder points text is already in
        // place before any reply can replace it.
        addRequest(new RequestTask.Builder<DataGameChange>(WanApi.RECYCLE_HOME)
                .setRequestCallBack(new RequestCallBack<DataGameChange>() {
                    @Override
                    protected void onSuccess(DataGameChange gameChange) {
                        tvChangeCurrency.setText(String.valueOf(gameChange.getPoints()));
                        List<GameAndGiftInfo> gameAndGiftInfoList = gameChange.getNew_journey();
                        setAdapterData(gameAndGiftInfoList);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {

                    }
                }).post());
    }


    private void setAdapterData(List<GameAndGiftInfo> gameAndGiftInfoList) {
        // The adapter is built from the first list. Later calls hand it the new list.
        if (adapter == null) {
            adapter = new DownloadGameChangeAdapter(gameAndGiftInfoList);
            rcvGameGift.setAdapter(adapter);
        } else {
            adapter.setNewData(gameAndGiftInfoList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing the listener in onDestroy keeps the broadcaster from
        // calling this screen once it is destroyed.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        //用户信息变化时刷新用户界面
        initData();
    }

    /**
     * @return 布局文件id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_game_change;
    }
}
