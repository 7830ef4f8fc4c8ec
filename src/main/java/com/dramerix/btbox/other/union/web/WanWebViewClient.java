/*
 * Stops loading on SSL errors and hands links whose scheme is not http or https to other apps
 * through intents.
 */
package com.dramerix.btbox.other.union.web;

import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WanWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The prefix test is case-sensitive, so a URL starting with "HTTP:" also takes the intent
        // path.
        if (!url.startsWith("http:")
                && !url.startsWith("https:")) {
            try {
                Intent intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                // Adding the browsable category and clearing the component and selector leaves
                // only the action and URI data to pick the activity that opens it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                webView.getContext()
                        .startActivity(intent);
            } catch (Exception e) {
                // Parse errors and a missing target activity are swallowed. True is still
                // returned, so the WebView never loads such a URL itself.
                e.getMessage();
            }
            return true;
        }
        return false;
    }


    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
    }


}
