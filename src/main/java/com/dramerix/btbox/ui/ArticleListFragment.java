/*
 * Shows the articles of one category of one app. The ids arrive through the arguments; initData
 * reads them and posts ARTICLE_LIST_OF_CATE_TYPE, and setDate puts the page's data list into a new
 * adapter. Each row shows the title, the date part of the publish time and a read dot. Tapping a
 * row records it as read, opens ArticleDetailActivity and redraws that row.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.Article;
import com.dramerix.btbox.bean.PageDataList;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.SizeUtils;
import com.dramerix.btbox.utils.SpUtil;

import java.util.List;

/**
 * Describe: 资讯攻略文章列表
 */
public class ArticleListFragment extends BaseFragment {
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    int cateId;
    int appId;

    /**
     * The system uses this constructor when it re-creates the fragment; cateId and appId then come
     * only from the arguments read in initData.
     */
    public ArticleListFragment() {
    }

    /**
     * cateId is sent as cate_type and appId as app_id in the list request. Both are kept in the
     * arguments, from which a fragment that the system re-creates reads them back.
     */
    public ArticleListFragment(int cateId,int appId) {
        this.cateId = cateId;
        this.appId = appId;
        Bundle args = new Bundle();
        args.putInt("cateId", cateId);
        args.putInt("appId", appId);
        setArguments(args);
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.srl_common);
        recyclerView = findView(R.id.rcv_common);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(1, getResources().getColor(R.color.default_background)));
        int _10dp = SizeUtils.dp2px(10);
        recyclerView.setPadding(_10dp,0,_10dp,_10dp);
        // The refresh gesture is switched off; the list loads through initData instead.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void initData() {
        // A missing key reads as 0. These reads overwrite whatever the constructor set.
        cateId = getArguments().getInt("cateId");
        appId = getArguments().getInt("appId");
        addRequest(new RequestTask.Builder<PageDataList<List<Article>>>(WanApi.ARTICLE_LIST_OF_CATE_TYPE)
                .setParam("app_id",appId)
                .setParam("cate_type",cateId)
                .setRequestCallBack(new RequestCallBack<PageDataList<List<Article>>>() {
                    @Override
                    protected void onSuccess(PageDataList<List<Article>> articlePageDataList) {
                        setDate(articlePageDataList.getData());
                    }

                    @Override
                    protected void onError(ErrorRequest error) {

                    }
                }).post());
    }

    private void setDate(List<Article> articles) {
        // Each reply builds a new adapter, which replaces any earlier one.
        QuickCommonAdapter<Article> adapter = new QuickCommonAdapter<Article>(articles) {
            @Override
            public int setLayoutId() {
                return R.layout.item_of_article_list;
            }

            @Override
            protected void bindData(BaseHolder holder, final int position, final Article item) {
                ImageView imgRedStatus = holder.getViewById(R.id.img_article_red_status);
                TextView tvTitle = holder.getViewById(R.id.tv_article_title);
                TextView tvTime = holder.getViewById(R.id.tv_article_time);
                if (item != null) {
                    tvTitle.setText(item.getTitle());
                    String publishTime = item.getPublish_at();
                    // Keeps only the text before the first space, dropping anything after it. An
                    // empty or null value is shown as it is.
                    if (!TextUtils.isEmpty(item.getPublish_at())) {
                        publishTime = item.getPublish_at().split(" ")[0];
                    }
                    tvTime.setText(publishTime);
                    // A read item gets the grey dot and an unread one gets the yellow dot.
                    if (item.isRead()){
                        imgRedStatus.setBackgroundResource(R.drawable.shape_grey_circle);
                    }else {
                        imgRedStatus.setBackgroundResource(R.drawable.shape_yellow_circle);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The read flag is written here and again inside open under the same key.
                        // notifyItemChanged rebinds this row at once so its dot reflects the new
                        // state.
                        SpUtil.put(Article.ARTICLE_TAG+item.getId(), true);
                        ArticleDetailActivity.open(getActivity(), item.getId());
                        notifyItemChanged(position);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_refresh_and_recycler;
    }
}
