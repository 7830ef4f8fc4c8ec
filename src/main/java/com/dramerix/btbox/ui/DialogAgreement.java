/*
 * Shows a consent prompt that cannot be cancelled, and skips showing it once the stored
 * "app_agreement" flag is true. The body text has two bracketed titles that are highlighted and
 * made clickable, and each opens a WebActivity page. OK dismisses the dialog, saves the flag as
 * true and then calls the optional OnAgreeListener. Cancel sends the user to the home screen
 * without dismissing, so the prompt is still waiting until it is accepted.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.utils.SpUtil;
import com.dramerix.btbox.utils.SpannableStringUtils;

public class DialogAgreement extends BaseDialog{
    /**
     * Optional; OK still dismisses and stores the flag when no listener is set.
     */
    private OnAgreeListener agreeListener;
    public void setOnAgreeListener(OnAgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public DialogAgreement(@NonNull Context context) {
        super(context);
        // initView is called directly here, so the views and click handlers are wired as soon as
        // the dialog is constructed.
        initView();
    }

    @Override
    public void initView() {
        // With neither outside taps nor back able to close it, the only ways out are the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_agreement);
        tvContent =findViewById(R.id.tv_agreement_content);
        tvCancel =findViewById(R.id.tv_agreement_cancel);
        tvOk =findViewById(R.id.tv_agreement_ok);
        // The strings, colors and listeners arrays are built in the same order, so index 0 of each
        // belongs to the first title and index 1 to the second; both titles also appear in the
        // content text below.
        String[] strings = {"《服务协议》","《隐私政策》"};
        int[] colors = {Color.parseColor("#ffffc307"),Color.parseColor("#ffffc307")};
        View.OnClickListener agreementListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.open(getContext(),
                        "https://res.agreement.example/page/pages/bt/999999979-4c902b.html") ;
            }
        };
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.open(getContext(),
                        "https://res.agreement.example/page/pages/bt/999999980-1c6ee6.html") ;
            }
        };
        View.OnClickListener[] listeners = {agreementListener,privacyListener};
        SpannableStringUtils.setTextHighLightWithClicks(tvContent,
                "\t\t\t\t\t为更好地为您提供与游戏相关的服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可以通过阅读《服务协议》和《隐私政策》了解我们收集、使用、存储、分享个人信息的情况，以及对您个人隐私的保护措施。如您同意,请点击下方按钮【同意/继续】接受我们的服务。",
                strings, colors,listeners
                );


        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the flag is saved and the listener is notified,
                // so the callback runs with the dialog closed and isAgree() already returning
                // true.
                dismiss();
                setAgreeStatus(true);
                if (agreeListener != null) agreeListener.onAgree();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the home screen but leaves the dialog showing, so the prompt
                // is still there when the app comes back.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(home);
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void show() {
        // Once the user has agreed, show() does nothing, so callers can call it every time without
        // checking first.
        if (isAgree()) return;
        super.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_agreement;
    }

    public TextView tvContent;
    public TextView tvCancel;
    public TextView tvOk;

    public boolean isAgree(){
        // Reads the saved flag and falls back to false when it has never been written; the cast
        // expects SpUtil to hand back the stored Boolean.
        return  (Boolean) SpUtil.get("app_agreement", false);
    }

    public void setAgreeStatus(boolean isAgree){
        SpUtil.put("app_agreement", isAgree);
    }


    public interface OnAgreeListener{
        void onAgree();
    }

}
