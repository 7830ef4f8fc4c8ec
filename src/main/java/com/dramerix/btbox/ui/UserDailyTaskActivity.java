/*
 * Shows the signed-in user's task list from the task-list endpoint, one row per task, with a row
 * icon chosen by its position. Each row's status button shows one of four states: a fixed label on
 * the last row, finished (status 2), claimable (status 1), or the points reward. Tapping a
 * claimable button posts a claim with the task id, then marks that row finished locally. Tapping
 * any other button or any row body opens a page chosen by row position. The activity registers
 * with UserInfoBroadCast for its lifetime, and each user-info update re-runs initData, which
 * reuses the existing adapter.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.TaskInfo;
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

public class UserDailyTaskActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {

    RecyclerView recyclerView;
    QuickCommonAdapter<TaskInfo> adapter;

    /**
     * Row icons are indexed by list position in bindData, so row 0 takes the first icon, row 4 the
     * fans icon and row 6 the VIP one; the server's task order has to line up with this array and
     * with the position cases in setOnMenuClick.
     */
    int[] resId = {R.drawable.ic_task_daily_login, R.drawable.ic_task_daily_charge, R.drawable.ic_task_charge_1000,
            R.drawable.ic_task_real_name, R.drawable.ic_task_fans, R.drawable.ic_task_first_charge, R.drawable.ic_task_vip_level_up};

    public static void open(Context activity) {
        // When LoginHelper reports no signed-in user, nothing is started here; any sign-in
        // handling is left to isLogin.
        if (!LoginHelper.getInstance().isLogin(activity)) {
            return;
        }

        Intent intent = new Intent(activity, UserDailyTaskActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setImgBackRes(R.drawable.ic_back_white);
        setTitleLayoutBgColor(Color.TRANSPARENT);

        recyclerView = findView(R.id.rcv_daily_task);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // A transparent divider with size 10 acts only as spacing between task cards.
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10, Color.TRANSPARENT));
    }

    /**
     * Runs once at startup and again from update, so every user-info broadcast refetches the whole
     * task list.
     */
    @Override
    public void initData() {
        addRequest(new RequestTask.Builder<List<TaskInfo>>(WanApi.TASK_LIST)
                .setRequestCallBack(new RequestCallBack<List<TaskInfo>>() {
                    @Override
                    protected void onSuccess(List<TaskInfo> data) {
                        setRecyclerViewData(data);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        ToastUtil.show(error.getMsg());
                    }
                }).post());
    }

    /**
     * The first result creates the adapter and attaches it; later results go through setNewData,
     * so reloads keep the same adapter and the click handlers defined in it.
     */
    private void setRecyclerViewData(List<TaskInfo> data) {
        if (adapter == null) {
            adapter = new QuickCommonAdapter<TaskInfo>(data) {

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_task;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, TaskInfo item) {
                    TextView tv_task_name = holder.getViewById(R.id.tv_task_name);
                    TextView tv_task_content = holder.getViewById(R.id.tv_task_content);
                    ImageView img_game_icon = holder.getViewById(R.id.img_game_icon);
                    TextView tv_task_status = holder.getViewById(R.id.tv_task_status);
                    ImageView img_task_finish = holder.getViewById(R.id.img_task_finish);

                    tv_task_name.setText(item.getName());
                    tv_task_content.setText(item.getNote());

                    // Red is the default background, and only the finished and claimable branches
                    // replace it.
                    int task_bg_res = R.drawable.shape_red_circle;
                    // The last row ignores its status and always shows the fixed label with the
                    // finished mark hidden; with seven tasks, that is row 6.
                    if (position == dataList.size() - 1) {
                        tv_task_status.setText("对应积分");
                        img_task_finish.setVisibility(View.GONE);
                    } else {
                        int status = item.getStatus();
                        // Finished tasks pick their text from getIs_one (1 gives one label,
                        // anything else the other), show the finished mark and turn grey.
                        if (status == 2) {
                            tv_task_status.setText(item.getIs_one() == 1 ? "已完成" : "明天再来");
                            img_task_finish.setVisibility(View.VISIBLE);
                            task_bg_res = R.drawable.shape_grey_duck_circle;
                        } else {
                            img_task_finish.setVisibility(View.GONE);
                            // Unfinished tasks show the reward, for example integral 50 gives
                            // "+50积分"; status 1 then replaces that with the claimable label and a
                            // green background.
                            String task_msg = "+" + item.getIntegral() + "积分";
                            if (status == 1) {
                                task_msg = "可领取";
                                task_bg_res = R.drawable.shape_green_circle;
                            }
                            tv_task_status.setText(task_msg);
                        }
                    }
                    // Background and visibility are set on every bind because holders are recycled
                    // and would otherwise keep the previous row's look.
                    tv_task_status.setBackgroundResource(task_bg_res);
                    img_game_icon.setImageResource(resId[position]);

                    tv_task_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is read at click time, so a row already marked 2 after a
                            // claim falls through to the menu action instead of claiming again.
                            if (item.getStatus() == 1) {
                                // Row 4 opens the official-account page and still posts the claim
                                // request right after.
                                if (position == 4) {
                                    UserOfficialAccount.open(activity, item.getImg_url());
                                }
                                addRequest(new RequestTask.Builder<String>(WanApi.TASK_DO)
                                        .setParam("task_id", item.getId())
                                        .setRequestCallBack(new RequestCallBack<String>() {
                                            @Override
                                            protected void onSuccess(String data) {
                                                ToastUtil.show("领取成功");
                                                LoginHelper.getInstance().updateUserInfo();

                                                // The stored item is set to status 2 and the list
                                                // rebound, so the row turns grey without waiting for
                                                // a refetch.
                                                dataList.get(position).setStatus(2);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            protected void onError(ErrorRequest error) {
                                                ToastUtil.show(error.getMsg());
                                            }
                                        }).post());
                            } else {
                                setOnMenuClick(position, item);
                            }
                        }
                    });

                    // The row body always goes to the menu action, whatever the task's status.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setOnMenuClick(position, item);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(data);
        }
    }

    /**
     * Maps row position to a target page: 1, 2 and 5 open charging, 3 real-name verification, 4
     * the official account with the task's image URL, and 6 the VIP page; row 0 and any other
     * position open nothing.
     */
    private void setOnMenuClick(int position, TaskInfo task) {
        switch (position) {
            case 1:
            case 2:
            case 5: // 首充
                ChargeCurrencyActivity.open(activity);
                break;
            case 3:
                UserRealNameActivity.open(activity);
                break;
            case 4:
                UserOfficialAccount.open(activity, task.getImg_url());
                break;
            case 6:
                VipMainActivity.open(activity);
                break;
        }
    }

    /**************************************** 订阅者 *****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed in onDestroy, so updates stop reaching this
        // activity once it is destroyed.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_daily_task;
    }
}
