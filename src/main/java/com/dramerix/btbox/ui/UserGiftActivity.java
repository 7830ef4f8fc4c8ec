/*
 * Shows the signed-in user's gifts with a per-game filter. initData requests every gift (app_id
 * -1, no parameters) and the game list; the game list fills gameNameList with the "all" entry
 * first and mGameInfoList with the games, so picker position p > 0 maps to mGameInfoList at p - 1.
 * Tapping the type label or its arrow opens PopListView; a pick updates the label and refetches.
 * Each getGift call cancels the previous gift request held in giftTask, and setData updates the
 * count, then builds the adapter once or feeds it the new list.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameGift;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.PageDataList;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserGiftActivity extends BaseActivity {

    TextView tvTotalCount;
    TextView tvTypeName;
    TextView tvTypeCount;
    RecyclerView rcvGift;
    RecyclerView recyclerView;
    ImageView imgArrow;
    QuickCommonAdapter<GameGift> giftAdapter;

    /**
     * Picker entries: index 0 is the "all" entry added when the game list arrives, and the game
     * names follow in the order of mGameInfoList.
     */
    private List<String> gameNameList = new ArrayList<>();
    List<GameInfo> mGameInfoList = new ArrayList<>();

    public static void open(Context activity) {
        if (!LoginHelper.getInstance().isLogin(activity)) {
            return;
        }

        Intent intent = new Intent(activity, UserGiftActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("我的礼包");
        setTitleLayoutBgColor(Color.TRANSPARENT);

        tvTotalCount = findViewAndSetOnClick(R.id.tv_gift_count);
        tvTypeName = findViewAndSetOnClick(R.id.tv_gift_type);
        imgArrow = findViewAndSetOnClick(R.id.img_gift_arrow);
        tvTypeCount = findView(R.id.tv_gift_type_count);

        rcvGift = findView(R.id.rcv_user_gift);
        rcvGift.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));

        recyclerView = findView(R.id.recyclerView);
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_gift_type || viewId == R.id.img_gift_arrow) {
            LogUtils.d("点击了选择游戏");
            // The pop list is anchored to the type label and shows whatever gameNameList holds at
            // the time of the tap.
            PopListView.getInstance().showPopListView(this, tvTypeName, gameNameList, new PopListViewCallback() {
                @Override
                public void onClickItem(int position, String name) {
                    // An empty name keeps the previous label, but the gift list is still refetched
                    // for that position.
                    if (!TextUtils.isEmpty(name)) {
                        tvTypeName.setText(name);
                    }
                    // Position 0 means all games; for example, position 3 uses
                    // mGameInfoList.get(2).getApp_id().
                    if (position == 0) {
                        getGift(-1);
                    } else {
                        int app_id = mGameInfoList.get(position - 1).getApp_id();
                        getGift(app_id);
                    }
                }
            });
        }
    }

    private void getGameNameList() {
        addRequest(new RequestTask.Builder<List<GameInfo>>(WanApi.GAME_LIST)
                .setRequestCallBack(new RequestCallBack<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> data) {
                        // The reply replaces the list object, so later picks read these games
                        // while the names are appended to the existing gameNameList.
                        mGameInfoList = data;
                        gameNameList.add("全部");
                        LogUtils.d("获取到游戏列表为：" + data.size());
                        if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                gameNameList.add(data.get(i).getGame_name());
                            }
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        LogUtils.d("getGameNameList onError:" + error.getMsg());
                    }
                }).post());
    }

    @Override
    public void initData() {
        // The unfiltered gifts load at the same time as the game list, so the filter becomes
        // usable only after the second reply.
        getGift(-1);
        getGameNameList();
    }

    /** The last gift request, cancelled when another game is picked. */
    RequestTask giftTask;

    private void getGift(int app_id) {
        // A reply still pending for the game picked before is dropped, so it cannot land on this one.
        if (giftTask != null) giftTask.onDestroy();
        Map<String, Object> param = null;
        // -1 means no filter: params stay null and no app_id is sent.
        if (app_id != -1) {
            param = new HashMap<>();
            param.put("app_id", app_id);
        }
        // The new task is stored in the same expression that queues it, so the next getGift can
        // cancel it.
        addRequest(giftTask = new RequestTask.Builder<PageDataList<List<GameGift>>>(WanApi.GIFT_MINE)
                .setParams(param)
                .setRequestCallBack(new RequestCallBack<PageDataList<List<GameGift>>>() {
                    @Override
                    protected void onSuccess(PageDataList<List<GameGift>> data) {
                        // Only the inner list of the paged wrapper is used; the paging fields are
                        // not read.
                        setData(data.getData());
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        ToastUtil.show(error.getMsg());
                    }
                }).post());
    }

    private void setData(List<GameGift> data) {
        // The count shows the size of the list just received, for example 3 gifts under the chosen
        // game gives "3".
        tvTypeCount.setText("" + data.size());
        if (giftAdapter == null) {
            giftAdapter = new QuickCommonAdapter<GameGift>(data) {
                @Override
                public int setLayoutId() {
                    return R.layout.item_of_gift;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, GameGift item) {
                    ImageView img_game_icon = holder.getViewById(R.id.img_game_icon);
                    TextView tv_gift_name = holder.getViewById(R.id.tv_gift_name);
                    TextView tv_game_name = holder.getViewById(R.id.tv_game_name);
                    TextView tv_gift_code = holder.getViewById(R.id.tv_gift_code);
                    TextView tv_gift_use = holder.getViewById(R.id.tv_gift_use);

                    GameInfo gameInfo = item.getGame_info();
                    // Gifts without game info clear the icon and game name the row showed before.
                    if (gameInfo != null) {
                        gameInfo.showGameIcon(img_game_icon);
                        gameInfo.showName(tv_game_name);
                    } else {
                        ImageLoader.getInstance().into(img_game_icon);
                        tv_game_name.setText("");
                    }
                    tv_gift_name.setText(item.getName());
                    // Name and code are set on every bind, so recycled rows never keep another
                    // gift's text.
                    tv_gift_code.setText(item.getCode());
                }
            };
            rcvGift.setAdapter(giftAdapter);
        } else {
            giftAdapter.setNewData(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_gift;
    }
}
