/*
 * Shows one rule text under a chosen title. open passes the title as an intent extra; initView
 * reads it, falling back to the guide title when it is absent or empty; initData then picks the
 * body from RuleConstant by an exact match on one of three titles. Any other title keeps the text
 * view's layout default.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.constant.RuleConstant;

/**
 * 使用指南
 */
public class UserGuideActivity extends BaseActivity {

    /**
     * Key for the title extra, used by both open and initView.
     */
    private static final String TAG = "TITLE_STR";

    TextView userGuideTips;

    String title;

    public static void open(Context activity,String title) {
        Intent intent = new Intent(activity, UserGuideActivity.class);
        intent.putExtra(TAG, title);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra(TAG);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either one
        // shows the guide.
        if (TextUtils.isEmpty(title)) {
            title = "使用指南";
        }
        setTitle(title);

        userGuideTips = findView(R.id.tv_user_guide_tips);
    }

    @Override
    public void setViewOnClick(int viewId) {
        super.setViewOnClick(viewId);
    }

    @Override
    public void initData() {
        // Matching is exact on the Chinese title strings; a title that differs even slightly
        // leaves the tips text unchanged.
        if ("使用指南".equals(title)) {
            userGuideTips.setText(RuleConstant.getGuideContent());
        } else if ("转游回收规则".equals(title)) {
            userGuideTips.setText(RuleConstant.getGameRecycleRule());
        } else if ("积分规则".equals(title)) {
            userGuideTips.setText(RuleConstant.getIntegralRule());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_guide;
    }
}
