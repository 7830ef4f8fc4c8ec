package com.dramerix.btbox.other.union.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebHelper {
    /**
     * Appended to the default user agent after a slash, e.g. "<default agent>/AndroidBox".
     */
    public static String JsName="AndroidBox";
    /**
     * Changes the settings in place and returns the same WebView.
     */
    public static WebView init(Context context, WebView webView) {
        WebSettings webSettings1 = webView.getSettings();
        //支持JavaScript
        webSettings1.setJavaScriptEnabled(true);
        webSettings1.setSupportZoom(true);
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings1.supportMultipleWindows();
        webSettings1.setAllowFileAccess(true); //设置可以访问文件
        // setSafeBrowsingEnabled exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings1.setSafeBrowsingEnabled(false);   //禁用网络安全监测
        }
        //隐藏缩放控件
        webSettings1.setBuiltInZoomControls(false);
        //支持自动打开窗口
        webSettings1.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings1.setLoadsImagesAutomatically(true);
        //设置应用的缓存路径
        webSettings1.setAppCacheEnabled(true);
        // Mode 0 is MODE_PRIVATE; getDir creates the directory if it is absent.
        webSettings1.setAppCachePath(context.getDir("appcache", 0).getPath());
        //打开 database storage API 功能
        webSettings1.setDatabaseEnabled(true);
        //开启DOM storage API功能
        webSettings1.setDomStorageEnabled(true);
        webSettings1.setLoadWithOverviewMode(true);
        String userAgent = WebSettings.getDefaultUserAgent(context);
        userAgent=userAgent+"/"+JsName;
        webSettings1.setUserAgentString(userAgent);
        webSettings1.setBlockNetworkImage(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        return webView;
    }
}
