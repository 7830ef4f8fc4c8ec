/*
 * Lists rebate events and lets the user narrow them to one game, either from a popup list or from
 * a horizontal strip of game names. initData starts two independent requests: all rebates, and the
 * game list that feeds both pickers. mGameInfoList, gameNameList and stripGameNameList are filled
 * together from the game list reply and share its order, which lets a picked position be mapped
 * back to a game's app_id. Each pick calls getRebate, whose reply replaces the shown rows through
 * one reused adapter. Tapping a row opens UserRebateDetailActivity for that rebate.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.RebateInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.popwindow.PopListView;
import com.dramerix.btbox.popwindow.PopListViewCallback;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRebateActivity extends BaseActivity {
    /**
     * Popup entries, with "全部" at index 0 and then one name per game, so popup index n is game n -
     * 1 in mGameInfoList.
     */
    private List<String> gameNameList = new ArrayList<>();
    /**
     * The same names without "全部", so strip index n is game n in mGameInfoList.
     */
    private List<String> stripGameNameList = new ArrayList<>();
    TextView tvTypeName;
    TextView tvTypeCount;
    ImageView imgArrow;
    RecyclerView rcvRebate;
    RecyclerView rcvGameName;
    QuickCommonAdapter<RebateInfo> rebateAdapter;
    QuickCommonAdapter<String> gameNameAdapter;

    /**
     * Replaced whole by the game list reply. Until then it is empty and no pick can map to a game.
     */
    List<GameInfo> mGameInfoList = new ArrayList<>();

    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context)) return;
        Intent i = new Intent(context, UserRebateActivity.class);
        context.startActivity(i);
    }

    @Override
    public void initView() {
        setTitle("返利活动");
        setTitleLayoutBgColor(Color.TRANSPARENT);
        tvTypeName = findViewAndSetOnClick(R.id.tv_rebate_type);
        imgArrow = findViewAndSetOnClick(R.id.img_rebate_arrow);
        tvTypeCount = findView(R.id.tv_rebate_type_count);
        rcvRebate = findView(R.id.rcv_user_rebate);
        rcvRebate.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        rcvGameName = findView(R.id.rcv_user_of_gamename);
        rcvGameName.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(activity));
    }

    @Override
    public void initData() {
        // Neither request waits on the other; -1 fetches rebates for every game.
        getRebate(-1);
        getGameNameList();
    }

    /** The last rebate request, cancelled when another game is picked. */
    RequestTask rebateTask;

    /**
     * With -1 no app_id parameter is sent. Any other value filters the list to that game. A reply
     * still pending for the game picked before is dropped.
     */
    private void getRebate(int app_id) {
        if (rebateTask != null) rebateTask.onDestroy();
        // Both branches build the same request and differ only in whether app_id is sent.
        if (app_id == -1) {
            this.addRequest(rebateTask = new RequestTask.Builder<List<RebateInfo>>(WanApi.REBATE_LIST)
                    .setRequestCallBack(new RequestCallBack<List<RebateInfo>>() {
                        @Override
                        protected void onSuccess(List<RebateInfo> data) {
                            setRcvRebate(data);
                        }

                        @Override
                        protected void onError(ErrorRequest errorRequest) {
                            ToastUtil.show(errorRequest.getMsg());
                        }
                    })
                    .post());
            return;
        }

        this.addRequest(rebateTask = new RequestTask.Builder<List<RebateInfo>>(WanApi.REBATE_LIST)
                .setParam("app_id", app_id)
                .setRequestCallBack(new RequestCallBack<List<RebateInfo>>() {
                    @Override
                    protected void onSuccess(List<RebateInfo> data) {
                        setRcvRebate(data);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }

    /**
     * Builds the strip's adapter on the first call and only swaps its data afterwards. Tapping a
     * name reloads the rebates for that game and copies the name into the type label. The position
     * bound with the row is used directly as an index into mGameInfoList, so tapping the third
     * name fetches mGameInfoList.get(2).
     */
    private void setTxtGameName(List<String> data) {
        if (gameNameAdapter == null) {
            gameNameAdapter = new QuickCommonAdapter<String>(data) {
                @Override
                protected void bindData(BaseHolder holder, int position, String text) {
                    TextView tvGameName = holder.getViewById(R.id.txt_gamename);
                    tvGameName.setText(text);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameInfo gameInfo = mGameInfoList.get(position);
                            getRebate(gameInfo.getApp_id());
                            tvTypeName.setText(stripGameNameList.get(position));
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_gamename;
                }
            };
            rcvGameName.setAdapter(gameNameAdapter);
        } else {
            gameNameAdapter.setNewData(data);
        }


    }


    /**
     * Shows the row count first, for example "0" for an empty list. It then builds the rebate
     * adapter once and afterwards only replaces its data, so every filter change reuses that
     * adapter.
     */
    private void setRcvRebate(List<RebateInfo> data) {
        tvTypeCount.setText(data.size() + "");
        if (rebateAdapter == null) {
            rebateAdapter = new QuickCommonAdapter<RebateInfo>(data) {
                @Override
                protected void bindData(BaseHolder holder, int position, RebateInfo item) {
                    ImageView imgGameIcon = holder.getViewById(R.id.img_game_icon);
                    TextView tvRebateName = holder.getViewById(R.id.tv_rebate_name);
                    TextView tvGameName = holder.getViewById(R.id.tv_game_name);
                    // Icon and game name come from the item's game info; without it the row's
                    // earlier ones are cleared.
                    if (item.getGame_info() != null) {
                        GameInfo gameInfo = item.getGame_info();
                        gameInfo.showGameIcon(imgGameIcon);
                        gameInfo.showName(tvGameName);
                    } else {
                        ImageLoader.getInstance().into(imgGameIcon);
                        tvGameName.setText("");
                    }
                    tvRebateName.setText(item.getTitle());

                    // Each row opens the detail screen with that rebate's id.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserRebateDetailActivity.open(activity, item.getId());
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_rebate;
                }
            };
            rcvRebate.setAdapter(rebateAdapter);

        } else {
            rebateAdapter.setNewData(data);
        }
    }


    @Override
    public void setViewOnClick(int viewId) {
        // The label and the arrow both open the same popup, anchored under the label.
        if (viewId == R.id.tv_rebate_type || viewId == R.id.img_rebate_arrow) {
            LogUtils.d("点击了选择游戏" + gameNameList.size());
            PopListView.getInstance().showPopListView(UserRebateActivity.this, tvTypeName, gameNameList, new PopListViewCallback() {
                @Override
                public void onClickItem(int position, String content) {
                    // An empty entry leaves the label as it was, but the list is still reloaded.
                    if (!TextUtils.isEmpty(content)) tvTypeName.setText(content);
                    // Position 0 is "全部", so the game index is one less. With ["全部", "A", "B"],
                    // picking "B" at position 2 fetches mGameInfoList.get(1).
                    if (position == 0) {
                        getRebate(-1);
                    } else {
                        getRebate(mGameInfoList.get(position - 1).getApp_id());
                    }

                }
            });
        }
    }

    private void getGameNameList() {
        this.addRequest(new RequestTask.Builder<List<GameInfo>>(WanApi.GAME_LIST)
                .setParam("position", 1)
                .setRequestCallBack(new RequestCallBack<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> data) {
                        mGameInfoList = data;
                        // "全部" is added before the names, even when the list is empty, so index 0
                        // of the popup stays reserved.
                        gameNameList.add("全部");
                        LogUtils.d("获取到游戏列表为：" + data.size());
                        // With no games, the strip gets no data and its visibility is not changed.
                        if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                gameNameList.add(data.get(i).getGame_name());
                                stripGameNameList.add(data.get(i).getGame_name());
                            }

                            if (stripGameNameList.size() > 0) {
                                rcvGameName.setVisibility(View.VISIBLE);
                                setTxtGameName(stripGameNameList);
                            }
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // A failure is only logged, so the popup gets no entries and the strip
                        // gets no data.
                        LogUtils.d("getGameNameList onError:" + errorRequest.getMsg());
                    }
                })
                .post());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_rebate;
    }
}
