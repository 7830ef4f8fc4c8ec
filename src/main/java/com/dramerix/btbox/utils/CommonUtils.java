/*
 * Checks whether a string has the phone-number format, and opens a QQ chat with a given number
 * through the mqqwpa scheme.
 */
package com.dramerix.btbox.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 手机号校验、打开QQ会话
 */
public class CommonUtils {

    /**
     * 1开头的11位数字
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static void openQQ(Context context, String qq) {
        // startActivity throws when no installed app handles the mqqwpa scheme, and the catch
        // turns that into the install-QQ toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("请先安装QQ");
        }
    }
}
