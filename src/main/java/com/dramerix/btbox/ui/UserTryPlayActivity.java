/*
 * Shows the steps for claiming a game voucher and a list of games to try. The steps come from the
 * fixed ruleList and are numbered from 1. The games come from a GAME_LIST request and are shown
 * through DownloadGameAdapter. Both adapters are created once and reused, and the game adapter
 * swaps in new data on later replies.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.DownloadGameAdapter;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class UserTryPlayActivity extends BaseActivity {
    ImageView img_back;
    RecyclerView rcvRule;
    RecyclerView rcvGame;
    QuickCommonAdapter<String> ruleAdapter;
    DownloadGameAdapter gameAdapter;
    /**
     * Shown in this order, one row per step.
     */
    String[] ruleList = new String[]{
            "点击列表中游戏",
            "进入游戏详情页",
            "点击“代金券”领取￥6~10元无门槛代金券",
            "在游戏内进行首充，系统自动减免"
    };
    String[] gameList = new String[]{"", "", "", "", ""};

    /**
     * Opens without any login check.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, UserTryPlayActivity.class);
        context.startActivity(i);
    }


    @Override
    public void initView() {
        setTitleLayoutBgColor(Color.TRANSPARENT);
        rcvRule = findView(R.id.rcv_try_play_rule);
        rcvGame = findView(R.id.rcv_try_play_game);
        rcvRule.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        // Puts 10-unit gaps between steps, drawn in the app's transparent colour.
        rcvRule.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10, getResources().getColor(R.color.wan_transparent)));
        rcvGame.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        img_back = findView(R.id.img_back);
        img_back.setImageResource(R.drawable.ic_return);
    }

    @Override
    public void initData() {
        // The guard stops a second initData call from replacing the rules adapter, but the game
        // list is still requested again.
        if (ruleAdapter == null) {
            ruleAdapter = new QuickCommonAdapter<String>(Arrays.asList(ruleList)){
                @Override
                protected void bindData(BaseHolder holder, int position, String bean) {
                    TextView tvRuleNum = holder.getViewById(R.id.tv_rule_num);
                    TextView tvRuleContent = holder.getViewById(R.id.tv_rule_content);
                    // Positions start at 0, so the first step shows "1" and the fourth shows "4".
                    tvRuleNum.setText((position + 1) + "");
                    tvRuleContent.setText(bean);
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_rule;
                }
            };
            rcvRule.setAdapter(ruleAdapter);
        }

        //获取游戏列表
        addRequest(new RequestTask.Builder<List<GameInfo>>(WanApi.GAME_LIST)
                .setParam("position", 1)
                .setRequestCallBack(new RequestCallBack<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> data) {
                        setRcvGame(data);
                    }

                    // An error is shown, and the game list stays as it was.
                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }

    /**
     * The first reply creates the adapter and returns. Any later reply only replaces its data, so
     * the list keeps one adapter.
     */
    private void setRcvGame(List<GameInfo> data) {
        if (gameAdapter == null) {
            gameAdapter = new DownloadGameAdapter(data);
            rcvGame.setAdapter(gameAdapter);
            return;
        }

        gameAdapter.setNewData(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_try_play;
    }
}
