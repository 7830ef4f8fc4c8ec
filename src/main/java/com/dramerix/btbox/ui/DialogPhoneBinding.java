/*
 * Binds a phone number to the account through a two-step form: request an SMS verification code,
 * then submit the phone and the code. Button clicks arrive through setViewOnClick and dispatch to
 * getCode, binding or dismissal. getCode blocks duplicate requests with canGetCode and, on
 * success, starts a 60-second countdown that disables the resend button. binding posts the phone
 * and code and reports success to onButtonsClickListener. Back press and outside touches are
 * disabled, leaving the cancel button and a successful bind as the dialog's own ways to close.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.other.union.WanSdkHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.utils.CommonUtils;
import com.dramerix.btbox.utils.ToastUtil;

public class DialogPhoneBinding extends BaseDialog {

    EditText etPhone, etCode;
    TextView tvCancel, tvOk, tvGetCode;

    //是否可以获取验证码
    boolean canGetCode = true;
    /**
     * With CHANGE_TIME this gives a countdown ticking once per second for 60 seconds.
     */
    private final long TOTAL_TIME = 60 * 1000;// 总的时间总长,60秒
    private final long CHANGE_TIME = 1000;// 时间间隔
    private CountDownTimer countDownTimer;// 计时器


    public DialogPhoneBinding(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }



    @Override
    public void initView() {
        tvCancel = findViewAndSetOnClick(R.id.tv_dialog_cancel);
        tvOk = findViewAndSetOnClick(R.id.tv_dialog_ok);
        etPhone = findView(R.id.et_login_phone);
        etCode = findView(R.id.et_login_code);
        tvGetCode = findViewAndSetOnClick(R.id.tv_login_get_code);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_phone_binding;
    }

    @Override
    public void initData() {
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_login_get_code) {
           getCode();
        } else if (viewId == R.id.tv_dialog_ok) {
            binding();
        } else if (viewId == R.id.tv_dialog_cancel) {
            dismiss();
            // The dialog is dismissed first, then the listener's onCancel receives this dialog.
            if (onButtonsClickListener != null)
                onButtonsClickListener.onCancel(this);
        }
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = etPhone.getText().toString();
        // The format check runs before the in-flight guard, so an invalid number still shows its
        // toast while a request is pending.
        if (!CommonUtils.isPhone(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }

        if (!canGetCode)return;
        // Cleared before the request so a second tap cannot send another while one is in flight;
        // onComplete sets it back whether the call succeeded or failed.
        canGetCode = false;


        WanSdkHelper.getInstance().getBindingCode(phone, new RequestCallBack<String>() {
            @Override
            protected void onSuccess(String data) {
                // The countdown starts only on success; after a failure the button stays enabled
                // for an immediate retry.
                setTimer();
                ToastUtil.show("验证码发送成功，请注意查收！");
            }

            @Override
            protected void onError(ErrorRequest request) {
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
     * 获取验证码倒计时
     */
    private void setTimer() {
        // One timer is created lazily and reused; cancelling before start restarts a running
        // countdown from 60 seconds instead of leaving it to run on.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {
                public void onTick(long millisUntilFinished) {
                    // Rounds to whole seconds, then subtracts one: a tick at 59600 ms rounds to 60
                    // and shows 59s.
                    long time = Math.round(millisUntilFinished / 1000.0d);
                    time -= 1;
                    tvGetCode.setText("重新发送" + "(" + time + "s)");
                    tvGetCode.setEnabled(false);
                    tvGetCode.setBackgroundResource(R.drawable.shape_grey_circle);
                }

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
     * 手机号绑定
     */
    private void binding() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();

        if (!CommonUtils.isPhone(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("验证码不能为空");
            return;
        }

        // Cancel is disabled while the bind request runs and re-enabled in onComplete, so the user
        // cannot close the dialog mid-request.
        tvCancel.setEnabled(false);

        new RequestTask.Builder<String>(Constants.API_SDK_PHONE_BINDING)
                .setParam("phone", phone)
                .setParam("code", code)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        ToastUtil.show("手机绑定成功");
                        if (onButtonsClickListener != null) {
                            // The listener is told of the successful bind before the dialog
                            // closes.
                            onButtonsClickListener.onOk(DialogPhoneBinding.this);
                            dismiss();
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest request) {
                        ToastUtil.show(request.getMsg());
                    }

                    @Override
                    protected void onComplete() {
                        super.onComplete();
                        tvCancel.setEnabled(true);
                    }
                })
                .post();

    }
}
