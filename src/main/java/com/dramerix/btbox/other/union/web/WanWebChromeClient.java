/*
 * Overrides the WebView's file-chooser hooks with bodies that do nothing with the callbacks they
 * receive, so no file is passed back to the page.
 */
package com.dramerix.btbox.other.union.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WanWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadFile) {

    }

    public void openFileChooser(ValueCallback uploadFile, String acceptType) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

    }

    /**
     * Returning true marks the chooser request as handled here.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return true;
    }


}
