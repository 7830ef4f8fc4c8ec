/*
 * Applies one fixed settings profile to the given WebView and returns the same instance so calls
 * can be chained.
 */
package com.dramerix.btbox.other.union.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebHelper {
    /**
     * Public and non-final, so changing it before init changes the user-agent suffix of every
     * WebView set up afterwards.
     */
    public static String JsName="AndroidBox";
    public static WebView init(Context context, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        // The Safe Browsing setting exists only from API 26 (Oreo), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);   //禁用网络安全监测
        }
        //隐藏缩放控件
        webSettings.setBuiltInZoomControls(false);
        //支持自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置应用的缓存路径
        webSettings.setAppCacheEnabled(true);
        // getDir creates the directory if it is absent.
        webSettings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        //打开 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // The default agent gets a suffix, so "X" becomes "X/AndroidBox", which lets pages tell
        // this WebView apart from a plain browser.
        String userAgent = WebSettings.getDefaultUserAgent(context);
        userAgent=userAgent+"/"+JsName;
        webSettings.setUserAgentString(userAgent);
        webSettings.setBlockNetworkImage(false);
        // Only the scroll bars are hidden; scrolling itself stays enabled.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        return webView;
    }
}
