/*
 * Shows one category's FAQ entries as an accordion list, one fragment per category. The category
 * id travels in the fragment arguments. initData reads it back and requests that category's
 * question list once. setDate builds an adapter in which at most one entry is expanded. Tapping an
 * entry toggles it and rebinds every row, so the previously open one collapses.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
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

import java.util.List;

public class UserCustomerFaqFragment extends BaseFragment {

    /**
     * Overwritten from the arguments in initData; that value is the one the request uses.
     */
    int cateId;

    /**
     * For the system's re-creation of the page; its category comes back from the arguments.
     */
    public UserCustomerFaqFragment() {
    }

    public UserCustomerFaqFragment(int cateId) {
        // Also stored in the arguments so that a fragment re-created through the empty constructor
        // gets the same category back.
        this.cateId = cateId;
        Bundle args = new Bundle();
        args.putInt("cateId", cateId);
        setArguments(args);
    }

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.view_refresh_and_recycler;
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.srl_common);
        // Pull-to-refresh is switched off, so the list loads once and does not reload.
        refreshLayout.setEnabled(false);
        recyclerView = findView(R.id.rcv_common);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(1, getResources().getColor(R.color.default_background)));
        int leftRight = SizeUtils.dp2px(10);
        // Adds 10 dp on the sides and the bottom, and none on top.
        recyclerView.setPadding(leftRight, 0, leftRight, leftRight);
    }

    @Override
    public void initData() {
        // Read back here because after a system re-creation only the arguments hold the category.
        cateId = getArguments().getInt("cateId");
        // No paging parameters are sent: one request fetches the whole category. On failure no
        // adapter is set, so the list stays empty.
        addRequest(new RequestTask.Builder<PageDataList<List<Article>>>(WanApi.QUESTION_LIST)
                .setParam("type", cateId)
                .setRequestCallBack(new RequestCallBack<PageDataList<List<Article>>>() {
                    @Override
                    protected void onSuccess(PageDataList<List<Article>> model) {
                        setDate(model.getData());
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {

                    }
                }).post());
    }

    private void setDate(List<Article> article) {
        // Each call makes a new adapter with its own expanded position.
        QuickCommonAdapter<Article> adapter = new QuickCommonAdapter<Article>(article) {

            // Position of the expanded item, -1 when all are collapsed
            private int pickPosition = 0;

            @Override
            protected void bindData(BaseHolder holder, int position, Article bean) {
                ImageView img = holder.getViewById(R.id.img_article_red_status);
                TextView tvTitle = holder.getViewById(R.id.tv_article_title);
                TextView tvContent = holder.getViewById(R.id.tv_article_content);
                ImageView imgArrow = holder.getViewById(R.id.img_article_arrow);

                // pickPosition starts at 0, so the first entry opens expanded.
                if (position == pickPosition) {
                    tvContent.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.drawable.ic_arrow_bottom);
                    img.setImageResource(R.drawable.shape_yellow_circle);
                } else {
                    imgArrow.setImageResource(R.drawable.ic_more_arrow);
                    tvContent.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.shape_grey_circle);
                }
                if (bean != null) {
                    tvTitle.setText(bean.getTitle());
                    tvContent.setText(bean.getContent());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With entry 2 open, tapping entry 5 sets 5 and the refresh collapses 2;
                        // tapping 5 again sets -1 and closes all.
                        if (pickPosition == position) {
                            pickPosition = -1;
                        } else {
                            pickPosition = position;
                        }
                        // A full refresh is needed because the row that was expanded before must
                        // rebind too, not only the tapped one.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_faq_list;
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
