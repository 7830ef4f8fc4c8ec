package com.dramerix.btbox.bean;

import android.text.TextUtils;

import com.dramerix.btbox.R;

/**
 * 盒子用户信息
 */
public class UserInfo {
    /**
     * Level tag per VIP tier of VipConstant.LEVEL_NAMES: none (Lv0), 黑铁, 白银, 黄金, 铂金, 钻石, 王者.
     */
    private static final int[] TAG_LV_RES = {R.drawable.ic_user_tag_lv0, R.drawable.ic_user_tag_lv1,
            R.drawable.ic_user_tag_lv2, R.drawable.ic_user_tag_lv3, R.drawable.ic_user_tag_lv4,
            R.drawable.ic_user_tag_lv5, R.drawable.ic_user_tag_lv6};
    /**First level of each tier: 黑铁 Lv1, 白银 Lv5, 黄金 Lv9, 铂金 Lv12, 钻石 Lv15, 王者 Lv18.*/
    private static final int[] TIER_START_LV = {1, 5, 9, 12, 15, 18};

    private int id;
    private String username;
    private String nickname;
    private String avatar;
    /**SVIP等级*/
    private int lv;
    private String lv_name;
    /**积分*/
    private int integral;
    /**平台币*/
    private int all_coins;
    /**超值卡待发放的平台币*/
    private int has_coins_no_give;
    /**超值卡剩余天数，0为没有超值卡*/
    private int card_days;
    private int cash_coupon_num;
    private String true_name;
    private String id_card;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLv() {
        return lv;
    }

    public String getLv_name() {
        return lv_name;
    }

    public int getIntegral() {
        return integral;
    }

    public int getAll_coins() {
        return all_coins;
    }

    public int getHas_coins_no_give() {
        return has_coins_no_give;
    }

    public int getCard_days() {
        return card_days;
    }

    public int getCash_coupon_num() {
        return cash_coupon_num;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getId_card() {
        return id_card;
    }

    public boolean hasVipCard() {
        return card_days > 0;
    }

    /**
     * Verified once both the real name and the id number are present.
     */
    public boolean isRealName() {
        return !TextUtils.isEmpty(true_name) && !TextUtils.isEmpty(id_card);
    }

    public int getTagLvRes() {
        int tier = 0;
        for (int start : TIER_START_LV) {
            if (lv >= start) {
                tier++;
            }
        }
        return TAG_LV_RES[tier];
    }

    public int getTagCardRes() {
        return hasVipCard() ? R.drawable.ic_user_tag_card : R.drawable.ic_user_tag_card_off;
    }

    public int getTagRealName() {
        return isRealName() ? R.drawable.ic_user_tag_real_name : R.drawable.ic_user_tag_real_name_off;
    }
}
