package com.dramerix.btbox.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.DownloadGameRankAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.GameInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Ranked game list. The adapter is bound to the list given to the constructor; the list is also
 * kept in the arguments, from which a fragment that the system re-creates reads it back.
 */
public class RankGameFragment extends BaseFragment {
    public static final int TYPE_HOT = 1;
    public static final int TYPE_NEW = 2;
    RecyclerView            rcvGame;
    DownloadGameRankAdapter gameAdapter;
    private int rankType = TYPE_HOT;

    List<GameInfo> gameList;

    public RankGameFragment() {
    }

    public RankGameFragment(int rankType) {
        this.rankType = rankType;
        Bundle args = new Bundle();
        args.putInt("rankType", rankType);
        setArguments(args);
    }

    public RankGameFragment(List<GameInfo> gameList) {
        this.gameList = gameList;
        Bundle args = new Bundle();
        args.putString("gameList", new Gson().toJson(gameList));
        setArguments(args);
    }

    @Override
    public void initView() {
        rcvGame = findView(R.id.rcv_game_of_rank);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvGame.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        // A re-created fragment reads its list back; one built with a rank type starts empty.
        if (gameList == null) {
            gameList = new Gson().fromJson(getArguments().getString("gameList", "[]"), new TypeToken<List<GameInfo>>() {}.getType());
        }
        setGameData();
    }

    /**
     * Null data, empty data and calls before initView are ignored. The list is refilled in place
     * so the adapter, which holds gameList, sees the new items.
     */
    public void update(List<GameInfo> data) {
        if (!(rcvGame == null || data == null || data.size() == 0)) {
            gameList.clear();
            gameList.addAll(data);
            setGameData();
        }
    }

    private void setGameData() {
        if (gameAdapter == null) {
            gameAdapter = new DownloadGameRankAdapter(gameList);
            rcvGame.setAdapter(gameAdapter);
        } else {
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_game;
    }
}
