package com.dramerix.btbox.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.DownloadGameRankAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.GameInfo;

import java.util.List;

/**
 * Ranked game list. The adapter is bound to the list given to the constructor.
 */
public class RankGameFragment extends BaseFragment {
    public static final int TYPE_HOT = 1;
    public static final int TYPE_NEW = 2;
    RecyclerView            rcvGame;
    DownloadGameRankAdapter gameAdapter;
    private int rankType = TYPE_HOT;

    List<GameInfo> gameList;

    public RankGameFragment(int rankType) {
        this.rankType = rankType;
    }

    public RankGameFragment(List<GameInfo> gameList) {
        this.gameList = gameList;
    }

    @Override
    public void initView() {
        rcvGame = (RecyclerView) findView(R.id.rcv_game_of_rank);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvGame.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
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
