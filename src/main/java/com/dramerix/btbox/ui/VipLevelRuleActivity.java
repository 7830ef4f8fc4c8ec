/*
 * Shows the level rules as two lists: a fixed table built from VipConstant arrays, and a
 * growth-task list loaded from the server. initData posts the task request and binds the level
 * table without waiting for it. On success, the tasks are cached in a field and bound. onRestart
 * rebinds that cached list so each task's button reflects the current card ownership on return
 * from another screen. A failed request is ignored, which leaves the growth list empty.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.VipTask;
import com.dramerix.btbox.constant.VipConstant;
import com.dramerix.btbox.divider.VerticalItemDecoration;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.Arrays;
import java.util.List;

public class VipLevelRuleActivity extends BaseActivity {

    RecyclerView rcvLevel;
    RecyclerView rcvGrowth;
    /**
     * Holds the last successful server result; it stays null until then, which onRestart checks.
     */
    List<VipTask> vipTasks;

    public static void open(Context context) {
        Intent intent = new Intent(context, VipLevelRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("等级规则");
        rcvLevel = findView(R.id.rcv_vip_level);
        rcvLevel.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // The level table shows a divider after its last row as well; the growth list uses a
        // different colour and the divider's default last-row setting.
        VerticalItemDecoration verticalItemDecoration = RecyclerViewUtils.getVerticalDivider(1, Color.parseColor("#EEEEEE"));
        verticalItemDecoration.setLastDividerVisible(true);
        rcvLevel.addItemDecoration(verticalItemDecoration);
        rcvGrowth = findView(R.id.rcv_vip_up);
        rcvGrowth.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        rcvGrowth.addItemDecoration(RecyclerViewUtils.getVerticalDivider(1, Color.parseColor("#F6EDDF")));
    }

    @Override
    public void initData() {
        addRequest(new RequestTask.Builder<List<VipTask>>(WanApi.VIP_TASK)
                .setRequestCallBack(new RequestCallBack<List<VipTask>>() {
                    @Override
                    protected void onSuccess(List<VipTask> vipTasks) {
                        // Cached before binding so onRestart can rebuild the list without a new
                        // request.
                        VipLevelRuleActivity.this.vipTasks = vipTasks;
                        setRcvGrowth(vipTasks);
                    }

                    // Errors are dropped silently; rcvGrowth keeps no adapter and shows nothing.
                    @Override
                    protected void onError(ErrorRequest request) {

                    }
                }).post());
        // The table needs only constant data, so it is bound right away, independent of the
        // network result.
        setRcvLevel();
    }


    private void setRcvLevel() {
        // One row per LEVEL_NAMES entry. LEVEL_ENERGY and LEVEL_REDUCE are read at the same
        // position, so they must be at least as long.
        QuickCommonAdapter<String> levelAdapter = new QuickCommonAdapter<String>(Arrays.asList(VipConstant.LEVEL_NAMES)) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_table_for_three;
            }

            @Override
            protected void bindData(BaseHolder holder, int position, String levelName) {
                LinearLayout lyLine = holder.getViewById(R.id.ly_table_line);
                TextView tvOne = holder.getViewById(R.id.tv_table_line_one);
                TextView tvTwo = holder.getViewById(R.id.tv_table_line_two);
                TextView tvThree = holder.getViewById(R.id.tv_table_line_three);
                String colorLine = "#EEEEEE";
                String colorItem= "#FFFFFF";
                // Row 0 is styled as a header. The other rows alternate by parity: position 1 gets
                // #FBFBFB, position 2 gets #FFFFFF, and so on. Only row 0 changes the line-layout
                // colour (to white).
                if(position == 0){
                    colorLine = "#FFFFFF";
                    colorItem =  "#FBF0DF";
                }else{
                    colorItem = position % 2 == 0? "#FFFFFF":"#FBFBFB";
                }
                lyLine.setBackgroundColor(Color.parseColor(colorLine));
                tvOne.setBackgroundColor(Color.parseColor(colorItem));
                tvOne.setText(levelName);
                tvTwo.setBackgroundColor(Color.parseColor(colorItem));
                tvTwo.setText(VipConstant.LEVEL_ENERGY[position]);
                tvThree.setBackgroundColor(Color.parseColor(colorItem));
                tvThree.setText(VipConstant.LEVEL_REDUCE[position]);
            }
        };
        rcvLevel.setAdapter(levelAdapter);
    }

    private void setRcvGrowth(List<VipTask> taskList){
        QuickCommonAdapter<VipTask> growthAdapter = new QuickCommonAdapter<VipTask>(taskList) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_vip_growth_list;
            }

            @Override
            protected void bindData(BaseHolder holder, int position, VipTask vipTask) {
                TextView tvTitle = holder.getViewById(R.id.tv_menu_title);
                TextView tvSubTitle = holder.getViewById(R.id.tv_menu_sub_title);
                TextView tvButton = holder.getViewById(R.id.tv_menu_button);
                tvTitle.setText(vipTask.getName());
                // The description is parsed as HTML, so markup in the server text renders as
                // styling.
                tvSubTitle.setText(Html.fromHtml(vipTask.getDesc()));
                String id = vipTask.getId();
                // Two task ids get a button. id must be non-null, because calling equals on null
                // throws NullPointerException.
                boolean isCard = id.equals("card");
                boolean isCharge = id.equals("coin");
                if (isCard) {
                    tvButton.setVisibility(View.VISIBLE);
                    // Ownership is read when the row is bound, so the label changes only on a
                    // rebind, such as the one in onRestart.
                    if (LoginHelper.getInstance().hasCard()) {
                        tvButton.setText("已开通");
                        tvButton.setBackgroundResource(R.drawable.shape_unpick);
                    } else {
                        tvButton.setText("去开通");
                        tvButton.setBackgroundResource(R.drawable.shape_vip_button);
                    }
                } else if (isCharge) {
                    tvButton.setVisibility(View.VISIBLE);
                    tvButton.setText("去充值");
                    tvButton.setBackgroundResource(R.drawable.shape_vip_button);
                } else {
                    // The click listener below is still attached. With both flags false, it does
                    // nothing.
                    tvButton.setVisibility(View.GONE);
                }
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isCard) {
                            // When the user already has a card, a tap does nothing, matching the
                            // "already active" label.
                            if (!LoginHelper.getInstance().hasCard()) {
                                ChargeBuyCardActivity.open(activity);
                            }
                        } else if (isCharge) {
                            ChargeCurrencyActivity.open(activity);
                        }
                    }
                });
            }
        };
        rcvGrowth.setAdapter(growthAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinding rebuilds the adapter and re-reads hasCard for the card row.
        if(vipTasks != null){
            setRcvGrowth(vipTasks);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_level_rule;
    }
}
