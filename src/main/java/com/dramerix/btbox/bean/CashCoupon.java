/*
 * A cash coupon record whose fields use snake_case names with plain accessors. The show methods
 * write formatted values into the TextViews they are given, and each one ignores a null view.
 * showStatus picks the label, background and enabled state from user_status, and falls back to
 * status while user_status is still -1.
 */
package com.dramerix.btbox.bean;

import android.widget.TextView;

import com.dramerix.btbox.R;

public class CashCoupon {
    private int id;
    private int app_id;
    private String app_name;
    private String pack_name;
    private String name;
    private int face_amount;//现金券面额
    private int limit_amount;//使用条件金额
    private String limit_name;//使用条件
    private String desc;//描述
    private String expiration_date_show;//过期时间
    private String created_at;
    private String updated_at;
    /**
     * -1 means not set; in that case showStatus reads status instead.
     */
    private int user_status = -1;//当前用户的领取状态，默认-1
    private int has_collection;//是否被当前用户收藏
    /**
     * Only consulted by showStatus when user_status is -1.
     */
    private int status = -1;//状态，默认-1

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public int getFace_amount() {
        return face_amount;
    }

    public void setFace_amount(int face_amount) {
        this.face_amount = face_amount;
    }

    public int getLimit_amount() {
        return limit_amount;
    }

    public void setLimit_amount(int limit_amount) {
        this.limit_amount = limit_amount;
    }

    public String getExpiration_date_show() {
        return expiration_date_show;
    }

    public void setExpiration_date_show(String expiration_date_show) {
        this.expiration_date_show = expiration_date_show;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getHas_collection() {
        return has_collection;
    }

    public void setHas_collection(int has_collection) {
        this.has_collection = has_collection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLimit_name() {
        return limit_name;
    }

    public void setLimit_name(String limit_name) {
        this.limit_name = limit_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    /**
     * 是否领取
     */
    public boolean isGet() {
        // True for user_status 1 or 2. Both 0 and the default -1 count as not claimed.
        return user_status > 0;
    }

    public void showCashCouponName(TextView tvCaseCouponName) {
        if (tvCaseCouponName != null) {
            // Example: a face_amount of 10 gives the text 10元代金券.
            tvCaseCouponName.setText(this.face_amount + "元代金券");
        }
    }

    public void showCashCouponMoney(TextView tvCaseCouponMoney) {
        if (tvCaseCouponMoney != null) {
            // String.valueOf is needed because setText(int) would treat the amount as a string
            // resource id.
            tvCaseCouponMoney.setText(String.valueOf(this.face_amount));
        }
    }

    public void showCashCouponUseLimit(TextView tvCaseCouponUseLimit) {
        if (tvCaseCouponUseLimit != null) {
            tvCaseCouponUseLimit.setText(this.limit_name);
        }
    }

    public void showCashCouponDeathLine(TextView tvCaseCouponDeathline) {
        if (tvCaseCouponDeathline != null) {
            // Plain concatenation, so a null date shows the text null before 到期.
            tvCaseCouponDeathline.setText(this.expiration_date_show + " 到期");
        }
    }

    public void showCashCouponDesc(TextView tvCaseCouponDesc) {
        if (tvCaseCouponDesc != null) {
            tvCaseCouponDesc.setText(desc);
        }
    }

    public void showStatus(TextView tvCaseCouponStatus) {
        if (tvCaseCouponStatus != null) {
            // These defaults are white, 领取 and enabled; any code not matched below keeps them. For
            // example, user_status -1 with status 5 shows 领取 and is enabled.
            int bgDrawableRes = R.drawable.shape_white_circle;
            String statusTxt = "领取";
            boolean enable = true;
            // With no per-user state, status codes map as: -1 is claim, 0 is use, 1 is used, 2 is
            // expired; only 1 and 2 grey out the view and disable it.
            if (user_status == -1) {
                if (status == -1) {
                    statusTxt = "领取";
                } else if (status == 0) {
                    statusTxt = "使用";
                } else if (status == 1) {
                    enable = false;
                    statusTxt = "已使用";
                    bgDrawableRes = R.drawable.shape_grey_circle;
                } else if (status == 2) {
                    statusTxt = "已失效";
                    enable = false;
                    bgDrawableRes = R.drawable.shape_grey_circle;
                }
            } else {
                // The per-user codes have no expired case: 0 is claim, 1 is use, 2 is used. Any
                // other value, such as 3, keeps the enabled defaults.
                if (user_status == 0) {
                    statusTxt = "领取";
                } else if (user_status == 1) {
                    statusTxt = "使用";
                } else if (user_status == 2) {
                    enable = false;
                    statusTxt = "已使用";
                    bgDrawableRes = R.drawable.shape_grey_circle;
                }
            }
            // Background, text and enabled state are always set together, so a reused TextView
            // keeps nothing from the coupon it showed before.
            tvCaseCouponStatus.setBackgroundResource(bgDrawableRes);
            tvCaseCouponStatus.setText(statusTxt);
            tvCaseCouponStatus.setEnabled(enable);
        }
    }
}
