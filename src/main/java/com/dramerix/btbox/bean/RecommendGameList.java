/*
 * One recommendation section: its name, its games, an optional count of server-opening entries and
 * a tag id, where -9999 means none was set.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**推荐游戏列表
 */
public class RecommendGameList {
    private String name;
    /**开服图总数*/
    private Integer total_server_plans;
    private List<GameInfo> content;
    /** 默认值为-9999*/
    private int tag_id=-9999;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Integer getTotal_server_plans() {
        return total_server_plans;
    }
    public void setTotal_server_plans(Integer total_server_plans) {
        this.total_server_plans = total_server_plans;
    }
    public List<GameInfo> getContent() {
        return content;
    }
    public void setContent(List<GameInfo> content) {
        this.content = content;
    }
	public int getTag_id() {
		return tag_id;
	}
    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }
	/**
	 * True only while tag_id still holds the default -9999, meaning no tag id was set.
	 */
	public boolean isDefaultTagId(){
        return tag_id == -9999;
    }
}
