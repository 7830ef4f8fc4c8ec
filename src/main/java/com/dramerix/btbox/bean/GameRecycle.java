/*
 * Game entry in a recycle record. It extends GameInfo with the points it converts to, the list of
 * roles applied for, and a role count. It is plain data.
 */
package com.dramerix.btbox.bean;

import java.util.List;

/**
 * 回收记录的游戏实体类
 */
public class GameRecycle extends GameInfo {
    /**折算积分*/
    private int point_amount;
    /**申请角色列表*/
    private List<RoleInfo> roles;
    /**
     * Stored apart from roles; nothing here keeps it equal to roles.size().
     */
    private int role_amount;
    public int getRole_amount() {
        return role_amount;
    }
    public void setRole_amount(int role_amount) {
        this.role_amount = role_amount;
    }
    public int getPoint_amount() {
        return point_amount;
    }
    public void setPoint_amount(int point_amount) {
        this.point_amount = point_amount;
    }
    public List<RoleInfo> getRoles() {
        return roles;
    }
    public void setRoles(List<RoleInfo> roles) {
        this.roles = roles;
    }

}
