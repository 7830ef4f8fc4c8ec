/*
 * Builds the home screen once LoginHelper has initialised and an automatic login attempt has
 * ended. Success and failure of that login lead to the same showData, which builds the four-tab
 * pager and the vertical search-tip banner and starts two independent posts for optional floating
 * buttons. One post picks the first unfinished BT activity; the other reads the new-user welfare
 * JSON and, when its status is 1, sets up a float whose dialog posts a task claim. EventBus code 5
 * and the avatar tap switch tabs, and a UserInfoBroadCast listener keeps the avatar and level
 * images current.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.ActivityInfo;
import com.dramerix.btbox.bean.EventMessage;
import com.dramerix.btbox.bean.MenuInfo;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.helper.SwipeRefreshHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.ScreenUtils;
import com.dramerix.btbox.utils.ToastUtil;
import com.dramerix.btbox.view.FloatView;
import com.dramerix.btbox.view.tab.SpaceTabLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.transformer.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {

    Banner bannerSearch;
    ViewPager viewPager;
    SpaceTabLayout tabLayout;
    LinearLayout lySearch;
    ImageView img_avatar, imgLevel;
    SwipeRefreshLayout refreshLayout;
    SwipeRefreshHelper refreshHelper;

    FloatView floatActivity;
    /**
     * Raw welfare JSON from the most recent successful response, kept as text and read field by
     * field with JsonUtils.
     */
    String floatData;
    /**
     * Welfare float; it is set back to null after a successful claim, so onDestroy only removes a
     * float that is still present.
     */
    FloatView floatView;

    /**
     * Created on the first tap of the welfare float and reused for every later tap.
     */
    DialogNewerWelfare dialogNewerWelfare;
    /**
     * Time of the last "press again" toast, used by exit for the two-second double-press window.
     */
    long clickTime = System.currentTimeMillis();

    /**
     * newerTitle, newerRes and the nums array in setFloatView are parallel: index 0 is cash
     * coupon, 1 is coins, 2 is integral, so their orders must stay in step.
     */
    private static String[] newerTitle = new String[]{"元代金券", "平台币", "积分"};
    private static int[] newerRes = new int[]{R.mipmap.ic_newer_cash_coupon,
            R.mipmap.ic_newer_coins, R.mipmap.ic_newer_integral};

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events are delivered only while the
        // activity is visible.
        EventBus.getDefault().register(this);//订阅监听
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);//取消订阅
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Code 5 with an Integer payload switches to page 1, the classification fragment in
        // showData's list; MainClassificationFragment receives the same event and selects the tag.
        if (message.getCode() == 5) {
            if (message.getMsg() instanceof Integer) {
                if (tabLayout != null) {
                    tabLayout.choosePage(1);
                }
            }
        }
    }

    @Override
    public void initView() {
        bannerSearch = findView(R.id.banner_search);
        viewPager = findView(R.id.viewPager);
        tabLayout = findView(R.id.spaceTabLayout);
        lySearch = findView(R.id.ly_main_search);
        findViewAndSetOnClick(R.id.img_song);
        img_avatar = findViewAndSetOnClick(R.id.img_avatar);
        // Fetched with plain findViewById and given no click handler, unlike the avatar.
        imgLevel = findViewById(R.id.img_avatar_level);
        refreshLayout = findView(R.id.rfs_main);
        // doInRefresh stops the spinner at once and reruns initData, which re-initialises login
        // and rebuilds the tabs. Both login outcomes disable refreshLayout, so the pull gesture
        // stops working once a load has got that far.
        refreshHelper = new SwipeRefreshHelper() {
            @Override
            public SwipeRefreshLayout getSwipeRefreshLayout() {
                return refreshLayout;
            }

            @Override
            public void doInRefresh() {
                refreshHelper.reFreshFinish();
                initData();
            }
        };
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.img_song) {
            ChargeDeliverActivity.open(activity);
        }else if (viewId == R.id.img_avatar){
            // A guest is sent to the login screen; a logged-in user is switched to page 3, the
            // MainMineFragment in showData's list.
            if (!LoginHelper.getInstance().isLogin()) {
                LoginActivity.open(activity);
            } else {
                if (tabLayout != null) {
                    tabLayout.choosePage(3);
                }
            }
        }
    }

    @Override
    public void initData() {
        LoginHelper.getInstance().init(new LoginHelper.OnInitCallback() {
            @Override
            public void onSuccess(String msg) {
                // The default game is opened before auto-login starts, and DialogUpdate is set up
                // right after the call, without waiting for the login callbacks.
                GameDetailActivity.autoOpenDefaultGame(activity);
                LoginHelper.getInstance().autoLogin(activity, new LoginHelper.OnBoxLoginCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        refreshLayout.setEnabled(false);
                        showData();
                    }

                    @Override
                    public void onError(String msg) {
                        //自动登录失败
                        ToastUtil.show(msg);
                        // The stored login is cleared, and the home screen is then built exactly
                        // as on success, so it still loads for a guest.
                        LoginHelper.getInstance().logout();
                        refreshLayout.setEnabled(false);
                        showData();
                    }
                });
                DialogUpdate.setUpdateInfo(activity);
            }

            // On init failure no tabs are built and refreshLayout stays enabled, so a
            // pull-to-refresh retries initData.
            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Each call creates new fragment instances and re-initialises tabLayout with them.
     */
    private void showData() {
        getBtActivity();
        getNewerWelfare();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainRecommendFragment());
        fragments.add(new MainClassificationFragment());
        fragments.add(new MainWelfareFragment());
        fragments.add(new MainMineFragment());
        tabLayout.initialize(viewPager, getSupportFragmentManager(), fragments);
        tabLayout.setOnMenuSelect(new SpaceTabLayout.OnMenuSelectListener() {
            @Override
            public void onSelect(int position) {
                // Positions 0 and 1 (recommend and classification) show the search bar; positions
                // 2 and 3 hide it.
                lySearch.setVisibility(position > 1 ? View.GONE : View.VISIBLE);
            }
        });
        setBannerSearch();
    }

    private void getBtActivity() {
        addRequest(new RequestTask.Builder<List<ActivityInfo>>(WanApi.ACTIVITY_INFO)
                .setRequestCallBack(new RequestCallBack<List<ActivityInfo>>() {
                    @Override
                    protected void onSuccess(List<ActivityInfo> data) {
                        // Only the first BT activity that has not finished is shown. For example,
                        // with a list of [finished BT, non-BT, open BT], the third entry is
                        // chosen.
                        if (data == null || data.size() <= 0) return;
                        for (ActivityInfo activity : data) {
                            if (activity.isBtActivity() && !activity.isFinish()) {
                                showBtActivity(activity);
                                return;
                            }
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {}
                }).post());
    }

    private void showBtActivity(ActivityInfo btActivity) {
        // The float is built only once, so its click listener keeps the btActivity from the first
        // call even if later calls pass a different one.
        if (floatActivity == null) {
            // Places the float a third of the way down the screen; a 1920-pixel-high screen gives
            // a top of 640.
            int top = ScreenUtils.getScreenHeight() / 3;
            floatActivity = new FloatView(activity, top);
            floatActivity.setImageLogo(R.mipmap.img_float_activity);
            floatActivity.setOnFloatViewClickListener(new FloatView.OnFloatViewClickListener() {
                @Override
                public void onClick() {
                    // The finished state is checked again on each tap, and the float removes
                    // itself once the activity has ended.
                    if (btActivity.isFinish()) {
                        ToastUtil.show("活动已结束");
                        floatActivity.remove();
                        return;
                    }
                    if (LoginHelper.getInstance().isLogin(activity)) {
                        // The token is joined with "&" rather than "?", so it is appended to a
                        // web_url that already carries a query string.
                        String url = btActivity.getWeb_url() + "&token=" + LoginHelper.getInstance().getInitToken();
                        WebActivity.open(activity, url);
                    }
                }
            });
        }
    }

    private void getNewerWelfare() {
        addRequest(new RequestTask.Builder<String>(WanApi.WELFARE_FOR_NEW_USER)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        floatData = data;
                        // Only a status of 1 creates the float; any other value leaves the screen
                        // without it.
                        int status = JsonUtils.getIntValue(floatData, "status");
                        if (status == 1) {
                            setFloatView(floatData);
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {

                    }
                }).post());
    }

    private void setFloatView(String floatData) {
        // taskId, like menuInfo, is captured by the listeners built below.
        int taskId = JsonUtils.getIntValue(floatData, "id");
        int integral = JsonUtils.getIntValue(floatData, "integral");
        int cashCoupon = JsonUtils.getIntValue(floatData, "cashcoupon");
        int coins = JsonUtils.getIntValue(floatData, "coins");
        final int[] nums = new int[]{
                cashCoupon, coins, integral
        };

        final List<MenuInfo> menuInfo = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MenuInfo info = new MenuInfo();
            info.setImg(newerRes[i]);
            info.setMsgNum(nums[i]);
            info.setTitle(newerTitle[i]);
            menuInfo.add(info);
        }
        // The listener is built only when no float exists, so it and the dialog keep the taskId
        // and menuInfo of the call that created the float.
        if (floatView == null) {
            floatView = new FloatView(activity);
            floatView.setOnFloatViewClickListener(new FloatView.OnFloatViewClickListener() {
                @Override
                public void onClick() {
                    // The dialog is built once with the captured menuInfo and then reused.
                    if (dialogNewerWelfare == null) {
                        dialogNewerWelfare = new DialogNewerWelfare(activity, menuInfo);
                        dialogNewerWelfare.setOnTaskClick(new FloatView.OnFloatViewClickListener() {
                            @Override
                            public void onClick() {
                                if (LoginHelper.getInstance().isLogin(activity)) {
                                    addRequest(new RequestTask.Builder<String>(WanApi.TASK_DO)
                                            .setParam("task_id", taskId)
                                            .setRequestCallBack(new RequestCallBack<String>() {
                                                @Override
                                                protected void onSuccess(String data) {
                                                    ToastUtil.show("领取成功");
                                                    // After a successful claim, user info is reloaded,
                                                    // the dialog is dismissed and the float is removed,
                                                    // so the same task cannot be claimed again from
                                                    // here (nor removed again on exit).
                                                    LoginHelper.getInstance().updateUserInfo();
                                                    dialogNewerWelfare.dismiss();
                                                    floatView.remove();
                                                    floatView = null;
                                                }

                                                @Override
                                                protected void onError(ErrorRequest error) {
                                                    ToastUtil.show(error.getMsg());
                                                }
                                            }).post());
                                }
                            }
                        });
                    }
                    dialogNewerWelfare.show();
                }
            });
        }
    }

    private void setBannerSearch() {
        addRequest(new RequestTask.Builder<List<String>>(WanApi.SEARCH_TIPS)
                .setRequestCallBack(new RequestCallBack<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> data) {
                        setBannerData(data);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        setBannerData(null);
                    }
                }).post());
    }

    private void setBannerData(List<String> data) {
        // A null list, an empty list and a request error all fall back to a single "搜索" tip.
        if (data == null || data.size() == 0) {
            data = Arrays.asList("搜索");
        }
        BannerAdapter adapter = new BannerAdapter<String, BaseHolder>(data) {
            @Override
            public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_of_search_tips, parent, false);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new BaseHolder(v);
            }

            @Override
            public void onBindView(BaseHolder holder, String data, int position, int size) {
                TextView tv = holder.getViewById(R.id.tv_search_tip);
                tv.setText(data);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The placeholder tip opens search with an empty key; any real tip is
                        // passed on as the search key.
                        String searchKey = "搜索".equals(data) ? "" : data;
                        SearchActivity.open(activity, searchKey);
                    }
                });
            }
        };
        // The tips rotate vertically every 3000 ms.
        bannerSearch.setLoopTime(3000)
                .setAdapter(adapter)
                .setOrientation(Banner.VERTICAL)
                .setPageTransformer(new ZoomOutPageTransformer());
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // For example, a press at time t shows the toast and sets clickTime to t. A second press
        // at t+1500 is within 2000 ms and finishes the activity; a press at t+2500 shows the toast
        // again.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the EventBus subscription, this listener lasts from onCreate to onDestroy.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
        if (floatView != null) {
            floatView.remove();
        }
        // The activity float may already be gone, removed when its activity had ended.
        if (floatActivity != null && floatActivity.isAttachedToWindow()) {
            floatActivity.remove();
        }
    }

    @Override
    public void update(UserInfo userInfo) {
        // Both images are refreshed from LoginHelper's state rather than from the userInfo
        // argument.
        LoginHelper.getInstance().setAvatar(img_avatar);
        LoginHelper.getInstance().setAvatarLevel(imgLevel);
    }

}
