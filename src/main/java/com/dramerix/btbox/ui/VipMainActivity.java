/*
 * The SVIP home screen. It fetches the user's VIP data and draws a growth bar from the current
 * level toward the next. It fills a login-dependent header and a three-column grid of privileges
 * with lock badges. The title bar fades in as the page scrolls. The activity registers with
 * UserInfoBroadCast in onCreate and unregisters in onDestroy. On a user-info update it either
 * refreshes only the header or reruns the whole request, depending on the login state recorded at
 * open. Tapping a privilege opens VipContentDetailActivity with the full privilege list and the
 * tapped index.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.DataUserVipInfo;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.bean.VipLevelInfo;
import com.dramerix.btbox.bean.VipTitle;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.divider.GridSpaceItemDecoration;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

public class VipMainActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {

    LinearLayout lyUserInfo;
    ImageView imgUp;
    LinearLayout lyTags;
    TextView tvUserName;
    TextView tvLevelRule;
    TextView tvUserLevelInfo;
    TextView tvUserLevelTips;
    TextView tv_get_vip;
    ImageView imgUserAvatar;
    NestedScrollView scrollView;
    RecyclerView recyclerView;
    ImageView img_vip_next_line;
    ImageView img_vip_next_point;
    ImageView img_vip_icon;
    TextView tvVipStartTitle;
    TextView tvVipStartPoint;
    TextView tvVipEndTitle;
    TextView tvVipEndPoint;
    ProgressBar pbVip;
    View view_pb_start;
    View view_pb_end;
    View view_point_start;
    View view_point_end;
    LinearLayout ly_vip_currency_icon;
    TextView tv_vip_user_point;


    public static void open(Context context) {
        Intent intent = new Intent(context, VipMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setImgBackRes(R.drawable.ic_back_white);
        tvTitle.setText("SVIP");
        // The title text and bar background start fully transparent; the scroll listener raises
        // both. mutate() keeps the alpha change off other views that share the same drawable
        // resource.
        tvTitle.setAlpha(0);
        titleLayout.getBackground().mutate().setAlpha(0);

        lyUserInfo = findView(R.id.ly_user_info);
        imgUp = findView(R.id.img_up);
        lyTags = findView(R.id.ly_user_tags);

        img_vip_next_point = findView(R.id.img_vip_next_point);
        img_vip_next_line = findView(R.id.img_vip_next_line);
        img_vip_icon = findView(R.id.img_vip_icon);
        tvVipStartTitle = findView(R.id.tv_vip_start_title);
        tvVipStartPoint = findView(R.id.tv_vip_start_point);
        pbVip = findView(R.id.pb_vip);
        tvVipEndTitle = findView(R.id.tv_vip_end_title);
        tvVipEndPoint = findView(R.id.tv_vip_end_point);
        view_pb_start = findView(R.id.view_pb_start);
        view_pb_end = findView(R.id.view_pb_end);
        tv_vip_user_point = findView(R.id.tv_vip_user_point);
        view_point_start = findView(R.id.view_point_start);
        view_point_end = findView(R.id.view_point_end);
        ly_vip_currency_icon = findView(R.id.ly_vip_currency_icon);
        imgUserAvatar = findViewAndSetOnClick(R.id.img_vip_user_avatar);
        tvUserName = findViewAndSetOnClick(R.id.tv_vip_user_name);
        tvLevelRule = findViewAndSetOnClick(R.id.tv_vip_level_rule);
        tvUserLevelInfo = findView(R.id.tv_vip_user_info);
        tvUserLevelTips = findView(R.id.tv_vip_user_level_tips);
        tv_get_vip = findViewAndSetOnClick(R.id.tv_get_vip);
        scrollView = findView(R.id.nsv_vip);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Opacity rises linearly over the first 400 px of scroll. For example, scrollY 100
                // gives alpha 0.25, which becomes 63 after ×255 and truncation; from 400 px on, it
                // stays 1. The back icon turns dark once the scroll reaches 200 px.
                int heightPic = 400;
                float alpha;
                if (scrollY < heightPic) {
                    alpha = scrollY * 1f / heightPic;
                } else {
                    alpha = 1f;
                }
                if (scrollY < 200) {
                    setImgBackRes(R.drawable.ic_back_white);
                } else {
                    setImgBackRes(R.drawable.ic_back_black);
                }
                titleLayout.getBackground().mutate().setAlpha((int) (alpha * 255));
                tvTitle.setAlpha(alpha);
            }
        });
        recyclerView = findView(R.id.rcv_vip_menu);
        recyclerView.setLayoutManager(RecyclerViewUtils.getGridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(20, 0, 0, 20));
        // Recorded once. It decides whether update() refreshes only the header or reloads
        // everything.
        isLoginWhenOpen = LoginHelper.getInstance().isLogin();
        // The points display is hidden for logged-out users; setLevelInfo makes it visible again.
        if(!isLoginWhenOpen){
            ly_vip_currency_icon.setVisibility(View.INVISIBLE);
            tv_vip_user_point.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void setViewOnClick(int id) {
        if (id == R.id.tv_vip_user_name || id == R.id.img_vip_user_avatar) {
            LoginHelper.getInstance().isLogin(activity);
        } else if (id == R.id.tv_vip_level_rule) {
            VipLevelRuleActivity.open(activity);
        } else if (id == R.id.tv_get_vip) {
            ChargeCurrencyActivity.open(activity,6);
        }
    }

    DataUserVipInfo dataUserVipInfo;

    @Override
    public void initData() {
        addRequest(new RequestTask.Builder<DataUserVipInfo>(WanApi.VIP_INFO)
                .setRequestCallBack(new RequestCallBack<DataUserVipInfo>() {
                    @Override
                    protected void onSuccess(DataUserVipInfo dataUserVipInfo) {
                        VipMainActivity.this.dataUserVipInfo = dataUserVipInfo;
                        // The level bar and header are filled only for a logged-in user, while the
                        // grid is always built. userLevel is assigned after setVipMenu. bindData
                        // reads that field only when rows are bound, not when the adapter is
                        // created.
                        if (LoginHelper.getInstance().isLogin()) {
                            setLevelInfo();
                            setUserInfo();
                        }
                        setVipMenu();
                        // Used by the grid to decide lock badges; while null, every badge shows as
                        // locked.
                        userLevel = dataUserVipInfo.getCurr();
                    }

                    @Override
                    protected void onError(ErrorRequest request) {
                        // On failure, only the server's message is shown, and the views keep their
                        // previous state.
                        ToastUtil.show(request.getMsg());
                    }
                }).post());
    }

    /**
     * Lays out the growth bar. The progress runs from 0 to the next level's threshold. Two pairs
     * of spacer views are weighted by the growth reached and the growth remaining, so the markers
     * sit at the same fraction. Example: user growth 300 and next threshold 1000 give progress
     * 300/1000 and weights 300 and 700, placing the marker 30% along.
     */
    private void setLevelInfo(){
        if(dataUserVipInfo != null){
            ly_vip_currency_icon.setVisibility(View.VISIBLE);
            tv_vip_user_point.setVisibility(View.VISIBLE);
            VipLevelInfo curr = dataUserVipInfo.getCurr();
            VipLevelInfo next = dataUserVipInfo.getNext();
            // The name and level number are shown on two lines, e.g. "name\nLv3".
            String start = curr.getName() + "\nLv" + curr.getLv();
            tvVipStartTitle.setText(start);
            tvVipStartPoint.setText(String.valueOf(curr.getGrowth()));
            int curGr = dataUserVipInfo.getGrowth();
            int nextGr;
            // A null next level means the user is at the top level. The end labels are then
            // hidden, and the max-level icon and line are shown instead.
            if (next != null) {
                String end = next.getName() + "\nLv" + next.getLv();
                tvVipEndTitle.setText(end);
                tvVipEndPoint.setText(String.valueOf(next.getGrowth()));
                nextGr = next.getGrowth();
                img_vip_next_point.setVisibility(View.VISIBLE);
                img_vip_next_line.setVisibility(View.GONE);
                tvVipEndTitle.setVisibility(View.VISIBLE);
                tvVipEndPoint.setVisibility(View.VISIBLE);
                img_vip_icon.setImageResource(R.mipmap.ic_vip_normal);
            } else {
                img_vip_next_point.setVisibility(View.INVISIBLE);
                img_vip_next_line.setVisibility(View.VISIBLE);
                tvVipEndTitle.setVisibility(View.INVISIBLE);
                tvVipEndPoint.setVisibility(View.INVISIBLE);
                img_vip_icon.setImageResource(R.mipmap.ic_vip_max);
                // With no next threshold, the bar target is twice the user's growth: 500 growth
                // gives a max of 1000, so the bar is half full. At growth 0, both max and weights
                // become 0.
                nextGr = curGr * 2;
            }
            int totalGr = nextGr - curGr;
            pbVip.setMax(nextGr);
            pbVip.setProgress(curGr);
            tv_vip_user_point.setText(String.valueOf(curGr));
            // Zero width plus a weight lets LinearLayout split the free space in the curGr :
            // totalGr ratio. Each params object is shared by the bar spacer and the point spacer
            // in that ratio, keeping them aligned.
            LinearLayout.LayoutParams startParams = new LinearLayout.LayoutParams(0, 1);
            startParams.weight = curGr;
            view_pb_start.setLayoutParams(startParams);
            view_point_start.setLayoutParams(startParams);
            LinearLayout.LayoutParams endParams = new LinearLayout.LayoutParams(0, 1);
            endParams.weight = totalGr;
            view_pb_end.setLayoutParams(endParams);
            view_point_end.setLayoutParams(endParams);
        }
    }

    private void setUserInfo() {
        LoginHelper loginHelper = LoginHelper.getInstance();
        loginHelper.setUserTags(lyTags);
        lyUserInfo.setVisibility(View.VISIBLE);
        String userName;
        String userLevelInfo;
        String userLevelTips;
        int bgRes;
        int imgUpVisibility = View.GONE;
        // setUserInfo is also reached from update() without the login check made in onSuccess. So
        // the logged-out branch can still apply here.
        if (loginHelper.isLogin() && dataUserVipInfo != null) {
            userName = loginHelper.getUserInfo().getNickname();
            userLevelInfo = "Lv" + dataUserVipInfo.getCurr().getLv();
            bgRes = R.drawable.shape_black_5dp;
            lyUserInfo.setVisibility(View.VISIBLE);
            imgUpVisibility = View.VISIBLE;
            if (dataUserVipInfo.getNext() != null) {
                // The remaining gap is wrapped in a font tag so it shows highlighted once passed
                // through Html.fromHtml below.
                userLevelTips = "还差 <font color='#FE572E'>" + dataUserVipInfo.getGap() + "</font> 成长值，就可以升级为 " + dataUserVipInfo.getNext().getName() + " 会员啦！";
            } else {
                userLevelTips = "恭喜你，升级为 <font color='#FE572E'>王者会员</font>，可尊享所有会员特权啦！";
            }
        } else {
            userName = "立即登录";
            userLevelInfo = "登录后可以享受更多福利";
            userLevelTips = "登录后可查看SVIP等级哦~";
            // A resource id of 0 makes setBackgroundResource clear the background.
            bgRes = 0;
        }
        LoginHelper.getInstance().setAvatar(imgUserAvatar);
        lyUserInfo.setBackgroundResource(bgRes);
        imgUp.setVisibility(imgUpVisibility);
        tvUserName.setText(userName);
        tvUserLevelInfo.setText(userLevelInfo);
        tvUserLevelTips.setText(Html.fromHtml(userLevelTips));
    }

    VipLevelInfo userLevel;
    private void setVipMenu() {
        // Only called from onSuccess after dataUserVipInfo is assigned, so getPrivileges is read
        // from fresh data.
        QuickCommonAdapter<VipTitle> menuAdapter = new QuickCommonAdapter<VipTitle>(dataUserVipInfo.getPrivileges()) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_vip_content;
            }

            @Override
            protected void bindData(BaseHolder holder, int position, VipTitle vipTitle) {
                ImageView imgContent = holder.getViewById(R.id.img_vip_content);
                TextView tvContentTitle = holder.getViewById(R.id.tv_vip_content_title);
                TextView tvLock = holder.getViewById(R.id.tv_vip_lock);
                if(vipTitle != null){
                    imgContent.setImageResource(vipTitle.getIcon());
                    tvContentTitle.setText(vipTitle.getName());
                    int lv = vipTitle.getLv();
                    tvLock.setText("lv" + lv + "解锁");
                    // A privilege is unlocked when its level is at or below the user's current
                    // level. With the user at lv 5, an lv 3 item is unlocked and an lv 6 item is
                    // locked.
                    if (userLevel != null && lv <= userLevel.getLv()) {
                        tvLock.setBackgroundResource(R.drawable.shape_vip_unlock);
                    } else {
                        tvLock.setBackgroundResource(R.drawable.shape_vip_lock);
                    }
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter's whole list and the tapped index are passed; the detail
                        // screen uses the index as its start page.
                        VipContentDetailActivity.open(activity, position, dataList);
                    }
                });
            }
        };
        recyclerView.setAdapter(menuAdapter);
    }

    boolean isLoginWhenOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the broadcast stops calling back into this
        // activity after it is destroyed.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // The flag is never updated after initView. So for a user who logged in here, each later
        // update reruns initData and posts the request again.
        if (isLoginWhenOpen) {
            setUserInfo();
        } else {
            initData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_main;
    }
}
