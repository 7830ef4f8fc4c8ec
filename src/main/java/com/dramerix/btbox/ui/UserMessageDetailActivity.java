/*
 * Shows one message in full. The message ID arrives as an intent extra and is sent to the
 * message-detail endpoint. The reply's title, date and HTML body are then put into two text views
 * and a WebView.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.WanMsg;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.ToastUtil;

public class UserMessageDetailActivity extends BaseActivity {

    /**
     * The extra key that open writes and initData reads; both sides must use the same key.
     */
    private static final String TAG_ID = "Message_Id";

    TextView tvTitle;
    TextView tvTime;
    WebView webContent;

    int messageId;

    public static void open(Context context, int messageId) {
        Intent starter = new Intent(context, UserMessageDetailActivity.class);
        starter.putExtra(TAG_ID, messageId);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        tvTitle = findView(R.id.tv_article_title);
        tvTime = findView(R.id.tv_article_time);
        webContent = findView(R.id.web_article_content);
        setTitle("我的消息");
    }

    @Override
    public void initData() {
        // -1 marks a missing extra. In that case a toast says nothing was found and no request is
        // made, so a message whose ID is -1 can't be opened here.
        messageId = getIntent().getIntExtra(TAG_ID, -1);
        if (messageId == -1) {
            ToastUtil.show("找不到相关内容");
            return;
        }
        //消息详情
        addRequest(new RequestTask.Builder<WanMsg>(WanApi.MESSAGE_DETAIL)
                .setParam("msg_id", messageId)
                .setRequestCallBack(new RequestCallBack<WanMsg>() {
                    @Override
                    protected void onSuccess(WanMsg wanMsg) {
                        // A successful reply with no body leaves all three views empty.
                        if (wanMsg != null) {
                            tvTitle.setText(wanMsg.getTitle());
                            tvTime.setText(wanMsg.getDate());
                            // The body is loaded as UTF-8 HTML with no base URL, so any relative
                            // links or images in it have nothing to resolve against.
                            webContent.loadDataWithBaseURL(null, wanMsg.getContent(), "text/html", "utf-8", null);
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // The failure toast prefixes the server's error message with a fixed
                        // label.
                        ToastUtil.show("消息获取失败:" + errorRequest.getMsg());
                    }
                }).post());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }
}
