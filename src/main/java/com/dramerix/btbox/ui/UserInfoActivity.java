/*
 * Shows the signed-in user's profile and lets the user log out or change the avatar. The nickname,
 * ID, avatar and tags all come from LoginHelper, and initData reads them again whenever
 * UserInfoBroadCast reports new user info. The listener is registered in onCreate and removed in
 * onDestroy. Tapping the avatar starts a chain: PictureSelector opens the gallery, UCrop cuts a
 * square, Luban compresses it, and upLoadAvatar posts the file as Base64. A successful upload asks
 * LoginHelper to refresh the user info.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.utils.FileUtils;
import com.dramerix.btbox.utils.GlideEngine;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.ToastUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class UserInfoActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {

    ImageView imgUserAvatar;
    TextView tvUserName;
    TextView tvUserId;
    TextView tvLogout;
    LinearLayout lyTags;

    /**
     * Starts the screen from the given context without extras; unlike the other screens' open
     * methods, it does not check login first.
     */
    public static void open(Context context) {
        Intent starter = new Intent(context, UserInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        setTitle("个人资料");

        imgUserAvatar = findView(R.id.img_user_avatar);
        tvUserName = findView(R.id.tv_user_name);
        tvUserId = findView(R.id.tv_user_id);
        tvLogout = findView(R.id.tv_logout);
        lyTags = findView(R.id.ly_user_tags);

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out before finishing, so the screen that shows next already sees the
                // logged-out state.
                LoginHelper.getInstance().logout();
                finish();
            }
        });

        imgUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更换头像
                selectAvatar();
            }
        });
    }

    @Override
    public void initData() {
        // The tags are bound even when no one is logged in, but the name, ID and avatar are filled
        // only for a logged-in user. An ID of 1024 shows as "ID: 1024".
        LoginHelper instance = LoginHelper.getInstance();
        instance.setUserTags(lyTags);
        if (instance.isLogin()) {
            UserInfo info = instance.getUserInfo();
            String name = info.getNickname();
            String id = "ID: " + info.getId();
            tvUserName.setText(name);
            tvUserId.setText(id);
            instance.setAvatar(imgUserAvatar);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //相应用户信息更新
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo info) {
        if (info != null) {
            initData();
        }
    }

    /**
     * 更换头像
     */
    private void selectAvatar() {
        // Images only. The chosen picture is cropped and then compressed, and the compressed
        // file's path (the cropped one when compression fails) is what gets uploaded.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new CropFileEngine() {
                    @Override
                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                        // The crop result goes to destinationUri, which the picker supplied.
                        // Starting UCrop with the picker's fragment and requestCode sends the
                        // result back to the picker.
                        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
                        UCrop.Options options = new UCrop.Options();
                        options.setHideBottomControls(true);
                        // A 1:1 ratio with the bottom controls hidden fixes the avatar as a square
                        // that the user can't reshape.
                        options.withAspectRatio(1, 1);
                        uCrop.withOptions(options);
                        uCrop.start(fragment.requireActivity(), fragment, requestCode);
                    }
                })
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        Luban.with(context)
                                .load(source)
                                .ignoreBy(100)
                                .setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (call != null) {
                                            // Reports the compressed file's absolute path for this
                                            // source, which the picker then keeps as the compress
                                            // path.
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (call != null) {
                                            // A null path tells the picker that compression failed
                                            // for this source; onResult then falls back to the
                                            // cropped file.
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first result is used, and there must be at least one. A failed
                        // compression leaves no compressed path; the cropped picture is used then.
                        LogUtils.d(result.get(0).getCompressPath());
                        String path = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getCutPath();
                        //上传头像
                        upLoadAvatar(path);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 上传头像到远程
     */
    private void upLoadAvatar(String filePath) {
        // Reads the whole file into a Base64 string. If the result is null or empty, a toast asks
        // the user to retry and no request is sent.
        String fileBase64String = FileUtils.fileBase64String(filePath);
        if (TextUtils.isEmpty(fileBase64String)) {
            ToastUtil.show("图片读取失败，请重试");
            return;
        }
        // Sends the Base64 text as the "file" field of a POST. A success shows a toast and
        // refreshes the user info; an error shows the server's message.
        addRequest(new RequestTask.Builder<String>(Constants.API_SDK_AVATAR_UPLOAD)
                .setParam("file",fileBase64String)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        ToastUtil.show("头像上传成功");
                        LoginHelper.getInstance().updateUserInfo();
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                }).post());
    }

}
