package com.dramerix.btbox.bean;

import com.dramerix.btbox.constant.VipConstant;

/**
 * SVIP特权
 */
public class VipTitle {
    private String name;
    /**解锁等级*/
    private int lv;

    public String getName() {
        return name;
    }

    public int getLv() {
        return lv;
    }

    /**
     * The icon of the VipConstant.vipMenuTitles entry with this name; 0 (no image) for a name
     * not listed there.
     */
    public int getIcon() {
        for (int i = 0; i < VipConstant.vipMenuTitles.length; i++) {
            if (VipConstant.vipMenuTitles[i].equals(name)) {
                return VipConstant.vipMenuRes[i];
            }
        }
        return 0;
    }
}
