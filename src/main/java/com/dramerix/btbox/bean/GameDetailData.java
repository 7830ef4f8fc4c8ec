/*
 * Everything the game detail screen loads in one reply: the game itself, games recommended
 * alongside it, related articles and its rating summary.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 游戏详情页数据
 */
public class GameDetailData {
    private GameInfo detail;
    /**猜你喜欢*/
    private List<GameInfo> recommend;
    /**攻略资讯*/
    private List<Article> articles;
    private GameScore score;

    public GameInfo getDetail() {
        return detail;
    }

    public List<GameInfo> getRecommend() {
        return recommend;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public GameScore getScore() {
        return score;
    }
}
