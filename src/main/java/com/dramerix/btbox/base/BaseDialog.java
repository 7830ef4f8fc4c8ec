/*
 * Base for dialogs that use the wan_style_dialog theme. onCreate sets the subclass layout and then
 * runs initView and then initData. Each time the dialog starts, onStart sizes the window to four
 * fifths of the screen width with wrapped height. Clicks route by view id to setViewOnClick.
 * Single-button and double-button callbacks are stored in public fields for subclasses to call,
 * and registered requests get onDestroy whenever the dialog stops.
 */
package com.dramerix.btbox.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dramerix.btbox.R;
import com.dramerix.btbox.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * 封装的MVC模式基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private List<RequestTask> requestTasks = new ArrayList<>();
    public Context activity;
    public OnButtonClickListener buttonClickListener;//单按钮Dialog时候的回调
    public OnButtonsClickListener onButtonsClickListener;//双按钮Dialog时候的回调

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public BaseDialog(Context context) {
        super(context, R.style.wan_style_dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Multiplication happens before the integer division, so a 1080-pixel-wide screen gives
        // 1080 * 4 / 5 = 864, not a truncated 4/5 of 0.
        int dialogWidth = ScreenUtils.getScreenSize(getContext())[0] * 4 / 5;//dialog宽为屏幕宽度的4/5
        // This is set in onStart rather than onCreate, so the width is recomputed each time the
        // dialog is shown.
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭时取消未完成的请求
        cancelAllRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initView();
        initData();
    }

    public <V extends View> V findView(int viewId) {
        return findViewById(viewId);
    }

    //找view并设置点击监听
    public <V extends View> V findViewAndSetOnClick(int viewId) {
        V view = findViewById(viewId);
        if (view != null)
            view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        setViewOnClick(v.getId());
    }

    public void setViewOnClick(int vId) {
    }

    /**
     * 添加请求任务
     *
     * @param request 请求任务
     */
    public void addRequest(RequestTask request) {
        // Duplicates are detected with equals, so registering the same task twice leaves one
        // entry.
        if (!requestTasks.contains(request))
            requestTasks.add(request);
    }

    private void cancelAllRequest() {
        if (requestTasks.size() > 0) {
            for (RequestTask request : requestTasks) {
                request.onDestroy();
            }
        }

    }

    /**
     * 注意多按钮使用
     *
     * @param onButtonsClickListener
     */
    public void setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
        this.onButtonsClickListener = onButtonsClickListener;
    }

    /**
     * 注意单按钮使用
     *
     * @param buttonClickListener
     */
    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Both callbacks receive the dialog, so the listener can dismiss it itself.
     */
    public interface OnButtonsClickListener {
        void onCancel(Dialog dialog);

        void onOk(Dialog dialog);
    }

    public interface OnButtonClickListener {
        void onBtnClick(Dialog dialog);
    }

}
