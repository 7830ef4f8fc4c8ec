/*
 * Base for simple screens. onCreate sets the subclass layout, then looks up the optional title-bar
 * views and the status-bar placeholder, then configures ImmersionBar, and finally calls initView
 * and then initData. A layout may leave out any title view, so every setter checks for null.
 * Clicks on views registered through findViewAndSetOnClick reach setViewOnClick with the view id,
 * for subclasses to override. Requests registered with addRequest get onDestroy when the activity
 * is destroyed.
 */
package com.dramerix.btbox.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.dramerix.btbox.R;
import com.dramerix.btbox.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的基类，作为简单页面使用
 * <p/>
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the tasks to tear down in onDestroy. addRequest rejects null and duplicates, and
     * nothing removes entries.
     */
    private List<RequestTask> requestTasks = new ArrayList<>();
    public Activity activity;
    public RelativeLayout titleLayout;
    public ImageView imgBack;
    public TextView tvTitle, tvSubTitle;
    public View topView;//沉浸式状态栏

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initTitle and setTopView find their views by id
        // inside it.
        setContentView(getLayoutId());

        activity = this;

        initTitle();
        //沉浸式状态栏
        setTopView();
        //字体、状态栏等颜色需要沉浸式状态栏设置之后，setTopView设置，顺序不可乱
        ImmersionBar.with(this)
                .statusBarView(topView)
                .statusBarDarkFont(true)
                .init();

        // initView runs after the title and status bar are bound, so subclasses can use setTitle
        // and the other setters there; initData runs after initView.
        initView();
        initData();
    }

    /**
     * Public so a subclass can bind a different placeholder view. It runs before ImmersionBar
     * reads topView, and a null result just gives ImmersionBar no placeholder.
     */
    public void setTopView() {
        topView = findView(R.id.top_view);
    }

    private void initTitle() {
        titleLayout = findView(R.id.ry_title);
        imgBack = findView(R.id.img_back);
        tvTitle = findView(R.id.tv_title);
        // Only the sub title gets the shared click handler, so a tap on it reaches setViewOnClick
        // with R.id.tv_sub_title.
        tvSubTitle = findViewAndSetOnClick(R.id.tv_sub_title);
        //返回按钮点击监听
        if (imgBack != null) {
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 设置左边返回按钮
     *
     * @param resid 资源文件图片id
     */
    public void setImgBackRes(int resid) {
        if (imgBack != null) {
            imgBack.setImageResource(resid);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题文字
     */
    public void setTitle(String title) {
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置二级标题(右侧)
     *
     * @param subtitle 标题文字
     */
    public void setSubTitle(String subtitle) {
        if (tvSubTitle != null && subtitle != null) {
            tvSubTitle.setText(subtitle);
        }
    }

    /**
     * 设置title的背景色
     *
     * @param resid 颜色值
     */
    public void setTitleLayoutBgColor(int resid) {
        // The argument goes straight to setBackgroundColor, so it is read as a packed ARGB color
        // value, not as a resource id.
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(resid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
    }

    /**
     * The generic return type is unchecked: the cast happens at the caller, and asking for the
     * wrong view type throws ClassCastException there.
     */
    public <V extends View> V findView(int viewId) {
        return findViewById(viewId);
    }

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

    /**
     * Empty by default, so registered clicks do nothing unless a subclass overrides this.
     */
    public void setViewOnClick(int vId) {
    }


    /**
     * 添加请求任务，Activity销毁时会集体销毁
     *
     * @param request 请求任务
     */
    public void addRequest(RequestTask request) {
        // contains uses equals, so a task equal to one already listed is skipped.
        if (!requestTasks.contains(request) && request != null)
            requestTasks.add(request);
    }

    private void cancelAllRequest() {
        if (requestTasks.size() > 0) {
            for (RequestTask request : requestTasks) {
                request.onDestroy();
            }
        }
    }
}
