/*
 * Shows one recharge rebate activity. It reads the activity id from the launching intent, posts a
 * detail request, and on success fills the name, the game header, a two-column reward table and a
 * key/value info list. The loaded ChargeDeliver is kept in a field because download events that
 * arrive later through IDownloadSubscribe are matched against its game's package name. The
 * activity registers with the ApkDownloadManger singleton in onCreate and unregisters in
 * onDestroy, so handleDownloadStatus receives events only while it exists. Tapping the apply text
 * shows a form dialog, and tapping the game icon opens the application-record list.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.ChargeDeliver;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.KeyValue;
import com.dramerix.btbox.bean.TableInfo;
import com.dramerix.btbox.divider.VerticalItemDecoration;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.base.IDownloadSubscribe;
import com.dramerix.btbox.download.bean.DownloadInfo;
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
public class ChargeDeliverDetailActivity extends BaseActivity implements IDownloadSubscribe {

    /**
     * Intent extra key for the activity id. open() writes it and initData() reads it, so both must
     * use this same key.
     */
    private static final String TAG_GAME_ID = "TAG_GAME_ID";
    private int deliverId;
    private RecyclerView rcvTable, rcvInfo;
    private TextView tv_download_btn;
    private TextView tv_game_describe, tv_name;
    private ImageView img_game_icon;
    /**
     * Holds the last successful detail response. It stays null until the request returns, and
     * handleDownloadStatus drops events while it is null.
     */
    private ChargeDeliver chargeDeliver;

    /**
     * Starts this screen and passes deliverId under TAG_GAME_ID for initData to read back.
     */
    public static void open(Context context, int deliverId) {
        Intent intent = new Intent(context, ChargeDeliverDetailActivity.class);
        intent.putExtra(TAG_GAME_ID, deliverId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("活动详情");
        img_game_icon = findViewAndSetOnClick(R.id.img_game_icon);
        tv_name = findView(R.id.tv_game_name);
        tv_game_describe = findView(R.id.tv_game_describe);
        tv_download_btn = findView(R.id.tv_game_download);
        rcvTable = findView(R.id.rcv_table);
        rcvTable.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // Reward rows are separated by width-1 #EEEEEE dividers. The last row also gets one, so
        // the table has a line under its final entry.
        VerticalItemDecoration table_divider = RecyclerViewUtils.getVerticalDivider(1, Color.parseColor("#EEEEEE"));
        table_divider.setLastDividerVisible(true);
        rcvTable.addItemDecoration(table_divider);

        rcvInfo = findView(R.id.rcv_record_info);
        rcvInfo.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // The info list uses width-5 dividers with color 0, which gives spacing between rows
        // rather than a visible line.
        rcvInfo.addItemDecoration(RecyclerViewUtils.getVerticalDivider(5, 0));
        findViewAndSetOnClick(R.id.tv_click_apply);
    }

    @Override
    public void initData() {
        // Defaults to -1 when the extra is absent, and the request below is still posted with that
        // id.
        deliverId = getIntent().getIntExtra(TAG_GAME_ID, -1);
        // On success the response is stored and rendered. On error only a toast is shown, so the
        // views keep their layout defaults.
        addRequest(new RequestTask.Builder<ChargeDeliver>(WanApi.CHARGE_DELIVERY_DETAIL)
                .setParam("id", deliverId).setRequestCallBack(new RequestCallBack<ChargeDeliver>() {

                    @Override
                    protected void onSuccess(ChargeDeliver data) {
                        chargeDeliver = data;
                        // Runs after the field is assigned because setDate reads chargeDeliver
                        // rather than the callback argument.
                        setDate();
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        ToastUtil.show(error.getMsg());
                    }
                }).post());
    }

    private void setDate() {
        // A null body leaves the screen unfilled, although a later download event still finds the
        // field null and is ignored.
        if (chargeDeliver == null) return;
        tv_name.setText(chargeDeliver.getTitle());
        setGameInfo(chargeDeliver.getGame_info());
        setIntro(chargeDeliver.getReward());

        // Each KeyValue becomes one row with the key and value in separate text views. A new
        // adapter is attached every time setDate runs.
        rcvInfo.setAdapter(new QuickCommonAdapter<KeyValue>(chargeDeliver.getKv()) {
            @Override
            protected void bindData(BaseHolder holder, int position, KeyValue item) {
                TextView tvKey = holder.getViewById(R.id.tv_key);
                TextView tvValue = holder.getViewById(R.id.tv_value);
                tvKey.setText(item.getKey());
                tvValue.setText(item.getValue());
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_info_key_value;
            }
        });
    }

    /**
     * 活动奖励
     */
    private void setIntro(final List<TableInfo> rewards) {
        // With no rewards, no adapter is set, so the table stays empty and shows no header row
        // either.
        if (rewards == null || rewards.size() == 0) return;
        List<TableInfo> tableInfoList = new ArrayList<>();
        // A synthetic header row is placed at index 0. The condition label goes into money and the
        // reward label into msg, matching the left and right cells that bindData fills.
        TableInfo tableInfoHead = new TableInfo();
        tableInfoHead.setMoney("活动条件");
        tableInfoHead.setMsg("奖励");
        tableInfoList.add(tableInfoHead);
        tableInfoList.addAll(rewards);
        rcvTable.setAdapter(new QuickCommonAdapter<TableInfo>(tableInfoList) {
            @Override
            protected void bindData(BaseHolder holder, int position, TableInfo item) {
                LinearLayout ly_table_line = holder.getViewById(R.id.ly_table_line);
                TextView tv_table_line_one = holder.getViewById(R.id.tv_table_line_one);
                TextView tv_table_line_two = holder.getViewById(R.id.tv_table_line_two);
                String color_bg = "#FFFFFF";
                String color_bg1 = "#FFFFFF";
                // Row 0 gets #FFCE33 cells on a white row. Every later row gets white cells on an
                // #EEEEEE row layout.
                if (position == 0) {
                    color_bg = "#FFCE33";
                } else {
                    color_bg1 = "#EEEEEE";
                }
                ly_table_line.setBackgroundColor(Color.parseColor(color_bg1));
                tv_table_line_one.setBackgroundColor(Color.parseColor(color_bg));
                tv_table_line_one.setText(item.getMoney());
                tv_table_line_two.setBackgroundColor(Color.parseColor(color_bg));
                tv_table_line_two.setText(item.getMsg());
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_table_for_two;
            }
        });
    }

    /**
     * Created on the first setGameInfo call and reused afterwards, so handleDownloadStatus
     * restyles the same button and progress bar.
     */
    StyleForViewDown styleForViewDown;
    /**
     * 设置游戏信息相关布局
     * Keeps one StyleForViewDown so that later download events update the same button and progress
     * bar.
     */
    private void setGameInfo(final GameInfo gameInfo) {
        if (gameInfo == null) return;
        // Sets the title view text again once game info is present.
        tvTitle.setText("活动详情");
        gameInfo.showGameIcon(img_game_icon);
        gameInfo.showName(tv_game_describe);
        ProgressBar pb_game_download = findView(R.id.pb_game_download);
        if (styleForViewDown == null) {
            styleForViewDown = new StyleForViewDown(tv_download_btn, pb_game_download);
        }
        // Applies the game's current download state to the button and progress bar right after the
        // data loads.
        styleForViewDown.setLoadStatus(gameInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_welfare_detail;
    }

    private DialogFillApplyInfo fillApplyInfoDialog;
    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_click_apply) {
            // The dialog is built on the first tap, and the same instance is shown on every later
            // tap.
            if (fillApplyInfoDialog == null) {
                fillApplyInfoDialog = new DialogFillApplyInfo(this);
            }
            fillApplyInfoDialog.show();
        } else if (viewId == R.id.img_game_icon) {
            ChargeDeliverRecordActivity.open(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes after super.onCreate. The matching removal in onDestroy stops the singleton
        // from calling back into a destroyed activity.
        ApkDownloadManger.getInstance().addSubscribe(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApkDownloadManger.getInstance().removeSubscribe(this);
    }

    @Override
    public void handleDownloadStatus(DownloadInfo downloadInfo) {
        // Events that arrive before the detail loads, or for an activity with no game, are
        // ignored.
        if (chargeDeliver == null || chargeDeliver.getGame_info() == null) return;
        GameInfo gameInfo = chargeDeliver.getGame_info();
        // Matches on the package name: only an event whose tag equals the game's pack_name is
        // applied, and an event tagged with another package is skipped.
        if (gameInfo != null && (downloadInfo.getTag().equals(gameInfo.getPack_name()))) {
            // Stores the download info on the game object first, so setLoadStatus reads the new
            // state from it.
            gameInfo.setDownloadInfo(downloadInfo);
            if (styleForViewDown != null) styleForViewDown.setLoadStatus(gameInfo);
        }
    }
}
