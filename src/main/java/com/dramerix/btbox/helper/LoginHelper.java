/*
 * Keeps the app's process-wide login state, held by a single lazily created instance: an init
 * token obtained from the box server, and the user profile fetched with that token. init first
 * starts the SDK and then posts the box init request, which stores the token, the open game id and
 * the force-login flag. Each login method (phone code, one-key, remembered phone token or account
 * and password) first logs in through the SDK. It then exchanges the SDK result plus the init
 * token for a box login, and then refreshes the profile. Login status, the profile tags and the
 * avatar views are all derived from these two fields, so init must have succeeded before any login
 * can be sent.
 */
package com.dramerix.btbox.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.other.union.WanSdkHelper;
import com.dramerix.btbox.other.union.bean.SdkUserInfo;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.ui.DialogPhoneBinding;
import com.dramerix.btbox.ui.LoginActivity;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.SpUtil;
import com.dramerix.btbox.utils.ToastUtil;

/**
 *
 * @des   登录回调
 */
public class LoginHelper {

    /**
     * In-memory token from the last successful box init; it is only written by init, and login
     * requests send it as their token parameter.
     */
    private String initToken = "";

    private static class SingletonHolder {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }

    public static LoginHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LoginHelper() {
    }

    /**
     * Both halves are needed: the token arrives from init, while the profile only arrives after a
     * box login and a successful profile refresh.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(initToken) && userInfo != null;
    }

    /**
     * The login screen opens asynchronously, so the returned value is still false whenever the
     * first check failed.
     */
    public boolean isLogin(Context context) {
        if (!isLogin()) {
            LoginActivity.open(context);
            ToastUtil.show("请先登录~");
        }
        return isLogin();
    }

    /**
     * Falls back to the persisted token only while the in-memory one is empty, for example before
     * init has finished; isLogin never uses this fallback.
     */
    public String getInitToken() {
        if (!TextUtils.isEmpty(initToken)) return initToken;
        return (String) SpUtil.get("box_token", "");
    }

    private void saveToken(String token) {
        LogUtils.d("-->  登录保存的token");
        SpUtil.put("box_token", token);
    }

    private void saveOpenGameId(int openGameId) {
        LogUtils.d("-->  初始化成功保存的open_app_id: " + openGameId);
        // -1 is what is read back when nothing is stored, so it is never written and any
        // previously saved id is kept.
        if (openGameId == -1) return;
        SpUtil.put("bt_open_app_id", openGameId);
    }

    public int getOpenGameId() {
        return (int) SpUtil.get("bt_open_app_id", -1);
    }

    /**
     * Set only by updateUserInfo and cleared by logout; null means not logged in.
     */
    private UserInfo userInfo;

    public void init(final OnInitCallback initCallback) {
        LogUtils.d("channelID: " + Constants.SDK_CHANNEL_ID);
        LogUtils.d("channelKey: " + Constants.SDK_CHANNEL_KEY);
        // Two stages: the SDK must initialise before the box init request is posted. If the SDK
        // fails, only a toast is shown and initCallback receives nothing.
        WanSdkHelper.getInstance().init(new WanSdkHelper.OnSdkInitCallBack() {
            @Override
            public void onSuccess(String initInfo) {
                new RequestTask.Builder<String>(WanApi.BOX_INIT)
                        .setParam("channel_ad_id", Constants.SDK_CHANNEL_ID)
                        .setRequestCallBack(new RequestCallBack<String>() {
                            @Override
                            protected void onSuccess(String data) {
                                LogUtils.e("box init");
                                // Stored both in memory and in preferences so that getInitToken
                                // can serve it after a restart.
                                initToken = JsonUtils.getStringValue(data, "token");
                                saveToken(initToken);
                                int openGameId = JsonUtils.getIntValue(data, "bt_open_app_id");
                                saveOpenGameId(openGameId);
                                // Only the value 1 enables forced login; any other value,
                                // including a missing field, stores false.
                                boolean isForceLogin = JsonUtils.getIntValue(data, "bt_force_login_status") == 1;
                                LoginHelper.getInstance().setForceLogin(isForceLogin);
                                if (initCallback != null) initCallback.onSuccess(initToken);
                            }

                            @Override
                            protected void onError(ErrorRequest errorReq) {
                                ToastUtil.show("box初始化失败：" + errorReq.getMsg());
                                if (initCallback != null) initCallback.onError(errorReq.getMsg());
                            }
                        })
                        .post();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show("sdk初始化失败：" + msg);
            }
        });
    }

    public void boxPhoneRememberTokenLogin(String phone, String token, OnBoxLoginCallback sdkLoginCallBack) {
        WanSdkHelper.getInstance().phoneRememberTokenLogin(phone, token, new WanSdkHelper.OnSdkLoginCallBack() {
            @Override
            public void onSuccess(SdkUserInfo userInfo) {
                onSdkLoginSuccess(userInfo, sdkLoginCallBack);
            }

            @Override
            public void onError(String msg) {
                onLoginError(msg, sdkLoginCallBack);
            }
        });
    }

    public void boxOnekeyLogin(String accessToken, OnBoxLoginCallback sdkLoginCallBack) {
        WanSdkHelper.getInstance().phoneLogin(accessToken, new WanSdkHelper.OnSdkLoginCallBack() {
            @Override
            public void onSuccess(SdkUserInfo userInfo) {
                onSdkLoginSuccess(userInfo, sdkLoginCallBack);
            }

            @Override
            public void onError(String msg) {
                onLoginError(msg, sdkLoginCallBack);
            }
        });
    }

    public void boxLogin(String phone, String code, OnBoxLoginCallback sdkLoginCallBack) {
        WanSdkHelper.getInstance().login(phone, code, new WanSdkHelper.OnSdkLoginCallBack() {
            @Override
            public void onSuccess(SdkUserInfo userInfo) {
                onSdkLoginSuccess(userInfo, sdkLoginCallBack);
            }

            @Override
            public void onError(String msg) {
                onLoginError(msg, sdkLoginCallBack);
            }
        });
    }

    /**
     * The account and password are passed to the SDK account login. autoLogin passes the saved
     * user name and password here.
     */
    public void boxAccountLogin(Context context, String account, String password, OnBoxLoginCallback sdkLoginCallBack) {
        WanSdkHelper.getInstance().loginAccount(account, password, new WanSdkHelper.OnSdkLoginCallBack() {
            @Override
            public void onSuccess(SdkUserInfo sdkUserInfo) {
                // An account without a bound phone must pass the binding dialog. Cancelling
                // reports the error "未绑定手机号", and confirming continues the box login with the same
                // SDK user info.
                if (TextUtils.isEmpty(sdkUserInfo.getPhone())) {
                    DialogPhoneBinding dialogPhoneBinding = new DialogPhoneBinding(context);
                    dialogPhoneBinding.setOnButtonsClickListener(new BaseDialog.OnButtonsClickListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            onLoginError("未绑定手机号", sdkLoginCallBack);
                        }

                        @Override
                        public void onOk(Dialog dialog) {
                            onSdkLoginSuccess(sdkUserInfo, sdkLoginCallBack);
                        }
                    });
                    dialogPhoneBinding.show();
                } else {
                    onSdkLoginSuccess(sdkUserInfo, sdkLoginCallBack);
                }
            }

            @Override
            public void onError(String msg) {
                onLoginError(msg, sdkLoginCallBack);
            }
        });
    }

    private void onSdkLoginSuccess(SdkUserInfo sdkUserInfo, OnBoxLoginCallback sdkLoginCallBack) {
        // Sends the init token together with the SDK login parameters, so it relies on init having
        // succeeded first.
        new RequestTask.Builder<String>(WanApi.BOX_LOGIN)
                .setParam("token", initToken)
                .setParams(sdkUserInfo.getSdkLoginParams())
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        // Clearing the persisted logout flag lets autoLogin log in again on the
                        // next launch.
                        setHasLogout(false);
                        // The caller is notified before the profile refresh completes, so isLogin
                        // may still be false inside the callback.
                        if (sdkLoginCallBack != null) sdkLoginCallBack.onSuccess(data);
                        updateUserInfo();//刷新个人信息
                    }

                    @Override
                    protected void onError(ErrorRequest errorReq) {
                        onLoginError(errorReq.getMsg(), sdkLoginCallBack);
                    }
                })
                .post();
    }

    private void onLoginError(String msg, OnBoxLoginCallback sdkLoginCallBack) {
        if (sdkLoginCallBack != null) sdkLoginCallBack.onError(msg);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void updateUserInfo() {
        // Without an init token the profile cannot be requested, so the call does nothing.
        if (TextUtils.isEmpty(initToken)) return;
        new RequestTask.Builder<UserInfo>(WanApi.UPDATE_USER_INFO)
                .setParam("token", initToken)
                .setRequestCallBack(new RequestCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data) {
                        userInfo = data;
                        UserInfoBroadCast.upDateInfo(userInfo);
                    }

                    @Override
                    protected void onError(ErrorRequest errorReq) {
                    }
                })
                .post();
    }

    /**
     * Tries the remembered phone token first, then the saved account and password. When the user
     * logged out explicitly, or nothing usable is saved, it reports success with an empty token
     * and performs no login. A null callback skips everything.
     */
    public void autoLogin(Context context, OnBoxLoginCallback callback) {
        if (callback == null) return;
        if (hasLogout()) {
            callback.onSuccess("");
            return;
        }
        //验证码登录再次唤起
        String phone = WanSdkHelper.getInstance().getBoxPhone();
        String token = WanSdkHelper.getInstance().getBoxRememberToken(phone);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            boxPhoneRememberTokenLogin(phone, token, callback);
        } else {
            String userName = WanSdkHelper.getInstance().getUserName();
            if (TextUtils.isEmpty(userName)) {
                callback.onSuccess("");
                return;
            }
            String password = WanSdkHelper.getInstance().getPassword(userName);
            if (TextUtils.isEmpty(password)) {
                callback.onSuccess("");
                return;
            }
            boxAccountLogin(context, userName, password, callback);
        }
    }

    public void setForceLogin(boolean isForceLogin) {
        SpUtil.put("bt_force_login_status", isForceLogin);
    }

    public boolean isForceLogin() {
        return (boolean) SpUtil.get("bt_force_login_status", false);
    }

    /**
     * Clearing the profile makes isLogin false at once, and listeners receive the null profile.
     * Wiping the remembered phone token and setting the logout flag keep autoLogin from signing in
     * again. Finally, init is rerun without a callback to obtain a fresh token.
     */
    public void logout() {
        userInfo = null;
        UserInfoBroadCast.upDateInfo(userInfo);
        String phone = WanSdkHelper.getInstance().getBoxPhone();
        if (!TextUtils.isEmpty(phone)) {
            WanSdkHelper.getInstance().setBoxRememberToken(phone, "");
        }
        setHasLogout(true);
        init(null);
    }

    /**
     * Persisted in preferences, so an explicit logout survives app restarts.
     */
    private boolean hasLogout() {
        return (boolean) SpUtil.get("box_has_logout", false);
    }

    private void setHasLogout(boolean isLogout) {
        SpUtil.put("box_has_logout", isLogout);
    }

    public boolean hasCard() {
        return isLogin() && userInfo != null && userInfo.hasVipCard();
    }

    public boolean isRealName() {
        return isLogin() && userInfo != null && userInfo.isRealName();
    }

    /**
     * Shows the level tag only when a profile is loaded and hides the view otherwise.
     */
    public void setAvatarLevel(final ImageView avatarLevel) {
        if (avatarLevel == null) return;
        if (userInfo != null) {
            avatarLevel.setVisibility(View.VISIBLE);
            avatarLevel.setImageResource(userInfo.getTagLvRes());
        } else {
            avatarLevel.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the layout to contain the level, card and real-name image views; the whole row is
     * hidden when no profile is loaded.
     */
    public void setUserTags(final LinearLayout llUserTags) {
        if (llUserTags == null) return;
        ImageView imgLevel = llUserTags.findViewById(R.id.img_user_tag_level);
        ImageView imgCard = llUserTags.findViewById(R.id.img_user_tag_card);
        ImageView imgRealName = llUserTags.findViewById(R.id.img_user_tag_real_name);
        if (userInfo != null) {
            llUserTags.setVisibility(View.VISIBLE);
            imgLevel.setImageResource(userInfo.getTagLvRes());
            imgCard.setImageResource(userInfo.getTagCardRes());
            imgRealName.setImageResource(userInfo.getTagRealName());
        } else {
            llUserTags.setVisibility(View.GONE);
        }
    }

    public void setAvatar(ImageView avatar) {
        if (avatar == null) return;
        // The error placeholder depends on login state. With no profile the URL is empty, so the
        // placeholder is what gets displayed.
        int defaultRes = isLogin() ? R.mipmap.ic_default_avatar_login : R.mipmap.ic_default_avatar;
        UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        String url = userInfo != null ? userInfo.getAvatar() : "";
        ImageLoader.getInstance().load(url).error(defaultRes).setCircle().into(avatar);
    }


    public interface OnBoxLoginCallback {
        void onSuccess(String token);

        void onError(String event);
    }

    public interface OnInitCallback {
        void onSuccess(String token);

        void onError(String event);
    }

    public interface OnCanAliLoginCallback {
        void onSuccess(String msg);

        void onError(String event);
    }


}
