/*
 * Opens a game's detail screen once LoginHelper holds an init token, running LoginHelper.init
 * first when it does not. The game id comes from the "open_game" extra and is -1 when absent. This
 * screen finishes itself whether init succeeds or fails.
 */
package com.dramerix.btbox.ui;

import android.text.TextUtils;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.utils.ToastUtil;

public class GetSdkInfoActivity extends BaseActivity {
    int gameId;
    @Override
    public int getLayoutId() {
        return R.layout.activity_get_sdk_info;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        gameId = getIntent().getIntExtra("open_game",-1);
        // A null or empty init token triggers init; any non-empty token is taken as ready.
        if (!TextUtils.isEmpty(LoginHelper.getInstance().getInitToken())){
            openGame();
        }else {
            LoginHelper.getInstance().init(new LoginHelper.OnInitCallback() {
                @Override
                public void onSuccess(String loginToken) {
                    openGame();
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.show(msg);
                    finish();
                }
            });
        }
        
    }

    private void openGame() {
        GameDetailActivity.open(activity,gameId);
        // Finishing right after starting the detail screen keeps this screen off the back stack.
        finish();
    }
}
