/*
 * Shows an image from a URL passed in the intent and falls back to a bundled image if loading
 * fails.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.image.ImageLoader;

public class UserOfficialAccount extends BaseActivity {

    /**
     * A null or empty URL means the screen is not started at all.
     */
    public static void open(Context context,String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        Intent starter = new Intent(context, UserOfficialAccount.class);
        starter.putExtra("url_path",urlPath);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        String path = getIntent().getStringExtra("url_path");
        ImageView imgOfficial = findView(R.id.img_official);
        // The URL is read under the same extra key that open writes. The error image replaces it
        // if the load fails.
        ImageLoader.getInstance().load(path).error(R.mipmap.ic_default_bg_duck).into(imgOfficial);
    }



    @Override
    public void initData() {
        setTitle("微信关注公众号");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_official_account;
    }
}
