/*
 * Shows a game catalogue as a menu of game types beside the games of the selected type. A menu
 * load, on start or on pull-to-refresh, stores cateTypeList, rebuilds the menu and selects
 * currentType. Selecting a type shows its cached list from typeGameMap and fetches that list only
 * when the cache is empty. Each page response records its page in typeGamePageMap, then replaces
 * the cached list (page 1) or extends it, and redraws the game pane only if that tag is still
 * selected.
 */
package com.dramerix.btbox.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.DownloadGameAdapter;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.EventMessage;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.GameType;
import com.dramerix.btbox.bean.PageDataList;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainClassificationFragment extends BaseFragment {

    RecyclerView rcvMenu, rcvGame;
    SwipeRefreshLayout swipeRefreshLayout;
    List<GameType> cateTypeList;
    QuickCommonAdapter<GameType> menuAdapter;
    DownloadGameAdapter gameAdapter;

    /**
     * Both caches are keyed by tag id and are never cleared, so a menu refresh keeps the games
     * already loaded.
     */
    Map<Integer, List<GameInfo>> typeGameMap = new HashMap<>();
    Map<Integer, Integer> typeGamePageMap = new HashMap<>();
    /**
     * -1 means no type has been chosen yet; the first menu load replaces it with the first type's
     * id.
     */
    int currentType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_classification;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so tag events arrive only while the fragment
        // is started.
        EventBus.getDefault().register(this);//订阅监听
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);//取消订阅
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message.getCode() == 5) {
            if (message.getMsg() instanceof Integer) {
                int tagId = (int) message.getMsg();
                // The tag is applied only if it is in the loaded type list. An event that arrives
                // before the menu loads becomes the type that the first menu load picks.
                if (cateTypeList == null) {
                    currentType = tagId;
                } else {
                    // Types are matched by id only.
                    for (int i = 0; i < cateTypeList.size(); i++) {
                        if (cateTypeList.get(i).getId() == tagId) {
                            onTypePick(tagId);
                            if (menuAdapter != null) {
                                menuAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        swipeRefreshLayout = findView(R.id.sfl_type);
        rcvMenu = findView(R.id.rcv_menu_of_classification);
        rcvGame = findView(R.id.rcv_game_of_classification);
        rcvMenu.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
        rcvGame.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes only the menu; cached game lists are reused when the type is
                // picked again.
                getMenuData();
            }
        });
    }

    @Override
    public void initData() {
        getMenuData();
    }

    private void getMenuData() {
        addRequest(new RequestTask.Builder<List<GameType>>(WanApi.GET_GAME_TYPES)
                .setRequestCallBack(new RequestCallBack<List<GameType>>() {
                    @Override
                    protected void onSuccess(List<GameType> data) {
                        // A null response keeps the previous menu. An empty list replaces the menu
                        // but selects nothing.
                        if (data != null) {
                            cateTypeList = data;
                            setMenuData(data);
                            if (data.size() > 0) {
                                // An existing selection survives a refresh, even if the new list
                                // no longer contains that id.
                                if (currentType == -1) {
                                    currentType = data.get(0).getId();
                                }
                                onTypePick(currentType);
                            }
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {

                    }

                    @Override
                    protected void onComplete() {
                        super.onComplete();
                        // Runs in onComplete, so the spinner is stopped there instead of
                        // separately in onSuccess and onError.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }).post());
    }

    private void setMenuData(List<GameType> data) {
        // The adapter is created on the first call; later calls give it the new list.
        if (menuAdapter == null) {
            menuAdapter = new QuickCommonAdapter<GameType>(data) {
                @Override
                protected void bindData(BaseHolder holder, int position, GameType item) {
                    LinearLayout layout = holder.getViewById(R.id.ly_classification);
                    TextView tv = holder.getViewById(R.id.tv_classification_menu);
                    tv.setText(item.getName());

                    // The highlight is read from currentType at bind time, which is why any change
                    // of selection is followed by notifyDataSetChanged.
                    if (currentType == item.getId()) {
                        tv.setTextColor(Color.WHITE);
                        tv.setBackgroundResource(R.drawable.shape_black_conner_left);
                    } else {
                        tv.setTextColor(Color.BLACK);
                        tv.setBackgroundColor(Color.TRANSPARENT);
                    }

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the type that is already selected does nothing.
                            if (currentType == item.getId()) {
                                return;
                            }
                            currentType = item.getId();
                            notifyDataSetChanged();
                            onTypePick(item.getId());
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_main_classification_menu;
                }
            };
            rcvMenu.setAdapter(menuAdapter);
        } else {
            menuAdapter.setNewData(data);
        }
    }

    private void onTypePick(int tagId) {
        currentType = tagId;
        List<GameInfo> data = typeGameMap.get(tagId);
        // Only a missing or empty cached list triggers a fetch. setGameData still runs at once
        // with whatever is cached, possibly null, and runs again when the response arrives for the
        // current tag.
        if (data == null || data.size() == 0) {
            // The page is the last page recorded for the tag, or 1 if none. For example, if tag
            // 7's page 1 came back empty, its list is empty and its page is 1, so picking tag 7
            // again refetches page 1.
            int page = getTypePage(tagId);
            getGameByTypeId(tagId, page);
        }
        setGameData();
    }

    private void getGameByTypeId(int tagId, int page) {
        addRequest(new RequestTask.Builder<PageDataList<List<GameInfo>>>(WanApi.GET_GAME_BY_TYPE_ID)
                .setParam("tag_id", tagId)
                .setParam("page", page)
                .setRequestCallBack(new RequestCallBack<PageDataList<List<GameInfo>>>() {
                    @Override
                    protected void onSuccess(PageDataList<List<GameInfo>> data) {
                        if (data == null) {
                            return;
                        }
                        int currentPage = data.getCurrent_page();
                        // The page is recorded before the list is checked, so it is stored even
                        // when the response holds no list.
                        typeGamePageMap.put(tagId, currentPage);
                        if (data != null && data.getData() != null) {
                            // Page 1 replaces the cached list. A later page is appended only if a
                            // list for that tag is already cached.
                            if (currentPage == 1) {
                                typeGameMap.put(tagId, data.getData());
                                if (data.getData().size() == 0 && tagId == currentType) {
                                    ToastUtil.show("暂无数据");
                                }
                            } else {
                                List<GameInfo> gameInfos = typeGameMap.get(tagId);
                                if (gameInfos != null) {
                                    gameInfos.addAll(data.getData());
                                }
                            }
                            // A response for a tag that is no longer selected is cached without
                            // touching the view.
                            if (tagId == currentType) {
                                setGameData();
                            }
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {

                    }
                }).post());
    }

    private int getTypePage(int tagId) {
        if (typeGamePageMap.containsKey(tagId)) {
            return typeGamePageMap.get(tagId);
        }
        return 1;
    }

    private void setGameData() {
        // The list for currentType can be null while its first page has not arrived yet.
        List<GameInfo> gameInfos = typeGameMap.get(currentType);
        if (gameAdapter == null) {
            gameAdapter = new DownloadGameAdapter(gameInfos);
            rcvGame.setAdapter(gameAdapter);
        } else {
            gameAdapter.setNewData(gameInfos);
        }
    }
}
