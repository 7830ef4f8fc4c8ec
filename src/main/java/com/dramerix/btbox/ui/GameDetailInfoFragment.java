/*
 * Renders the info tab of a game detail: intro text that expands and collapses, an optional
 * screenshot strip, key-info tags, a per-star score breakdown, and an article strip that ends in a
 * "more" cell. The data comes from the constructor. When the system re-creates the fragment
 * through the no-arg constructor, initData restores the data from the JSON copy in the arguments
 * before any set method runs. The score button opens a rating dialog that is created on first use
 * and then reused.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.Article;
import com.dramerix.btbox.bean.GameDetailData;
import com.dramerix.btbox.bean.GameScore;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.image.imgpick.ImageShowActivity;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情
 *
 */
public class GameDetailInfoFragment extends BaseFragment {

    RecyclerView rcvTags;
    TextView tvGameScore;
    TextView tvSetScore;
    RecyclerView rcvScoreDetail;
    TextView tvCountOfComment;
    RecyclerView rcvStrategy;
    TextView tvContent;
    ImageView imgContentArrow;
    RecyclerView rcv_game_detail_img;
    /**
     * False until the first tap on the intro or arrow. A tap while false allows 10000 lines and
     * shows the up arrow; a tap while true limits the text to 3 lines and shows the down arrow;
     * each tap then flips the flag.
     */
    boolean isContentClose = false;

    /**
     * Used when the system re-creates the fragment; detailData stays null until initData decodes
     * it from the arguments.
     */
    public GameDetailInfoFragment() {
    }

    /**
     * The detail is also kept in the arguments, from which a fragment that the system re-creates
     * reads it back.
     */
    public GameDetailInfoFragment(GameDetailData detailData) {
        this.detailData = detailData;
        Bundle args = new Bundle();
        args.putString("detailData", new Gson().toJson(detailData));
        setArguments(args);
    }

    /**
     * Null after re-creation until initData fills it from the "detailData" argument; all the set
     * methods read it.
     */
    GameDetailData detailData;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_detail_info;
    }

    @Override
    public void initView() {
        rcv_game_detail_img = findView(R.id.rcv_game_detail_img);
        // Hidden until setGameDate finds at least one screenshot.
        rcv_game_detail_img.setVisibility(View.GONE);
        tvContent = findViewAndSetOnClick(R.id.tv_game_detail_content);
        imgContentArrow = findViewAndSetOnClick(R.id.img_game_detail_content_arrow);
        rcvTags = findView(R.id.rcv_common);
        tvGameScore = findView(R.id.tv_game_score);
        tvSetScore = findViewAndSetOnClick(R.id.tv_game_set_score);
        rcvScoreDetail = findView(R.id.rcv_game_score_detail);
        tvCountOfComment = findView(R.id.tv_game_comment_num);
        rcvStrategy = findView(R.id.rcv_game_detail_strategy);

        rcvTags.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(getContext()));
        rcvTags.addItemDecoration(RecyclerViewUtils.getHorizontalDivider(10, 0));

        rcvScoreDetail.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getContext()));
        rcvScoreDetail.addItemDecoration(RecyclerViewUtils.getVerticalDivider(3, 0));


        rcvStrategy.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(getContext()));
        rcvStrategy.addItemDecoration(RecyclerViewUtils.getHorizontalDivider(10, 0));

    }

    DialogScore dialogScore;

    @Override
    public void setViewOnClick(int id) {
        super.setViewOnClick(id);

        if (id == R.id.tv_game_detail_content || id == R.id.img_game_detail_content_arrow) {

            if (isContentClose) {
                imgContentArrow.setImageResource(R.drawable.ic_arrow_bottom_yellow);
                tvContent.setMaxLines(3);
            } else {
                tvContent.setMaxLines(10000);
                imgContentArrow.setImageResource(R.drawable.ic_arrow_top_yellow);
            }
            isContentClose=!isContentClose;
        } else if (id == R.id.tv_game_set_score) {
            // Created on the first tap with the game's app id and kept for later taps.
            if(dialogScore==null){
                dialogScore=new DialogScore(getActivity(),detailData.getDetail().getApp_id());
            }
            dialogScore.show();
        }
    }

    @Override
    public void initData() {
        // Only re-created instances reach this branch. The four calls after it all depend on
        // detailData being present.
        if (detailData == null) {
            detailData = new Gson().fromJson(getArguments().getString("detailData"), GameDetailData.class);
        }
        setGameDate();
        setGameTags();
        setScoreDetail();
        setStrategy();
    }

    private void setGameDate() {
        String content = detailData.getDetail().getIntro();
        String score = String.valueOf(detailData.getScore().getAvg());
        String countOfComment = String.valueOf(detailData.getScore().getTotal());

        tvContent.setText(Html.fromHtml(content));
        // The arrow is hidden when the intro is null or empty, since there is nothing to expand.
        if (TextUtils.isEmpty(content)) {
            imgContentArrow.setVisibility(View.GONE);
        } else {
            imgContentArrow.setVisibility(View.VISIBLE);
        }

        tvGameScore.setText(score);
        tvCountOfComment.setText(countOfComment + "人评分");

        List<String> list = detailData.getDetail().getScreenshot_two();
        // The strip becomes visible only for a non-empty list; otherwise it keeps the GONE state
        // set in initView.
        if (list != null && list.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcv_game_detail_img.setLayoutManager(linearLayoutManager);
            rcv_game_detail_img.setVisibility(View.VISIBLE);
            rcv_game_detail_img.setAdapter(new QuickCommonAdapter<String>(list) {
                @Override
                public int setLayoutId() {
                    return R.layout.item_game_info_detail_imgs;
                }


                @Override
                protected void bindData(BaseHolder holder, int position, String imageUrl) {
                    ImageView view = holder.getViewById(R.id.img_game_detail);
                    ImageLoader.getInstance().load(imageUrl).into(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image viewer over the adapter's whole list at the tapped
                            // position. The cast requires that list to be an ArrayList.
                            ImageShowActivity.openImageShowActivity(getContext(), (ArrayList<String>) dataList, position);
                        }
                    });
                }
            });
        }
    }

    private void setGameTags() {
        List<String> list = detailData.getDetail().getKey_info();
        QuickCommonAdapter<String> adapter = new QuickCommonAdapter<String>(list) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_tag;
            }

            @Override
            protected void bindData(BaseHolder holder, int position, String tag) {
                TextView textView = holder.getViewById(R.id.tv_tag);
                textView.setText(tag);
            }


        };
        rcvTags.setAdapter(adapter);
    }

    private void setScoreDetail() {
        List<GameScore.ScoreDetail> list = detailData.getScore().getScores();
        QuickCommonAdapter<GameScore.ScoreDetail> adapter = new QuickCommonAdapter<GameScore.ScoreDetail>(list) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_game_score;
            }


            @Override
            protected void bindData(BaseHolder holder, int position, GameScore.ScoreDetail scoreDetail) {
                RatingBar ratingBar = holder.getViewById(R.id.rb_game_score);
                // Rows are read as five stars first, so position 0 shows 5 stars and position 4
                // shows 1.
                int rating = 5 - position;
                ratingBar.setNumStars(rating);
                ratingBar.setRating(rating);
                ProgressBar progressBar = holder.getViewById(R.id.pb_game_score);
                // Each bar is scaled to the overall rating count. For example, with a total of 200
                // and a row total of 50, the bar is a quarter full.
                progressBar.setMax(detailData.getScore().getTotal());
                progressBar.setProgress(scoreDetail.getTotal());
            }


        };
        rcvScoreDetail.setAdapter(adapter);
    }

    private void setStrategy() {
        List<Article> list = detailData.getArticles();
        // the first article is repeated as a trailing "more" item
        if (list != null && list.size() > 0) {
            list.add(list.get(0));
        }


        QuickCommonAdapter<Article> adapter = new QuickCommonAdapter<Article>(list) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_strategy;
            }

            @Override
            protected void bindData(BaseHolder holder, int position, Article article) {
                TextView title = holder.getViewById(R.id.tv_article_title);
                TextView time = holder.getViewById(R.id.tv_article_time);
                title.setText(article.getTitle());
                time.setText(article.getPublish_at());
                boolean clickForMore = false;
                // The last position becomes the "more" cell. For example, 3 articles become 4
                // items after the repeat, and position 3 shows "more". Its content is made
                // INVISIBLE rather than GONE, so the cell keeps the size of an article cell.
                if (dataList != null && dataList.size() > 0 && position == dataList.size() - 1) {
                    clickForMore = true;
                }
                LinearLayout rlContent = holder.getViewById(R.id.ly_strategy_content);
                LinearLayout rlMore = holder.getViewById(R.id.ly_strategy_more);
                if (clickForMore) {
                    rlContent.setVisibility(View.INVISIBLE);
                    rlMore.setVisibility(View.VISIBLE);
                } else {
                    rlContent.setVisibility(View.VISIBLE);
                    rlMore.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same last-position test as at bind time. The "more" cell opens
                        // the article list for the game's app id, and every other cell opens its
                        // own article by id.
                        if (dataList != null && dataList.size() > 0 && position == dataList.size() - 1) {
                            ArticleListActivity.open(getActivity(), detailData.getDetail().getApp_id());
                        } else {
                            ArticleDetailActivity.open(getActivity(), article.getId());
                        }
                    }
                });


            }


        };
        rcvStrategy.setAdapter(adapter);
    }
}
