/*
 * Shows one rebate event: its title, the game it belongs to with a download button, a two-column
 * reward table and a list of key/value details. open passes the rebate id in the intent. initData
 * reads it back and posts it as rebateactivity_id, and the reply fills every section through
 * setDate. Each section skips itself when its part of the reply is null, leaving that section's
 * views unchanged.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.KeyValue;
import com.dramerix.btbox.bean.RebateInfo;
import com.dramerix.btbox.bean.TableInfo;
import com.dramerix.btbox.divider.VerticalItemDecoration;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利活动详情
 */
public class UserRebateDetailActivity extends BaseActivity {
    /**
     * Intent extra key shared by open and initData.
     */
    private static final String TAG_ID = "TAG_ID";

    public static void open(Context context, int id) {
        Intent i = new Intent(context, UserRebateDetailActivity.class);
        i.putExtra(TAG_ID, id);
        context.startActivity(i);
    }

    private ImageView img_game_icon;
    private TextView tv_name;
    private TextView tv_game_describe;
    private TextView tv_download_btn;
    private RecyclerView rcvTable;
    private RecyclerView rcvInfo;

    private int id;

    @Override
    public void initView() {
        setTitle("活动详情");
        img_game_icon = findViewAndSetOnClick(R.id.img_game_icon);
        tv_name = findView(R.id.tv_game_name);
        tv_game_describe = findView(R.id.tv_game_describe);
        tv_download_btn = findView(R.id.tv_game_download);
        rcvTable = findView(R.id.rcv_table);
        rcvTable.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // The reward table's rows are split by 1-unit light grey lines, with a line after the last
        // row as well.
        VerticalItemDecoration verticalItemDecoration = RecyclerViewUtils.getVerticalDivider(1, Color.parseColor("#EEEEEE"));
        verticalItemDecoration.setLastDividerVisible(true);
        rcvTable.addItemDecoration(verticalItemDecoration);

        rcvInfo = findView(R.id.rcv_record_info);
        rcvInfo.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // Color.TRANSPARENT draws nothing, so this only adds 5 units of spacing between items.
        rcvInfo.addItemDecoration(RecyclerViewUtils.getVerticalDivider(5, Color.TRANSPARENT));
    }

    @Override
    public void initData() {
        // Without the extra the id is -1, and -1 is still posted.
        id = getIntent().getIntExtra(TAG_ID, -1);

        this.addRequest(new RequestTask.Builder<RebateInfo>(WanApi.REBATE_DETAIL)
                .setParam("rebateactivity_id", id)
                .setRequestCallBack(new RequestCallBack<RebateInfo>() {
                    @Override
                    protected void onSuccess(RebateInfo data) {
                        setDate(data);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }

    /**
     * Runs only on success, and a null reply changes nothing. The rebate title goes into tv_name,
     * while the game's name goes into tv_game_describe through setGameInfo.
     */
    private void setDate(RebateInfo data) {
        if (data == null) return;

        tv_name.setText(data.getTitle());
        setGameInfo(data.getGame_info());

        setIntro(data.getReward());

        // A new adapter is set on each call, with one row per key/value pair of the content.
        rcvInfo.setAdapter(new QuickCommonAdapter<KeyValue>(data.getContent()) {
            @Override
            protected void bindData(BaseHolder holder, int position, KeyValue bean) {
                TextView tvKey = holder.getViewById(R.id.tv_key);
                TextView tvValue = holder.getViewById(R.id.tv_value);

                tvKey.setText(bean.getKey());
                tvValue.setText(bean.getValue());
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_info_key_value;
            }
        });
    }

    /**
     * With no rewards the table gets no adapter, so a header row never appears on its own.
     * Otherwise a fixed header of "单日充值" and "奖励" is put in front, so two rewards make three rows,
     * with the header at position 0.
     */
    private void setIntro(List<TableInfo> rewards) {
        if (rewards == null || rewards.size() == 0) return;
        List<TableInfo> data = new ArrayList<>();
        TableInfo tableInfo = new TableInfo();
        tableInfo.setMoney("单日充值");
        tableInfo.setMsg("奖励");
        data.add(tableInfo);
        data.addAll(rewards);

        // Each row shows the money text in the first cell and the message in the second.
        rcvTable.setAdapter(new QuickCommonAdapter<TableInfo>(data) {
            @Override
            protected void bindData(BaseHolder holder, int position, TableInfo bean) {
                LinearLayout lyTableLine = holder.getViewById(R.id.ly_table_line);
                TextView tvOne = holder.getViewById(R.id.tv_table_line_one);
                TextView tvTwo = holder.getViewById(R.id.tv_table_line_two);
                String bgColor;
                String lineColor;
                // Position 0 is the header row. lineColor is the row container's background,
                // seen between and around the cells.
                if (position == 0){
                    bgColor = "#FFCE33";
                    lineColor = "#FFFFFF";
                }else {
                    bgColor = "#FFFFFF";
                    lineColor = "#EEEEEE";
                }

                lyTableLine.setBackgroundColor(Color.parseColor(lineColor));
                tvOne.setBackgroundColor(Color.parseColor(bgColor));
                tvOne.setText(bean.getMoney());
                tvTwo.setBackgroundColor(Color.parseColor(bgColor));
                tvTwo.setText(bean.getMsg());
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_table_for_two;
            }
        });
    }

    /**
     * A null game leaves the icon, the name and the download views untouched.
     */
    private void setGameInfo(GameInfo data) {
        if (data == null) return;
        data.showGameIcon(img_game_icon);
        data.showName(tv_game_describe);
        ProgressBar progressBar = findView(R.id.pb_game_download);
        // StyleForViewDown drives the download button and the progress bar, and setLoadStatus
        // hands it this game.
        StyleForViewDown styleForViewDown = new StyleForViewDown(tv_download_btn, progressBar);
        styleForViewDown.setLoadStatus(data);
    }

    @Override
    public void setViewOnClick(int viewId) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_rebate_detail;
    }
}
