/*
 * Provides game search: a text box, a tag list of past terms kept by SpManager, a horizontal row
 * of suggested games and a vertical result list. A search starts from the search button, the Enter
 * key or a tapped history tag; each path goes through search, which saves the term, redraws the
 * history and posts a GAME_SEARCH request. searchWords holds the last term whose request succeeded
 * and blocks an identical repeat until the clear button empties it. Suggested games are fetched
 * once in initData, independently of any search.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.DownloadGameRecommendAdapter;
import com.dramerix.btbox.adapter.DownloadGameSearchResultAdapter;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.PageDataList;
import com.dramerix.btbox.divider.AutoLayoutManager;
import com.dramerix.btbox.divider.GridSpaceItemDecoration;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.SpManager;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * Intent extra key for the term passed to open; initData only places that term in the box and
     * does not search with it.
     */
    private static final String TAG_WORDS = "TAG_WORDS";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    EditText et_search;
    ImageView img_search_delete;
    TextView tv_search;

    LinearLayout ly_history;
    ImageView    img_history_delete;
    TextView     tv_like_tip;
    RecyclerView rcv_history;
    RecyclerView rcv_like;
    RecyclerView rcv_search_result;
    DownloadGameRecommendAdapter    recommendAdapter;
    DownloadGameSearchResultAdapter resultAdapter;

    String searchWords = "";

    public static void open(Context context, String words) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(TAG_WORDS, words);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        tv_search = findViewAndSetOnClick(R.id.tv_search);
        et_search = findView(R.id.et_search);
        img_search_delete = findViewAndSetOnClick(R.id.img_delete_search_words);
        img_search_delete.setVisibility(View.GONE);
        ly_history = findView(R.id.ly_search_history);
        img_history_delete = findViewAndSetOnClick(R.id.img_delete_search_history);
        tv_like_tip = findView(R.id.tv_search_tip);
        tv_like_tip.setVisibility(View.GONE);
        rcv_history = findView(R.id.rcv_search_history);
        rcv_like = findView(R.id.rcv_search_like);
        rcv_search_result = findView(R.id.rcv_search_result);
        rcv_history.setLayoutManager(new AutoLayoutManager());
        rcv_history.addItemDecoration(new GridSpaceItemDecoration(0, 8, 8, 0));
        rcv_like.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(this));
        rcv_like.addItemDecoration(RecyclerViewUtils.getHorizontalDivider(10, 0));
        rcv_search_result.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(this));
        rcv_search_result.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10, 0));
        // Only afterTextChanged does work: it shows the clear button while the box holds any text
        // and hides it when the box is empty.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    img_search_delete.setVisibility(View.VISIBLE);
                } else {
                    img_search_delete.setVisibility(View.GONE);
                }
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter arrives as both a key-down and a key-up; acting only on ACTION_UP keeps
                // one press from searching twice. Returning false leaves the event unconsumed, so
                // the EditText still handles it.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        search(et_search.getText().toString());
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void setViewOnClick(int id) {
        if (id == R.id.tv_search) {
            search(et_search.getText().toString());
        } else if (id == R.id.img_delete_search_words) {
            // The text, the result list and the last term are cleared, so the term can run again.
            et_search.setText("");
            searchWords = "";
            rcv_search_result.setVisibility(View.GONE);
        } else if (id == R.id.img_delete_search_history) {
            ly_history.setVisibility(View.GONE);
            // Saved terms are removed first, then setHistory(null) hides the block and replaces
            // the tag adapter.
            SpManager.clearSearchHistory();
            setHistory(null);
        }
    }

    @Override
    public void initData() {
        String words = getIntent().getStringExtra(TAG_WORDS);
        if (!TextUtils.isEmpty(words)) {
            et_search.setText(words);
        }
        // History comes from local storage and is shown before the suggestion request, so saved
        // terms appear without waiting for the network.
        setHistory(SpManager.getSearchHistory());
        getLikeGame();
    }

    private void search(final String words) {
        // An empty term, or the one that last succeeded, returns at once. Since searchWords
        // changes only in onSuccess, a failed term can be retried: if 'abc' fails and the user
        // presses search again, 'abc' is sent again.
        if (TextUtils.isEmpty(words) || searchWords.equals(words)) return;
        rcv_search_result.setVisibility(View.VISIBLE);
        // The term is saved and the history redrawn before the request is sent, so it enters
        // history even when the search fails.
        SpManager.saveSearchHistory(words);
        setHistory(SpManager.getSearchHistory());
        // Always asks for page 1 with 10 items per page, so at most the first 10 matches are
        // requested.
        addRequest(new RequestTask.Builder<PageDataList<List<GameInfo>>>(WanApi.GAME_SEARCH)
         .setParam("key_word", words).setParam("page", 1).setParam("per_page", 10)
         .setRequestCallBack(new RequestCallBack<PageDataList<List<GameInfo>>>() {
            @Override
            protected void onSuccess(PageDataList<List<GameInfo>> data) {
                setSearchResult(data.getData());
                // Set after the results are shown, so only a completed search blocks its own
                // repeat.
                searchWords = words;
            }

            @Override
            protected void onError(ErrorRequest error) {
                ToastUtil.show(error.getMsg());
                // The list still holds the last term's results: hidden, as the clear button does.
                rcv_search_result.setVisibility(View.GONE);
            }
        }).post());
    }

    private void setSearchResult(List<GameInfo> gameInfoList) {
        // The adapter is created with the first results and reused afterwards through setNewData.
        if (resultAdapter == null) {
            resultAdapter = new DownloadGameSearchResultAdapter(gameInfoList);
            rcv_search_result.setAdapter(resultAdapter);
        } else {
            resultAdapter.setNewData(gameInfoList);
        }

    }

    /**
     * A new adapter is built on every call. The block is visible only when the list holds at least
     * one term, so null and empty lists both hide it.
     */
    private void setHistory(List<String> list) {
        if (list != null && list.size() > 0) {
            ly_history.setVisibility(View.VISIBLE);
        } else {
            ly_history.setVisibility(View.GONE);
        }
        rcv_history.setAdapter(new QuickCommonAdapter<String>(list) {
            @Override
            protected void bindData(BaseHolder holder, int position, final String item) {
                TextView textView = holder.getViewById(R.id.tv_tag);
                textView.setText(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tag fills the box and searches at once; a tag equal to the
                        // last successful term is ignored by search.
                        et_search.setText(item);
                        search(item);
                    }
                });
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_tag;
            }
        });
    }

    private void getLikeGame() {
        // Requested once per screen; on failure nothing is shown and tv_like_tip stays hidden as
        // initView left it.
        addRequest(new RequestTask.Builder<List<GameInfo>>(WanApi.GAME_LIKE).setRequestCallBack
         (new RequestCallBack<List<GameInfo>>() {
            @Override
            protected void onSuccess(List<GameInfo> data) {
                setLikeGameDate(data);
            }

            @Override
            protected void onError(ErrorRequest error) {

            }
        }).post());
    }

    private void setLikeGameDate(List<GameInfo> gameInfoList) {
        // The tip is only ever turned on here; a null or empty result leaves it as it was.
        if (gameInfoList != null && gameInfoList.size() > 0) {
            tv_like_tip.setVisibility(View.VISIBLE);
        }
        if (recommendAdapter == null) {
            recommendAdapter = new DownloadGameRecommendAdapter(gameInfoList);
            rcv_like.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();
        }
    }
}
