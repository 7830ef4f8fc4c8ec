/*
 * Opens a given URL in a WebView configured by WebHelper. The page can call back through a bridge
 * object registered under WebHelper.JsName. open() refuses empty URLs. initView sets up the view
 * and registers the bridge, and initData loads the URL taken from the intent.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.other.union.web.WebHelper;
import com.dramerix.btbox.utils.LogUtils;

public class WebActivity extends BaseActivity {

    private final static String TAG_URL = "webUrl";

    WebView webContent;
    String webUrl;
    AndroidForJs androidForJs;

    public static void open(Context context, String url){
        // A null or empty URL starts nothing, so initData never sees an empty extra from this
        // path.
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(TAG_URL,url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        webContent = findView(R.id.web_content);
        WebHelper.init(activity,webContent);
        // One bridge object per activity instance.
        if(androidForJs == null){
            androidForJs = new AndroidForJs();
        }
        // A WebView exposes injected objects only to pages loaded after this call, so it has to
        // precede loadUrl.
        webContent.addJavascriptInterface(androidForJs, WebHelper.JsName);
    }

    @Override
    public void initData() {
        webUrl = getIntent().getStringExtra(TAG_URL);
        LogUtils.d(webUrl);
        webContent.loadUrl(webUrl);
    }

    public class AndroidForJs {
        /**
         * Called from page scripts; "openBindWechat" opens the WeChat binding screen.
         */
        @JavascriptInterface
        public void H5GameMutually(final String content, final String other) {
            // The WebView invokes bridge methods on its own background thread, not the UI thread.
            // Null or empty content is ignored, and any other value besides the one below also
            // does nothing.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (content.equals("openBindWechat")) {
                ImageActivity.open(activity);
            }
        }

    }

}
