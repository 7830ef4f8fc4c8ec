/*
 * Lists the games open to recycling. initData posts RECYCLE_APPS and passes the reply to
 * setRecyclerViewData, which builds a new adapter. Each row shows the game's name and icon through
 * GameRecycle, plus its role amount and point amount inside fixed labels. The record text opens
 * ChangeGameRecordActivity.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameRecycle;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.List;

/**
 * Describe: 可转游列表界面
 */
public class ChangeGameListActivity extends BaseActivity {
    TextView tvChangeRecord;
    RecyclerView recyclerView;

    public static void open(Context context){
        context.startActivity(new Intent(context, ChangeGameListActivity.class));
    }

    @Override
    public void initView() {
        setTitle("回收兑换转游点");
        // Clicks on this view are handled in setViewOnClick, matched by its id.
        tvChangeRecord = findViewAndSetOnClick(R.id.tv_change_game_record);
        recyclerView = findView(R.id.rcv_game_change_list);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
    }

    @Override
    public void setViewOnClick(int viewId) {
        // Only the record text has a handler; any other id does nothing.
        if (viewId==R.id.tv_change_game_record){
            ChangeGameRecordActivity.open(activity);
        }
    }

    @Override
    public void initData() {
        addRequest(new RequestTask.Builder<List<GameRecycle>>(WanApi.RECYCLE_APPS)
                .setRequestCallBack(new RequestCallBack<List<GameRecycle>>() {
                    @Override
                    protected void onSuccess(List<GameRecycle> list) {
                        setRecyclerViewData(list);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        // Errors are only logged, so the list stays empty and the user sees no
                        // message.
                        LogUtils.e(error.getMsg());
                    }
                }).post());
    }

    private void setRecyclerViewData(List<GameRecycle> list) {
        // Each reply builds a fresh adapter, which replaces the previous one on the list.
        QuickCommonAdapter<GameRecycle> adapter = new QuickCommonAdapter<GameRecycle>(list) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_game_change_list;
            }

            @Override
            protected void bindData(BaseHolder holder, final int position, final GameRecycle gameRecycle) {
                TextView tvGameName = holder.getViewById(R.id.tv_game_name);
                ImageView imgGameIcon = holder.getViewById(R.id.img_game_icon);
                TextView tvCurrency = holder.getViewById(R.id.tv_change_recycle_currency);
                TextView tvAccount = holder.getViewById(R.id.tv_change_recycle_account);

                // GameRecycle fills the name and icon views itself.
                gameRecycle.showName(tvGameName);
                gameRecycle.showGameIcon(imgGameIcon);
                // The amounts are placed between fixed text, e.g. a role amount of 3 puts 3 in the
                // middle of the first label.
                String role = "可回收小号 "+ gameRecycle.getRole_amount()+" 个";
                String point = "可兑换 "+ gameRecycle.getPoint_amount()+" 转游点";
                tvAccount.setText(role);
                tvCurrency.setText(point);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_game_change_list;
    }
}
