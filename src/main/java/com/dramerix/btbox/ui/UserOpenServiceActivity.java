/*
 * Shows a schedule of game server openings, filtered by two toggles: today or tomorrow, and only
 * the user's games or all games. Each toggle stores its choice in the shared fields, restyles its
 * pair of buttons and calls setDate. setDate cancels the pending request and sends a new one with
 * the stored date and is_my flag. The reply's list is put into one adapter, which is created on
 * first use.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.DownloadGameOpenServerAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameOfServerInfo;
import com.dramerix.btbox.bean.OpenServerDetail;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.TimeUtils;

import java.util.List;

public class UserOpenServiceActivity extends BaseActivity {

    RecyclerView recyclerView;
    TextView tvToday;
    TextView tvTomorrow;
    TextView tvMine;
    TextView tvAll;

    boolean isToday = true;
    boolean isMine = false;
    /**
     * Filled in by setToday and sent by setDate, so setToday must run before the first request.
     */
    String date = "";

    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context)) {
            return;
        }
        Intent starter = new Intent(context, UserOpenServiceActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        setTitle("开服表");
        setTitleLayoutBgColor(Color.TRANSPARENT);

        tvToday = findViewAndSetOnClick(R.id.tv_today);
        tvTomorrow = findViewAndSetOnClick(R.id.tv_tomorrow);
        tvMine = findViewAndSetOnClick(R.id.tv_mine);
        tvAll = findViewAndSetOnClick(R.id.tv_all);

        recyclerView = findView(R.id.rcv_user_open_service);

        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
    }

    /**
     * Routes clicks from the four views registered through findViewAndSetOnClick. Each branch
     * refreshes the schedule through its setter.
     */
    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_today) {
            //设置开服时间
            setToday(true);
        } else if (viewId == R.id.tv_tomorrow) {
            //设置开服时间
            setToday(false);
        } else if (viewId == R.id.tv_mine) {
            //我的
            setMine(true);
        } else if (viewId == R.id.tv_all) {
            //所有
            setMine(false);
        }
    }

    /**
     * 设置是否是今天
     */
    private void setToday(boolean isToday) {
        LogUtils.d("setToday: " + isToday);
        this.isToday = isToday;
        // The chosen day's button gets a yellow background with black text, and the other gets a
        // grey background with the unpicked text color.
        if (isToday) {
            date = TimeUtils.getTodayWithYear();
            tvToday.setBackgroundResource(R.drawable.shape_yellow_circle);
            tvToday.setTextColor(getColor(R.color.black));
            tvTomorrow.setBackgroundResource(R.drawable.shape_grey_circle);
            tvTomorrow.setTextColor(getColor(R.color.text_unpick));
        } else {
            date = TimeUtils.getNextDayWithYear();
            tvToday.setTextColor(getColor(R.color.text_unpick));
            tvToday.setBackgroundResource(R.drawable.shape_grey_circle);

            tvTomorrow.setBackgroundResource(R.drawable.shape_yellow_circle);
            tvTomorrow.setTextColor(getColor(R.color.black));
        }
        setDate();
    }

    /**
     * 设置是否只显示我的游戏
     */
    private void setMine(boolean mine) {
        isMine = mine;
        // "Mine" gets a green background with white text while "all" is cleared. Otherwise the
        // roles swap, and setBackgroundResource(0) removes the background of "mine".
        if (mine) {
            tvMine.setTextColor(getColor(R.color.white));
            tvMine.setBackgroundResource(R.drawable.shape_green_circle);
            tvAll.setBackgroundColor(Color.TRANSPARENT);
            tvAll.setTextColor(getColor(R.color.black));

        } else {
            tvMine.setBackgroundResource(0);
            tvMine.setTextColor(getColor(R.color.black));
            tvAll.setTextColor(getColor(R.color.white));
            tvAll.setBackgroundResource(R.drawable.shape_green_circle);
        }
        setDate();
    }

    @Override
    public void initData() {
        // Each setter sends a request, both with today's date; the second replaces the first.
        setToday(true);
        setMine(false);
        // The button labels are set after the first requests go out. Each one is a fixed prefix
        // plus the month-day from TimeUtils.
        String today = "今日" + TimeUtils.getTodayWithMonth();
        String tomorrow = "明日" + TimeUtils.getNextDayWithMonth();
        tvToday.setText(today);
        tvTomorrow.setText(tomorrow);
    }

    /** The last schedule request, cancelled when a toggle asks for another. */
    RequestTask planTask;

    private void setDate() {
        // The filter goes out as a number: "mine" selected gives 1, and "all" gives 0.
        final int is_my = isMine ? 1 : 0;
        // A reply still pending for the settings before is dropped, so it cannot land on these.
        if (planTask != null) planTask.onDestroy();
        // Assigning inside the call keeps planTask pointing at the same task that is registered,
        // so the next setDate cancels exactly this one.
        addRequest(planTask = new RequestTask.Builder<OpenServerDetail>(WanApi.SERVER_PLAN_DAILY)
                .setParam("date", date)
                .setParam("is_my", is_my)
                .setRequestCallBack(new RequestCallBack<OpenServerDetail>() {
                    @Override
                    protected void onSuccess(OpenServerDetail openServerDetail) {
                        // A reply without data shows an empty list.
                        if (openServerDetail == null) openServerDetail = new OpenServerDetail();
                        LogUtils.d("setDate onSuccess:" + openServerDetail.getAll().size());
                        // The full list from the reply replaces the adapter's data; an empty reply
                        // object gives an empty list.
                        setData(openServerDetail.getAll());
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        LogUtils.d("setDate onError:" + errorRequest.getMsg());
                        // A failed request gives the adapter null instead of keeping the rows from
                        // the previous selection.
                        setData(null);
                    }
                }).post());
    }

    DownloadGameOpenServerAdapter openServiceAdapter;

    /**
     * The first call creates the adapter and attaches it to the list. Every later call swaps its
     * data through setNewData.
     */
    private void setData(List<GameOfServerInfo> listGame) {
        if (openServiceAdapter == null) {
            openServiceAdapter = new DownloadGameOpenServerAdapter(listGame);
            recyclerView.setAdapter(openServiceAdapter);
        } else {
            openServiceAdapter.setNewData(listGame);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_open_service;
    }
}
