/*
 * Lists the user's games on two tabs chosen by currentType. Downloads in progress show a status
 * word and a delete button; installed games show as finished and have no delete button. Tapping a
 * row opens the game's detail screen, and delete asks for confirmation, removes the record through
 * ApkDownloadManger and drops the row. handleDownloadStatus matches incoming DownloadInfo to rows
 * by package name. On the download tab a game that reaches installed is removed; otherwise the new
 * info is stored and the list rebinds.
 */
package com.dramerix.btbox.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.ui.DialogCommonBtn;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.dramerix.btbox.ui.UserDownloadFragment;

import java.util.List;

/**
 * @Describe 用户点击下载 第一个进入的页面 正在下载 适配器
 */
public class UserDownloadAdapter
        extends com.dramerix.btbox.download.base.BaseAdapter<GameInfo, com.dramerix.btbox.download.base.BaseHolder> {

    /**
     * Rows read this when bound and handleDownloadStatus reads it on each update, so setting it
     * alone does not redraw rows already shown.
     */
    private int currentType = UserDownloadFragment.TYPE_DOWNLOAD;

    public UserDownloadAdapter(List<GameInfo> dataList) {
        super(dataList);
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    @Override
    protected com.dramerix.btbox.download.base.BaseHolder getViewHolder(View view, int viewType) {
        return new com.dramerix.btbox.download.base.BaseHolder(view);
    }

    @Override
    protected void bindData(com.dramerix.btbox.download.base.BaseHolder holder, int position, GameInfo item) {
        if(item == null ) return;

        TextView tv_game_name = holder.getViewById(R.id.tv_game_name);
        item.showName(tv_game_name);
        ImageView iv_game_icon = holder.getViewById(R.id.img_game_icon);
        item.showGameIcon(iv_game_icon);
        TextView tv_game_download_status = holder.getViewById(R.id.tv_game_download_status);

        ImageView img_download_delete = holder.getViewById(R.id.img_download_delete);
        if(currentType == UserDownloadFragment.TYPE_INSTALLED) {
            tv_game_download_status.setText("安装完成");
            //已安装 不显示删除
            img_download_delete.setVisibility(View.GONE);
        } else {
            // This branch expects the item's DownloadInfo to be set, and any status other than the
            // four listed keeps the default text 下载中.
            String text = "下载中";
            int status = item.getDownloadInfo().getStatus();
            if(status == DownloadConfig.STATUS_LOADING) {
                text = "下载中";
            } else if(status == DownloadConfig.STATUS_PAUSE) {
                text = "暂停";
            } else if(status == DownloadConfig.STATUS_WAITING) {
                text = "等待中";
            } else if(status == DownloadConfig.STATUS_COMPLETE) {
                text = "下载完成";
            }
            tv_game_download_status.setText(text);
            img_download_delete.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailActivity.open(holder.itemView.getContext(), item.getApp_id());
            }
        });

        img_download_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.itemView.getContext();
                DialogCommonBtn commonBtn = new DialogCommonBtn(context,
                        "温馨提示", "删除下载记录和文件？",
                        "取消", "删除",
                        new BaseDialog.OnButtonsClickListener() {
                            @Override
                            public void onCancel(Dialog baseDialog) {
                                baseDialog.dismiss();
                            }

                            @Override
                            public void onOk(Dialog baseDialog) {
                                //删除文件和下载记录
                                DownloadInfo downloadInfo = item.getDownloadInfo();
                                // currentType is read when OK is pressed, not when the row was
                                // bound. Installed entries go through deleteDbInfoAndUpdate and
                                // unfinished ones through deleteDownloadRecord, each with the
                                // item's DownloadInfo as it stands at that moment.
                                if(currentType == UserDownloadFragment.TYPE_INSTALLED) {
                                    ApkDownloadManger.getInstance().deleteDbInfoAndUpdate(downloadInfo);
                                } else {
                                    ApkDownloadManger.getInstance().deleteDownloadRecord(downloadInfo);
                                }
                                //移除item 刷新
                                // By the item, not the bound position: the list may have changed
                                // while the dialog was open.
                                dataList.remove(item);
                                notifyDataSetChanged();
                            }
                        });
                commonBtn.show();
            }
        });

         TextView tv_game_download = holder.getViewById(R.id.tv_game_download);
         ProgressBar pb_game_download = holder.getViewById(R.id.pb_game_download);
         StyleForViewDown styleForViewDown = new StyleForViewDown(tv_game_download, pb_game_download);
         styleForViewDown.setLoadStatus(item);
    }
    @Override
    public void handleDownloadStatus(DownloadInfo downloadInfo) {
        if (downloadInfo == null) return;
        //遍历dataList所有item
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (downloadInfo.getTag().equals(dataList.get(i).getPack_name())) {
                //如果是安装完成状态，当前是下载中列表直接移除item，否则更新数据
                int status = downloadInfo.getStatus();
                // On the installed tab an installed status is stored like any other update, so the
                // row stays.
                if(status == DownloadConfig.STATUS_INSTALLED && currentType != UserDownloadFragment.TYPE_INSTALLED) {
                    // After index i is removed, the next row slides into i, so i and size both
                    // step back. For rows [A, B, C] with B installed: at i=1 B goes, i becomes 0
                    // and size 2, and the loop resumes at i=1 with C.
                    dataList.remove(i);
                    i--;
                    size--;
                } else {
                    dataList.get(i).setDownloadInfo(downloadInfo);
                }
                //全量更新数据
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_of_user_download;
    }
}
