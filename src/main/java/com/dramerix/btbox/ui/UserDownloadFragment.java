/*
 * Lists games for one of two modes: from local download records, or from the server's match of the
 * packages installed on the device. The type goes into the fragment arguments in the constructor
 * and is read back in initData, so a page re-created through the empty constructor keeps its mode.
 * Both paths end in setDate, which creates one UserDownloadAdapter tagged with the current type.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.UserDownloadAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.db.DownloadDbManager;
import com.dramerix.btbox.db.GameDbManager;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.AppUtil;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserDownloadFragment extends BaseFragment {

    public static final int TYPE_DOWNLOAD = 0; // 下载列表
    public static final int TYPE_INSTALLED = 1; // 安装列表
    /**
     * Any value other than TYPE_INSTALLED leaves the download mode.
     */
    private int currentType = TYPE_DOWNLOAD;

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    UserDownloadAdapter downloadAdapter;

    /**
     * For the system's re-creation of the page; its type comes back from the arguments.
     */
    public UserDownloadFragment() {
    }

    public UserDownloadFragment(int type) {
        // For example, new UserDownloadFragment(5) stores TYPE_DOWNLOAD (0) in the arguments.
        if (type == TYPE_INSTALLED) {
            currentType = TYPE_INSTALLED;
        }
        Bundle args = new Bundle();
        args.putInt("currentType", currentType);
        setArguments(args);
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.srl_common);
        // Pull-to-refresh is switched off; the layout's refresh container only wraps the list.
        refreshLayout.setEnabled(false);
        recyclerView = findView(R.id.rcv_common);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
        // The mode comes from the arguments, not from the field set in the constructor, so it is
        // correct after re-creation too.
        currentType = getArguments().getInt("currentType");
        if (currentType == TYPE_DOWNLOAD) {
            getDownloadGame();
        } else {
            getInstalledGame();
        }
    }

    /**
     * Each download record is checked in turn; records still in progress are kept regardless of
     * their file, and any record whose tag has no stored GameInfo is left out.
     */
    private void getDownloadGame() {
        List<DownloadInfo> downloadInfos = DownloadDbManager.getAllDownloadInfo();
        List<GameInfo> gameInfos = new ArrayList<>();
        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadInfos.get(i);
            // 移除已下载，且下载文件不存在的记录
            if (downloadInfo.getStatus() == DownloadConfig.STATUS_COMPLETE) {
                // A completed record whose file is gone is only skipped in this list; the database
                // is not touched here.
                File file = new File(downloadInfo.getLocalFilePath());
                if (!file.exists()) {
                    continue;
                }
            }
            GameInfo gameInfo = GameDbManager.getGameInfo(downloadInfo.getTag());
            if (gameInfo != null) {
                gameInfos.add(gameInfo);
            }
        }
        setDate(gameInfos);
    }

    private void getInstalledGame() {
        // Package names of the apps AppUtil reports are sent as a JSON array under pack_names, and
        // the reply holds the matching games.
        List<AppUtil.AppInfo> appInfoList = AppUtil.getAppsInfo();
        JSONArray jsonArray = new JSONArray();
        for (AppUtil.AppInfo appInfo : appInfoList) {
            jsonArray.put(appInfo.getPackageName());
        }

        addRequest(new RequestTask.Builder<List<GameInfo>>(WanApi.GET_GAME_INSTALLED)
                .setParam("pack_names",jsonArray)
                .setRequestCallBack(new RequestCallBack<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> data) {
                        setDate(data);
                    }

                    // A failed request shows nothing, and the list stays without an adapter.
                    @Override
                    protected void onError(ErrorRequest error) {

                    }
                }).post());
    }

    private void setDate(List<GameInfo> gameInfos) {
        // The first call builds the adapter with this list and the mode; later calls only
        // notifyDataSetChanged on the adapter built first.
        if (downloadAdapter == null) {
            downloadAdapter = new UserDownloadAdapter(gameInfos);
            downloadAdapter.setCurrentType(currentType);
            recyclerView.setAdapter(downloadAdapter);
        } else {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_refresh_and_recycler;
    }
}
