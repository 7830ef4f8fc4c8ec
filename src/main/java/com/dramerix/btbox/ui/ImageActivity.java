/*
 * Shows an image chosen by whether the account is bound to WeChat. open requires a logged-in user.
 * initData posts the binding request and loads the chosen image URL into the single ImageView.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.ToastUtil;

public class ImageActivity extends BaseActivity {
    ImageView imageView;

    public static void open(Context context) {
        // Nothing is started when the user is not logged in.
        if (!LoginHelper.getInstance().isLogin(context)){
            return;
        }
        Intent intent = new Intent(context, ImageActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_image_with_title;
    }

    @Override
    public void initView() {
        setTitle("微信绑定");
        imageView = findView(R.id.img_content);
    }

    @Override
    public void initData() {
        addRequest(new RequestTask.Builder<String>(WanApi.WECHAT_BINDING)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String json) {
                        int has_wechat = JsonUtils.getIntValue(json, "has_wechat");
                        String no_wechat_img = JsonUtils.getStringValue(json, "no_wechat_img");
                        String has_wechat_img = JsonUtils.getStringValue(json, "has_wechat_img");
                        // The bound image is used only when has_wechat is 1 and its URL is
                        // non-empty; otherwise the unbound image is shown. For example, has_wechat
                        // 1 with an empty has_wechat_img still falls back to no_wechat_img.
                        String wechat = has_wechat==1&&!TextUtils.isEmpty(has_wechat_img)?has_wechat_img:no_wechat_img;
                        LogUtils.d(wechat);
                        ImageLoader.getInstance().with(activity).load(wechat).into(imageView);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // Shows the server's message with a hint to leave and try again; no image
                        // is loaded.
                        ToastUtil.show(errorRequest.getMsg() + ", 请退出重试");
                    }
                }).post());
    }
}
