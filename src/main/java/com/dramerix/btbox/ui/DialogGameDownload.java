/*
 * Reuses the two-button prompt to ask the user to install a game, then turns its OK label and a
 * progress bar into a live download display for that game. It subscribes to ApkDownloadManger
 * while started and unsubscribes when stopped. Only events whose tag matches the game's package
 * name update the stored download info and the view.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.dramerix.btbox.R;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.base.IDownloadSubscribe;
import com.dramerix.btbox.download.bean.DownloadInfo;

public class DialogGameDownload extends DialogCommonBtn implements IDownloadSubscribe {
    ProgressBar progressBar;
    GameInfo gameInfo;
    StyleForViewDown styleForViewDown;

    public DialogGameDownload(@NonNull Context context, GameInfo gameInfo) {
        // Passing a null buttons listener means a tap on either button only dismisses the dialog.
        super(context, "温馨提示","需要安装游戏后才能领取礼包", "取 消","马上下载",null);
        this.gameInfo  = gameInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.pb_game_download);
        // Built only once, so a repeated onCreate reuses it; it relies on tvOk having been found
        // during super.onCreate.
        if(styleForViewDown == null)  styleForViewDown = new StyleForViewDown(tvOk, progressBar);
        styleForViewDown.setLoadStatus(gameInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApkDownloadManger.getInstance().addSubscribe(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApkDownloadManger.getInstance().removeSubscribe(this);
    }

    @Override
    public void handleDownloadStatus(DownloadInfo downloadInfo) {
        // The tag is compared with the package name, so progress for other games is ignored.
        if(gameInfo != null && downloadInfo.getTag().equals(gameInfo.getPack_name())){
            gameInfo.setDownloadInfo(downloadInfo);
            if(styleForViewDown != null ) styleForViewDown.setLoadStatus(gameInfo);
        }

    }
}
