/*
 * Shows one article. open marks the article as read in SpUtil before starting the screen. initData
 * then reads the id back, posts ARTICLE_DETAIL, and fills the title, time and web view from the
 * reply.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.Article;
import com.dramerix.btbox.other.union.web.WebHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.SpUtil;
import com.dramerix.btbox.utils.ToastUtil;

/**
 * Describe: 资讯详情界面
 */
public class ArticleDetailActivity extends BaseActivity {
    private static final String TAG_ID = "articleId";
    int articleId;
    TextView tvTitle;
    TextView tvTime;
    WebView webContent;

    /**
     * @param articleId 通过articleId 请求详情数据
     */
    public static void open(Context context, int articleId) {
        // Stores the read flag under ARTICLE_TAG followed by the id, e.g. id 42 is stored under
        // ARTICLE_TAG+"42". This happens on every open, even if the detail later fails to load.
        SpUtil.put(Article.ARTICLE_TAG+articleId, true);
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(TAG_ID, articleId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("资讯攻略");
        tvTitle = findView(R.id.tv_article_title);
        tvTime = findView(R.id.tv_article_time);
        webContent = findView(R.id.web_article_content);
        // The view returned by WebHelper.init replaces the one found above, so that returned
        // instance is the one that receives the HTML later.
        webContent = WebHelper.init(activity, webContent);
    }

    @Override
    public void initData() {
        articleId = getIntent().getIntExtra(TAG_ID, -1);
        // -1 is the default when the extra is missing; the screen then shows a toast and sends no
        // request.
        if (articleId == -1) {
            ToastUtil.show("找不到相关内容");
            return;
        }
        addRequest(new RequestTask.Builder<Article>(WanApi.ARTICLE_DETAIL)
                .setParam("article_id", articleId)
                .setRequestCallBack(new RequestCallBack<Article>() {
            @Override
            protected void onSuccess(Article article) {
                // A null article leaves the views empty and shows no message.
                if (article != null) {
                    tvTitle.setText(article.getTitle());
                    tvTime.setText(article.getPublish_at());
                    // The content is server HTML, rendered as text/html in UTF-8; passed as is, so
                    // a '#' or '%' in it stays text.
                    webContent.loadDataWithBaseURL(null, article.getContent(), "text/html", "utf-8", null);
                }
            }
            @Override
            protected void onError(ErrorRequest error) {
                ToastUtil.show("找不到相关内容:" + error.getMsg());
            }
        }).post());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }
}
