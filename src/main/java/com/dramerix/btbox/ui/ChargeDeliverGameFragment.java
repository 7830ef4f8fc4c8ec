/*
 * Lists recharge rebate activities in one vertical RecyclerView, either the recommended ones or
 * the user's own, depending on a type kept in the fragment's arguments. initData reads the type
 * back from the arguments and posts one list request with it. setGameData passes the result to a
 * GameRecommendAdapter, creating it on the first response and replacing its data on later ones.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.GameRecommendAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.ChargeDeliver;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

/**
 * @description 重磅推荐
 */
public class ChargeDeliverGameFragment extends BaseFragment {

    /**
     * These values are sent directly as the is_my request parameter, so 0 asks for the recommended
     * list and 1 for the user's list.
     */
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_MINE = 1;
    RecyclerView rcvGame;

    GameRecommendAdapter gameRecommendAdapter;
    int type = TYPE_RECOMMEND;
    List<GameInfo> gameList;

    /**
     * For the system's re-creation of the page; its type comes back from the arguments.
     */
    public ChargeDeliverGameFragment() {
    }

    /**
     * Saves the type in the arguments as well as the field, so the page keeps its type when the
     * system re-creates it through the no-argument constructor.
     */
    public ChargeDeliverGameFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_heavy_recommend;
    }

    @Override
    public void initView() {
        rcvGame = findView(R.id.rcv_heavy_recommend);
        LinearLayoutManager gameRecommendLayoutmManager = new LinearLayoutManager(getContext());
        gameRecommendLayoutmManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Items are spaced by width-10 dividers with color 0.
        rcvGame.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10, 0));
        rcvGame.setLayoutManager(gameRecommendLayoutmManager);
    }

    @Override
    public void initData() {
        // Read again from the arguments because after re-creation the field holds its default,
        // TYPE_RECOMMEND.
        type = getArguments().getInt("type");
        // is_my is the page's type (TYPE_MINE: the user's games); the whole list arrives in one response.
        addRequest(new RequestTask.Builder<List<ChargeDeliver>>(WanApi.CHARGE_DELIVERY)
                .setParam("is_my", type)
                .setRequestCallBack(new RequestCallBack<List<ChargeDeliver>>() {
                    @Override
                    protected void onSuccess(List<ChargeDeliver> data) {
                        setGameData(data);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        ToastUtil.show(error.getMsg());
                    }
                }).post());
    }

    public void setGameData(List<ChargeDeliver> list) {
        // The first response creates and attaches the adapter. Later calls keep that adapter on
        // the RecyclerView and only swap its list with setNewData.
        if (gameRecommendAdapter == null) {
            gameRecommendAdapter = new GameRecommendAdapter(list);
            rcvGame.setAdapter(gameRecommendAdapter);
        } else {
            gameRecommendAdapter.setNewData(list);
        }
    }
}
