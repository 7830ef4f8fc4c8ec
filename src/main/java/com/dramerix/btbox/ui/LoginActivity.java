/*
 * Login screen with two forms, phone number with SMS code and account with password, of which only
 * one is visible at a time. open first tries PhoneOnekeyLogin's one-tap phone login and starts
 * this activity only when that reports an error. isPhoneLogin selects the form; the switch link
 * flips it and calls initData to redraw. getCode requests an SMS and starts a 60-second countdown
 * on the send button, and the login button validates the visible form before handing off to
 * LoginHelper. The screen closes itself whenever UserInfoBroadCast delivers user info.
 */
package com.dramerix.btbox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.aliphonelogin.PhoneOnekeyLogin;
import com.dramerix.btbox.other.union.WanSdkHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.utils.CommonUtils;
import com.dramerix.btbox.utils.SpUtil;
import com.dramerix.btbox.utils.ToastUtil;

/**
 * 功能：盒子账号登录界面
 */

public class LoginActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {
    LinearLayout lyPhoneLogin;
    EditText etPhone;
    EditText etCode;
    TextView tvGetCode;
    LinearLayout lyAccountLogin;
    EditText etAccount;
    EditText etPassword;
    TextView tvLogin;
    TextView tvTips;
    TextView tv_login_switch;
    CheckBox checkBox;
    TextView tvProtocolUser;
    TextView tvProtocolPrivate;
    /**
     * Overwritten in initView by the "is_show_phone" extra, which defaults to true.
     */
    boolean isPhoneLogin = true;
    /**
     * Cleared while an SMS request is outstanding, so repeated taps send only one request.
     */
    boolean canGetCode = true;
    boolean hasSendCode = false;
    /**
     * 60 000 ms in total, ticking every 1 000 ms, so the button shows about 60 counts.
     */
    private final long TOTAL_TIME = 1000 * 60;//计时器总时间
    private final long CHANGE_TIME = 1000;//计时器改变间隔
    private CountDownTimer countDownTimer;

    public static void open(Context context) {
        open(context, true);
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. On success the token goes
     * to aliPhoneLogin and this screen is never opened.
     */
    public static void open(Context context, boolean isPhone) {
        PhoneOnekeyLogin.getInstance().initData((Activity) context, new LoginHelper.OnCanAliLoginCallback() {
            @Override
            public void onSuccess(String token) {
                PhoneOnekeyLogin.getInstance().aliPhoneLogin(token);
            }

            @Override
            public void onError(String msg) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("is_show_phone", isPhone);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        isPhoneLogin = getIntent().getBooleanExtra("is_show_phone", true);
        lyPhoneLogin = findView(R.id.ly_phone_login);
        etPhone = findView(R.id.et_login_phone);
        etCode = findView(R.id.et_login_code);
        tvGetCode = findViewAndSetOnClick(R.id.tv_login_get_code);
        lyAccountLogin = findView(R.id.ly_account_login);
        etAccount = findView(R.id.et_login_account);
        etPassword = findView(R.id.et_login_password);
        tvLogin = findViewAndSetOnClick(R.id.tv_login);
        tvTips = findView(R.id.tv_login_tips);
        tv_login_switch = findViewAndSetOnClick(R.id.tv_login_switch);
        checkBox = findView(R.id.cb_protocol);
        tvProtocolUser = findViewAndSetOnClick(R.id.tv_protocol_user);
        tvProtocolPrivate = findViewAndSetOnClick(R.id.tv_protocol_private);
        // Prefills both forms with the phone number and user name WanSdkHelper holds, if any.
        String phone = WanSdkHelper.getInstance().getBoxPhone();
        String username = WanSdkHelper.getInstance().getUserName();
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }
        if (!TextUtils.isEmpty(username)) {
            etAccount.setText(username);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void setViewOnClick(int viewId) {
        // The two if chains test distinct view ids, so at most one branch acts per click.
        if (viewId == R.id.tv_login_get_code) {
            getCode();
        } else if (viewId == R.id.tv_login) {
            // The agreement box must be ticked before either login form is submitted.
            if (!checkBox.isChecked()) {
                ToastUtil.show("未同意用户协议");
                return;
            }
            if (isPhoneLogin) {
                phoneLogin();
            } else {
                accountLogin();
            }
        }
        if (viewId == R.id.tv_login_switch) {
            //点击切换登录方式
            isPhoneLogin = !isPhoneLogin;
            // Only the visibility and the switch text change; text already typed in either form is
            // kept.
            initData();
        } else if (viewId == R.id.tv_protocol_user) {
            // Both URLs come from SpUtil, with "" when nothing was stored.
            ShowURLActivity.open(this, "用户协议", (String) SpUtil.get("wan_sdk_agreement_url", ""));
        } else if (viewId == R.id.tv_protocol_private) {
            ShowURLActivity.open(this, "隐私政策", (String) SpUtil.get("wan_sdk_privacy_url", ""));
        }
    }

    @Override
    public void initData() {
        if (isPhoneLogin) {
            tvTips.setVisibility(View.VISIBLE);
            lyPhoneLogin.setVisibility(View.VISIBLE);
            lyAccountLogin.setVisibility(View.GONE);
            tv_login_switch.setText("游戏账号登录 >");
        } else {
            // INVISIBLE rather than GONE keeps the tips' space, so the layout does not jump when
            // switching forms.
            tvTips.setVisibility(View.INVISIBLE);
            lyPhoneLogin.setVisibility(View.GONE);
            lyAccountLogin.setVisibility(View.VISIBLE);
            tv_login_switch.setText("手机号登录 >");
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        String phone = etPhone.getText().toString();
        // The number is validated before the in-flight guard, so a bad number only shows a toast.
        if (!CommonUtils.isPhone(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        if (!canGetCode) {
            return;
        }
        // Cleared before the request and restored only in onComplete; the countdown separately
        // disables the button after a successful send.
        canGetCode = false;
        WanSdkHelper.getInstance().getLoginCode(phone, new RequestCallBack<String>() {
            @Override
            protected void onSuccess(String result) {
                hasSendCode = true;
                setTimer();
                ToastUtil.show("验证码发送成功，请注意查收！");
            }

            @Override
            protected void onError(ErrorRequest errorRequest) {
                ToastUtil.show("验证码发送失败，请重试！");
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                canGetCode = true;
            }
        });
    }

    /**
     * 设置倒计时
     */
    private void setTimer() {
        // Created once and reused; cancel then start restarts the full 60 s on every successful
        // send.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A tick at 59 990 ms gives 59.99, rounded to 60, minus 1, so it shows 59 s.
                    // The last tick near 1 000 ms shows 0 s.
                    double secondRemainder = millisUntilFinished / 1000d;
                    long seconds = Math.round(secondRemainder) - 1;
                    tvGetCode.setText("重新发送(" + seconds + "s)");
                    // Disabling the button stops clicks from reaching getCode until onFinish
                    // enables it again.
                    tvGetCode.setEnabled(false);
                    tvGetCode.setBackgroundResource(R.drawable.shape_grey_circle);

                }

                @Override
                public void onFinish() {
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setEnabled(true);
                    tvGetCode.setBackgroundResource(R.drawable.shape_yellow_circle);
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * 手机号登录
     */
    private void phoneLogin() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        // Checks run in order: phone format first, then a non-empty code. The code's length is
        // left to the server.
        if (!CommonUtils.isPhone(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("验证码不能为空");
            return;
        }
        //登录
        LoginHelper.getInstance().boxLogin(phone, code, new LoginHelper.OnBoxLoginCallback() {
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

    /**
     * 账号密码登录
     */
    private void accountLogin() {
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        // Both fields need at least 6 characters; "abcde" (5) is rejected before any request is
        // made.
        if (TextUtils.isEmpty(account) || account.length() < 6) {
            ToastUtil.show("账号长度不能小于六，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.show("密码长度不能小于六，请重新输入");
            return;
        }
        //登录
        LoginHelper.getInstance().boxAccountLogin(activity, account, password, new LoginHelper.OnBoxLoginCallback() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // Any user-info update closes the screen, whichever form or path produced it.
        finish();
    }
}
