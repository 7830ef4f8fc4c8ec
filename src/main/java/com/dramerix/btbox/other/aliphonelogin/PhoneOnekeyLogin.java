/*
 * Two-step one-tap phone login: initData asks OnekeyAuth for a carrier token and hands it to the
 * caller's callback, and aliPhoneLogin later passes such a token to LoginHelper for the box login,
 * showing a toast for the result. The caller sits between the two steps and decides whether to go
 * on.
 */
package com.dramerix.btbox.other.aliphonelogin;

import android.app.Activity;

import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.utils.ToastUtil;

import onekey.OnekeyAuth;

/**
 * 本机号码一键登录：运营商授权页给出 token，再由盒子登录
 */
public class PhoneOnekeyLogin {
    private static PhoneOnekeyLogin instance;

    private PhoneOnekeyLogin() {
    }

    public static PhoneOnekeyLogin getInstance() {
        if (instance == null) {
            instance = new PhoneOnekeyLogin();
        }
        return instance;
    }

    /**
     * onSuccess gets the carrier token; onError means the user asked for another login method.
     */
    public void initData(Activity activity, LoginHelper.OnCanAliLoginCallback callback) {
        OnekeyAuth.getLoginToken(activity, new OnekeyAuth.TokenListener() {
            @Override
            public void onTokenSuccess(String token) {
                callback.onSuccess(token);
            }

            @Override
            public void onTokenFailed(String msg) {
                callback.onError(msg);
            }
        });
    }

    public void aliPhoneLogin(String token) {
        // The result is only shown as a toast; nothing is returned to the caller.
        LoginHelper.getInstance().boxOnekeyLogin(token, new LoginHelper.OnBoxLoginCallback() {
            @Override
            public void onSuccess(String msg) {
                ToastUtil.show("登录成功！");
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show("登录失败：" + msg);
            }
        });
    }
}
