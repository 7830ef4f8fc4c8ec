/*
 * Base for ViewPager fragments that delay setup until the view exists and the fragment is also the
 * visible page. onViewCreated and setUserVisibleHint each set one flag and call lazyLoad. Once
 * both flags are true, lazyLoad binds the status-bar placeholder, runs initView, sets isViewInit,
 * and then runs initData. Clicks route by id to setViewOnClick, and requests registered with
 * addRequest get onDestroy in onDestroy.
 */
package com.dramerix.btbox.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.dramerix.btbox.R;
import com.dramerix.btbox.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的MVC模式基类, 作为viewpager中的Fragment快速开发
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Both flags are cleared once setup runs, so setup happens once per created view; running it
     * again needs a new view and another visible hint.
     */
    private boolean isViewCreated;
    private boolean isUIVisible;
    public View rootView;
    public View topView;//沉浸式状态栏
    /**
     * Becomes true between initView and initData and is never reset here. Subclasses can use it to
     * tell whether their views have been set up.
     */
    public boolean isViewInit = false;

    private List<RequestTask> requestTasks = new ArrayList<>();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;

        // The view can exist before the page is visible; in that case setup waits until
        // setUserVisibleHint(true) arrives.
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            //沉浸式状态栏
            topView = findView(R.id.top_view);
            if (topView != null) {
                ImmersionBar.setStatusBarView(BaseFragment.this, topView);
            }
            // Clearing both flags before the init calls keeps a visibility callback fired during
            // setup from running it twice.
            isViewCreated = false;
            isUIVisible = false;
            initView();
            isViewInit = true;
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            // Hiding only clears the flag; nothing set up earlier is undone.
            isUIVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
    }

    public <V extends View> V findView(int viewId) {
        // Returns null before onCreateView has inflated the layout.
        if (rootView == null) return null;
        return rootView.findViewById(viewId);
    }

    //找view并设置点击监听
    public <V extends View> V findViewAndSetOnClick(int viewId) {
        if (rootView == null) return null;
        V view = rootView.findViewById(viewId);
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
     * 添加请求任务，Fragment销毁时会集体销毁
     *
     * @param request 请求任务
     */
    public void addRequest(RequestTask request) {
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
}
