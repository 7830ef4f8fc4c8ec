/*
 * Shows a web page in a WebView, with the title and URL passed through open as intent extras.
 * initView reads the extras and finds the view, then initData configures the view and loads the
 * URL, so initView must run first. Only http and https links open inside the view, SSL errors
 * cancel the load, and JavaScript alerts are logged and confirmed without a dialog.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.other.union.web.WebHelper;
import com.youth.banner.util.LogUtils;

public class ShowURLActivity extends BaseActivity {
    private static final String TAG_TITLE = "TITLE";
    private static final String TAG_URL   = "URL";
    private WebView webView;
    String          url;
    String          title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_url;
    }

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, ShowURLActivity.class);
        intent.putExtra(TAG_TITLE, title);
        intent.putExtra(TAG_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra(TAG_TITLE);
        if (TextUtils.isEmpty(title)) {
            // A missing title becomes an empty string so setTitle always receives text.
            title = "";
        }
        url = getIntent().getStringExtra(TAG_URL);
        if (TextUtils.isEmpty(url)) {
            // A missing or empty URL only triggers a toast; the activity stays open.
            Toast.makeText(this, "无链接", Toast.LENGTH_SHORT).show();
        }
        setTitle(title);
        webView = findView(R.id.wan_web_content);
    }

    @Override
    public void initData() {
        webViewInit();
        webView.loadUrl(url);
    }

    private void webViewInit() {
        webView.requestFocus();
        // The view returned by WebHelper.init replaces the field, so every setting below applies
        // to that returned view.
        webView = WebHelper.init(activity, webView);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE each load is fetched from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any certificate error stops the page from loading instead of
                // proceeding.
                handler.cancel();
            }

            //只在 WebView 内加载 http(s) 链接，其他协议被拦截
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text goes to the log and the alert is confirmed at once; returning
                // true tells WebView that no dialog should be shown.
                LogUtils.i("web alert :" + message);
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
