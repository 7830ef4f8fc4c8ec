/*
 * One day of the user's sign-in data: its points, its status and whether it is today.
 * setAnswerStatus draws that day onto a TextView, picking the text, coin background, colour and
 * size from status.
 */
package com.dramerix.btbox.bean;

import android.util.TypedValue;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.WanApplication;
import com.dramerix.btbox.utils.SizeUtils;

/**
 * 用户签到信息实体类
 */
public class SignInfo {
    private String day;
    private int integral;
    private int status;
    /**
     * 1显示 0隐藏
     */
    private int is_show;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSign() {
        // Only status 1 counts as signed.
        return status == 1;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setAnswerStatus(TextView tv, boolean isShowExpired) {
        if (tv == null) {
            return;
        }
        String text = String.valueOf(integral);
        int bgId = R.mipmap.ic_coin;
        int textColor = R.color.theme_text;
        // Converts sizes from sp to pixels here, and they are applied with COMPLEX_UNIT_PX, so the
        // TextView does not scale them again.
        float textSize = SizeUtils.sp2px(6);
        // Status 0 shows the expired label on a grey coin only when isShowExpired is true.
        // Otherwise status 0 falls through to the default: the points number on a normal coin.
        if (status == 0 && isShowExpired) {//过期
            textSize = SizeUtils.sp2px(3);
            text = "过期";
            textColor = R.color.text_unpick;
            bgId = R.mipmap.ic_coin_grey;
        } else if (status == 1) {//已签到
            text = "";
        } else if (status == 2) {
            text = "×";
            textColor = R.color.text_unpick;
            bgId = R.mipmap.ic_coin_grey;
        }
        tv.setText(text);
        tv.setBackgroundResource(bgId);
        // Looks up the colour through the application context, not the TextView's own context.
        tv.setTextColor(WanApplication.getContext().getColor(textColor));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public boolean isToday() {
        // Uses is_show, where 1 means shown and 0 hidden, to mark today's entry.
        return is_show == 1;
    }
}
