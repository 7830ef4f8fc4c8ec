/*
 * Lets the user rate a game with a star bar and submit the score for the given appId. Each rating
 * change rewrites a label naming the score band. The OK button posts the current rating through a
 * request registered with addRequest. The dialog is dismissed on success, and the server's message
 * is shown on failure.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.ToastUtil;

/**
 * Describe:游戏评分
 */
public class DialogScore extends BaseDialog {
    RatingBar ratingBar;
    TextView tvContent, tvCancel, tvOK;
    int appId;

    public DialogScore(Context context, int appId) {
        super(context);
        this.appId = appId;
        // Unlike the other dialogs here, touching outside closes this one without submitting.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        ratingBar = findView(R.id.rb_game_score);
        tvContent = findView(R.id.tv_game_score_text);
        tvCancel = findViewAndSetOnClick(R.id.tv_cancel);
        tvOK = findViewAndSetOnClick(R.id.tv_ok);
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_cancel) {
            dismiss();
        } else if (viewId == R.id.tv_ok) {
            // Reads the bar's rating at the moment of the tap rather than a stored copy.
            setScore(ratingBar.getRating());
        }
    }

    private void setScore(float score) {
        // A rating of zero means no stars were chosen, so nothing is sent and a prompt is shown
        // instead.
        if (score == 0) {
            ToastUtil.show("请评分");
            return;
        }

        addRequest(new RequestTask.Builder<String>(WanApi.GAME_SET_SCORE)
                .setParam("score", score)
                .setParam("app_id", appId)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        ToastUtil.show("评分已提交");
                        DialogScore.this.dismiss();
                    }

                    @Override
                    protected void onError(ErrorRequest request) {
                        ToastUtil.show(request.getMsg());
                    }
                }).post());
    }

    @Override
    public void initData() {
        // Runs on every change, including ones made in code, so the label always matches the bar.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                setTvContent(rating);
            }
        });
    }


    private void setTvContent(float score) {
        String content;
        // Bands include their upper bound: 2.5 fails the 1 and 2 tests and lands on the third
        // label. Anything above 5 falls back to the same prompt text used for 0.
        if (score == 0) content = "点触星星评分";
        else if (score <= 1) content = "很差";
        else if (score <= 2) content = "较差";
        else if (score <= 3) content = "还行";
        else if (score <= 4) content = "推荐";
        else if (score <= 5) content = "力荐";
        else content = "点触星星评分";
        tvContent.setText(content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_game_score;
    }
}
