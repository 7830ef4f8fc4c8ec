/*
 * Holds one news article or FAQ entry as parsed from the server, and keeps its read state locally
 * in SpUtil under ARTICLE_TAG plus the id.
 */
package com.dramerix.btbox.bean;

import com.dramerix.btbox.utils.SpUtil;

/**
 * 资讯文章，也用于常见问题
 */
public class Article {
    /**已读标记的SpUtil键前缀，后接文章id*/
    public static final String ARTICLE_TAG = "article_read_";

    private int id;
    private String title;
    private String content;
    private String publish_at;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublish_at() {
        return publish_at;
    }

    /**
     * ArticleListFragment and ArticleDetailActivity.open store true under this key.
     */
    public boolean isRead() {
        // Defaults to false, so an article never opened reads as unread; e.g. id 12 is looked up
        // under article_read_12.
        return (boolean) SpUtil.get(ARTICLE_TAG + id, false);
    }
}
