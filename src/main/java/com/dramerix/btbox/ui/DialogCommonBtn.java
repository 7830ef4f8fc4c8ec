/*
 * Shows a title and content with one or two buttons, in a mode chosen by the constructor. In one
 * mode there is a single cancel button reported through OnButtonClickListener. In the other there
 * are cancel and OK, reported through OnButtonsClickListener. The texts are kept in fields, pushed
 * into the views by initData and can be changed later through the setters. Every button tap
 * dismisses the dialog before the matching callback runs.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;

public class DialogCommonBtn extends BaseDialog {
    TextView tvTitle;
    TextView tvContent;
    TextView tvCancel;
    TextView tvOk;
    View  view_base_line;
    String strTitle,strContent,strCancel,strOk;
    /**
     * True only for the single-button constructor: initView then hides OK and the divider, and
     * setViewOnClick sends cancel taps to buttonClickListener.
     */
    boolean isOnButton =false;

    //只有一个按钮
    public DialogCommonBtn(@NonNull Context context, String strTitle, String strContent, String strCancel, OnButtonClickListener listener) {
        super(context);
        this.strTitle =strTitle;
        this.strContent =strContent;
        this.strCancel=strCancel;
        isOnButton =true;
        buttonClickListener = listener;
    }

    //ok和cancel 都有按钮
    public DialogCommonBtn(@NonNull Context context, String strTitle,String strContent,String strCancel, String strOk, OnButtonsClickListener onButtonsClickListener) {
        super(context);
        this.strTitle =strTitle;
        this.strContent =strContent;
        this.strCancel=strCancel;
        this.strOk =strOk;
        isOnButton =false;
        setOnButtonsClickListener(onButtonsClickListener);
    }

    @Override
    public void initView() {
        tvTitle =findView(R.id.tv_dialog_title);
        tvContent =findView(R.id.tv_dialog_content);
        tvCancel =findViewAndSetOnClick(R.id.tv_dialog_cancel);
        tvOk =findViewAndSetOnClick(R.id.tv_dialog_ok);
        view_base_line =findView(R.id.view_base_line);
        if(this.isOnButton){
            // The separator between the two buttons goes too, leaving cancel as the only visible
            // button.
            tvOk.setVisibility(View.GONE);
            view_base_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void setViewOnClick(int viewId) {
        // Dismissing first means a callback that opens another dialog or checks isShowing sees
        // this one already closed.
        dismiss();
        if(viewId == R.id.tv_dialog_cancel){
            if(this.isOnButton){
                // Single-button mode reports through buttonClickListener and two-button mode
                // through onButtonsClickListener; a null listener means the tap only dismisses.
                if(buttonClickListener != null) buttonClickListener.onBtnClick(this);
            }else{
                if(onButtonsClickListener != null) onButtonsClickListener.onCancel(this);
            }
        }else if(viewId ==R.id.tv_dialog_ok){
            if(onButtonsClickListener != null) onButtonsClickListener.onOk(this);
        }
    }

    @Override
    public void initData() {
        setStrTitle(strTitle);
        setStrContent(strContent);
        setStrCancel(strCancel);
        // In single-button mode strOk is null, so the hidden OK label keeps its layout text.
        setStrOk(strOk);
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
        // Null or empty text leaves the layout's current text in place. Title and content are
        // parsed as HTML, while the button labels are set as plain text. These setters touch the
        // views, so initView must have run before they are given non-empty text.
        if(!TextUtils.isEmpty(strTitle)) tvTitle.setText(Html.fromHtml(strTitle));
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
        if(!TextUtils.isEmpty(strContent)) tvContent.setText(Html.fromHtml(strContent));
    }

    public void setStrCancel(String strCancel) {
        this.strCancel = strCancel;
        if(!TextUtils.isEmpty(strCancel)) tvCancel.setText(strCancel);
    }

    public void setStrOk(String strOk) {
        this.strOk = strOk;
        if(!TextUtils.isEmpty(strOk))tvOk.setText(strOk);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_cancel_and_ok;
    }
}
