/*
 * Recycle record entry. It extends GameInfo with a description, apply status, points applied for
 * and creation time. getApplyRes maps the status to a status icon.
 */
package com.dramerix.btbox.bean;

import com.dramerix.btbox.R;

/**
 * 回收记录
 */
public class RecycleRecord extends GameInfo {
    private String desc;
    /** 申请状态*/
    private int apply_status;
    /**申请的积分*/
    private int point_amount;
    private String created_time;
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public int getApply_status() {
        return apply_status;
    }
    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }
    public int getPoint_amount() {
        return point_amount;
    }
    public void setPoint_amount(int point_amount) {
        this.point_amount = point_amount;
    }
    public String getCreated_time() {
        return created_time;
    }
    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
    public int getApplyRes(){
        // Statuses 2 and 3 map to the fail icon and 4 to the cancel icon; every other value, such
        // as 0, 1 or 5, maps to the in-progress icon.
        if (apply_status == 2 || apply_status == 3) {
            return R.drawable.ic_apply_fail;
        } else if (apply_status == 4) {
            return R.drawable.ic_apply_cancel;
        } else {
            return R.drawable.ic_apply_ing;
        }
    }

}
