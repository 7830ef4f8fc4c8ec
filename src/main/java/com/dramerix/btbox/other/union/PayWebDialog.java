/*
 * Shows a full-screen dialog whose WebView loads a payment page and turns the page's result into
 * callbacks. The page signals its outcome through JavaScript alert text. On "pay:success" the
 * dialog refreshes user info, calls onSuccess and closes. On "pay:fail" it calls onError and
 * closes. Links that are not http or https go to other apps through an ACTION_VIEW intent, and
 * load progress drives the progress bar. The constructor shows the dialog itself, so getInstance
 * is the only entry point needed. The initView and initData overrides from BaseDialog set up the
 * WebView and start the load.
 */
package com.dramerix.btbox.other.union;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.union.web.WebHelper;
import com.youth.banner.util.LogUtils;

import java.util.Map;

/**
 * 第三方渠道支付 web 显示
 */
public class PayWebDialog extends BaseDialog {
    /**
     * Compared with equals, so the alert text must match exactly, with no extra spaces or case
     * changes.
     */
    private final String PAY_RESULT_SUCCESS = "pay:success"; // web 上显示支付成功时给的提示
    private final String PAY_RESULT_FAIL = "pay:fail"; // web 上显示支付失败时给的提示

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Extra HTTP request headers for the first load; null means the URL loads without them.
     */
    private Map<String, String> params;
    private Activity activity;
    WanSdkHelper.OnSdkPayCallBack payCallback;

    public static PayWebDialog getInstance(Activity activity, String url, Map<String, String> params, WanSdkHelper.OnSdkPayCallBack payCallback) {
        return new PayWebDialog(activity, url, params, payCallback);
    }

    private PayWebDialog(Activity activity, String url, Map<String, String> params, WanSdkHelper.OnSdkPayCallBack payCallback) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.payCallback = payCallback;
        this.params = params;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Skips show when the activity is missing or finishing, so no window is attached to a
        // closing activity; the dialog object is still returned.
        if (this.activity != null && !this.activity.isFinishing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, once the window exists, so the dialog fills the screen in both
        // directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initView() {
        progressBar = findView(R.id.progress_web_bar);
        webView = findView(R.id.web_content);
        webViewInit();
    }

    @Override
    public void initData() {
        if (params != null) {
            webView.loadUrl(url, params);
        } else {
            webView.loadUrl(url);
        }
    }

    private void webViewInit() {
        // 初始化
        webView.requestFocus();
        // The WebView returned by WebHelper.init replaces the field, and the settings below apply
        // to that returned instance.
        webView = WebHelper.init(activity, webView);
        WebSettings webSettings = webView.getSettings();//获取设置
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);//设置webView支持Javascript
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        // webView监听各种事件
        webView.setWebViewClient(new WebViewClient() {
            @Override // 证书校验失败时中止加载
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // No payCallback method is called here, so after a certificate error the dialog
                // stays open until the user cancels it.
                handler.cancel();
            }

            @Override // 拦截
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http(s) links itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    // 非 http(s) 链接交给外部应用处理
                    openPayIntent(url);
                    return true;
                }
            }
        });

        // webView的处理事件 其中有js的监听回调
        webView.setWebChromeClient(new WebChromeClient() {
            @Override // 监听web网页中的alert事件
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtils.i("web alert :" + message);
                if (message.equals(PAY_RESULT_SUCCESS)) {
                    paySuccess();
                }
                if (message.equals(PAY_RESULT_FAIL)) {
                    payFail("pay fail");
                }
                // confirm plus returning true closes every alert without a native popup, not only
                // the two result messages.
                result.confirm();
                return true;
            }

            @Override // 监听页面加载进度
            public void onProgressChanged(WebView view, int newProgress) {
                showProgressBar(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    //改变进度条进度
    private void showProgressBar(int newProgress) {
        // At 100 the bar is hidden, and any lower value shows it again, so the next page load
        // brings it back.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);//加载完网页进度条消失
        } else {
            progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
            progressBar.setProgress(newProgress);//设置进度值
        }
    }

    /** 打开支付Intent */
    private void openPayIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.i("go to intent error!");
        }
    }

    private void paySuccess() {
        // User info is refreshed before the success callback fires and before the dialog is
        // dismissed.
        LoginHelper.getInstance().updateUserInfo();
        if (payCallback != null) payCallback.onSuccess("");
        dismiss();
    }

    private void payFail(String msg) {
        if (payCallback != null) payCallback.onError(msg);
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_web;
    }
}
