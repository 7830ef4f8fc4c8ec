/*
 * Shows one rebate application record. It reads the record id from the intent, posts a detail
 * request, and renders the stored ChargeDeliverRecord in four parts: the redemption code, a
 * seven-row application info list, the payout fields from the nested ChargeDeliver, and a reward
 * table with a header row. The game header comes from the record's own game_info, not from the
 * nested activity. The download button is styled once when the record renders, and this class
 * registers for no download events.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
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
import com.dramerix.btbox.bean.ChargeDeliverRecord;
import com.dramerix.btbox.bean.GameInfo;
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
 * @description 返利详情
 */
public class ChargeDeliverRecordDetailActivity extends BaseActivity {
    /**
     * Carries the record id given to open(). The key differs from
     * ChargeDeliverDetailActivity's, so the two screens' extras are not interchangeable.
     */
    private static final String TAG_ID = "TAG_ID";
    /**
     * rcvRecordInfo holds the application info rows, and rcvTable holds the reward table.
     */
    private RecyclerView rcvTable, rcvRecordInfo;
    private TextView tv_download_btn;
    private TextView tv_game_describe, tv_name;
    private ImageView img_game_icon;
    /**
     * Set from the detail response and null until it arrives. setDate and setRecordInfo read their
     * data from this field.
     */
    private ChargeDeliverRecord deliverRecord;


    /**
     * The code and copy views show the record's redemption code. The four other text views show
     * payout details taken from the nested ChargeDeliver.
     */
    private TextView tv_code, tv_copy, tv_charge_time, tv_deliver_type, tv_deliver_time, tv_deliver_note;

    /**
     * Starts this screen with a record id under TAG_ID.
     */
    public static void open(Context context, int id) {
        Intent intent = new Intent(context, ChargeDeliverRecordDetailActivity.class);
        intent.putExtra(TAG_ID, id);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("申请记录");
        img_game_icon = findViewAndSetOnClick(R.id.img_game_icon);
        tv_name = findView(R.id.tv_game_name);
        tv_game_describe = findView(R.id.tv_game_describe);
        tv_download_btn = findView(R.id.tv_game_download);
        rcvTable = findView(R.id.rcv_table);
        rcvTable.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // Uses the same width-1 #EEEEEE dividers as the activity detail screen, including one
        // under the last row.
        VerticalItemDecoration table_divider = RecyclerViewUtils.getVerticalDivider(1, Color.parseColor("#EEEEEE"));
        table_divider.setLastDividerVisible(true);
        rcvTable.addItemDecoration(table_divider);

        rcvRecordInfo = findView(R.id.rcv_record_info);
        // No divider is added to the info list, so its rows sit directly against each other.
        rcvRecordInfo.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));

        tv_code = findView(R.id.tv_code);
        tv_copy = findViewAndSetOnClick(R.id.tv_copy);
        tv_charge_time = findView(R.id.tv_charge_time);
        tv_deliver_type = findView(R.id.tv_deliver_type);
        tv_deliver_time = findView(R.id.tv_deliver_time);
        tv_deliver_note = findView(R.id.tv_deliver_note);
    }

    @Override
    public void setViewOnClick(int viewId) {
        // Tapping the copy text next to the code shows a toast.
        if (viewId == R.id.tv_copy) {
            ToastUtil.show("复制");
        }
    }

    @Override
    public void initData() {
        // Defaults to -1 when the extra is absent, and the request is still posted with that id.
        int id = getIntent().getIntExtra(TAG_ID, -1);
        addRequest(new RequestTask.Builder<ChargeDeliverRecord>(WanApi.CHARGE_DELIVERY_RECORD_DETAIL)
                .setParam("id", id).setRequestCallBack(new RequestCallBack<ChargeDeliverRecord>() {

                    @Override
                    protected void onSuccess(ChargeDeliverRecord data) {
                        deliverRecord = data;
                        // Runs after the field is assigned because setDate and setRecordInfo read
                        // deliverRecord.
                        setDate();
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        ToastUtil.show(error.getMsg());
                    }
                }).post());
    }

    private void setDate() {
        if (deliverRecord == null) return;
        // The nested delivery is required because both the name and the payout fields come from
        // it. Without it nothing renders, including the game header and the record info list.
        if (deliverRecord.getRecharge_delivery() == null) return;
        tv_name.setText(deliverRecord.getRecharge_delivery().getTitle());
        setRecordInfo();
        ChargeDeliver recharge_delivery = deliverRecord.getRecharge_delivery();
        setGameInfo(deliverRecord.getGame_info());
        // Each field is shown as a fixed label followed by the raw value from the nested delivery.
        // Its created_at is shown as the accumulated recharge time, and its updated_at as the
        // payout time.
        String tv_charge_time_string = "充值累计时间：" + recharge_delivery.getCreated_at();
        String tv_deliver_type_string = "发放方式：" + recharge_delivery.getMethod();
        String tv_deliver_time_string = "发放时间：" + recharge_delivery.getUpdated_at();
        String tv_deliver_note_string = "备注：" + recharge_delivery.getNote();
        tv_charge_time.setText(tv_charge_time_string);
        tv_deliver_type.setText(tv_deliver_type_string);
        tv_deliver_time.setText(tv_deliver_time_string);
        tv_deliver_note.setText(tv_deliver_note_string);
        setIntro(recharge_delivery.getReward());
    }


    private void setRecordInfo() {

        // A non-empty code is shown and made visible. Otherwise placeholder text is set and the
        // visibility is left as the layout defines it.
        if (deliverRecord != null && !TextUtils.isEmpty(deliverRecord.getCode())) {
            tv_code.setText(deliverRecord.getCode());
            tv_code.setVisibility(View.VISIBLE);
        } else {
            tv_code.setText("配置中...");
        }
        // The two arrays are paired by index, so key_string[i] labels value_string[i]. Both hold
        // seven entries, and the loop runs over key_string.length, so a new row must be added to
        // both arrays at the same index.
        String [] key_string = {"申请单号：", "申请时间：","申请账号：", "区服：", "角色：", "充值额度：", "充值累计时间："};
        // The int id is turned into text by concatenating it with an empty string. The remaining
        // values are passed as returned by the record's getters.
        String [] value_string = {deliverRecord.getId() + "", deliverRecord.getCreated_at(),
                deliverRecord.getUsername(), deliverRecord.getService_id(),
                deliverRecord.getRole_id(), deliverRecord.getQuota(), deliverRecord.getUpdated_at()};
        List<TableInfo> infoList = new ArrayList<>();
        for (int i = 0; i < key_string.length; i++) {
            TableInfo tableInfo = new TableInfo();
            // The label goes into msg and the value into money, the fields bindData reads for the
            // title and the content. This is the reverse of the reward table, where money holds
            // the left column.
            tableInfo.setMsg(key_string[i]);
            tableInfo.setMoney(value_string[i]);
            infoList.add(tableInfo);
        }
        rcvRecordInfo.setAdapter(new QuickCommonAdapter<TableInfo>(infoList) {
            @Override
            protected void bindData(BaseHolder holder, int position, TableInfo item) {
                TextView tv_menu_title = holder.getViewById(R.id.tv_menu_title);
                TextView tv_menu_content = holder.getViewById(R.id.tv_menu_content);
                TextView tv_menu_copy = holder.getViewById(R.id.tv_menu_copy);
                tv_menu_title.setText(item.getMsg());
                tv_menu_content.setText(item.getMoney());
                // Only row 0, the application number, shows the copy link. Visibility is set on
                // every bind because row views may be reused for other positions.
                if (position == 0) {
                    tv_menu_copy.setVisibility(View.VISIBLE);
                } else {
                    tv_menu_copy.setVisibility(View.GONE);
                }

                // A listener is assigned on each bind. Tapping the link shows a toast.
                tv_menu_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("已复制");
                    }
                });
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_deliver_record_info;
            }
        });
    }

    /**
     * 活动奖励
     */
    private void setIntro(final List<TableInfo> rewards) {
        // With no rewards, the table gets no adapter, so even the header row is not shown.
        if (rewards == null || rewards.size() == 0) return;
        List<TableInfo> tableInfoList = new ArrayList<>();
        // The header row places the single-day recharge label in money, the left column, and the
        // reward label in msg, the right column.
        TableInfo tableInfoHead = new TableInfo();
        tableInfoHead.setMoney("单日充值");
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
     * 设置游戏信息相关布局
     */
    private void setGameInfo(final GameInfo gameInfo) {
        if (gameInfo == null) return;
        // Sets the title view text again once game info is present.
        tvTitle.setText("申请记录");
        gameInfo.showGameIcon(img_game_icon);
        gameInfo.showName(tv_game_describe);
        ProgressBar pb_game_download = findView(R.id.pb_game_download);
        // A new StyleForViewDown is created on each call and not stored, so the button state stays
        // as set here.
        StyleForViewDown styleForViewDown = new StyleForViewDown(tv_download_btn, pb_game_download);
        styleForViewDown.setLoadStatus(gameInfo);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_deliver_record_detail;
    }
}
