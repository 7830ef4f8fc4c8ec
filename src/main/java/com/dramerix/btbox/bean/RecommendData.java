/*
 * Home-page recommendation data. It holds one RecommendGameList per section (hot, banner,
 * recommend, server plans, quality, new games and super games), each with a name, its games and a
 * tag id. Any section missing from the data stays null, so callers must check each getter's
 * result.
 */
package com.dramerix.btbox.bean;

/**
 * 首页推荐游戏数据
 */
public class RecommendData {
    /**
     * Like the other sections, a RecommendGameList holding a name, games and tag_id.
     */
    private RecommendGameList hot;
    /**轮播图*/
    private RecommendGameList banner;
	/**热门推荐*/
    private RecommendGameList recommend;
	/**最近开服*/
    private RecommendGameList server_plans;
	/**优质游戏*/
    private RecommendGameList quality;
	/**最近新游*/
    private RecommendGameList new_game;
	/**超级游戏*/
    private RecommendGameList super_game;
	
	public RecommendGameList getBanner() {
		return banner;
	}
	public void setBanner(RecommendGameList banner) {
		this.banner = banner;
	}
    public RecommendGameList getRecommend() {
        return recommend;
    }
    public void setRecommend(RecommendGameList recommend) {
        this.recommend = recommend;
    }
	public RecommendGameList getQuality() {
		return quality;
	}
	public void setQuality(RecommendGameList quality) {
		this.quality = quality;
	}
    public RecommendGameList getNew_game() {
        return new_game;
    }
    public void setNew_game(RecommendGameList new_game) {
        this.new_game = new_game;
    }
	public RecommendGameList getHot() {
		return hot;
	}
	public void setHot(RecommendGameList hot) {
		this.hot = hot;
	}
	public RecommendGameList getSuper_game() {
		return super_game;
	}
	public void setSuper_game(RecommendGameList super_game) {
		this.super_game = super_game;
	}
	public RecommendGameList getServer_plans() {
		return server_plans;
	}
	public void setServer_plans(RecommendGameList server_plans) {
		this.server_plans = server_plans;
	}
}
