package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseFragment;

/**
 * Shows the rebate text it was created with, rendered as HTML. The text is kept in the arguments,
 * from which a fragment that the system re-creates reads it back.
 */
public class GameDetailRebateFragment extends BaseFragment {


    TextView tv_game_rebate;
    String msg;

    public GameDetailRebateFragment() {
    }

    public GameDetailRebateFragment(String msg) {
        this.msg = msg;
        Bundle args = new Bundle();
        args.putString("msg", msg);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_detail_rebate;
    }

    @Override
    public void initView() {
        tv_game_rebate = findView(R.id.tv_game_rebate);
    }

    @Override
    public void initData() {
        msg = getArguments().getString("msg");
        // Null or empty text leaves the view as the layout defines it.
        if (!TextUtils.isEmpty(msg)) {
            tv_game_rebate.setText(Html.fromHtml(msg));
        }
    }
}
