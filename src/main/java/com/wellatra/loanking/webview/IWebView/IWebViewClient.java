/*
 * Adapts the WebView callbacks for page start, page finish, URL loading and load errors to four
 * abstract hooks that a subclass implements. Start and finish run the framework's own handler
 * before the hook. URL loading is claimed when the hook returns true and otherwise falls back to
 * the framework's default.
 */
package com.wellatra.loanking.webview.IWebView;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract  class IWebViewClient extends WebViewClient {

    public abstract void pageFinished(WebView view, String url);
    public abstract void pageStarted(WebView view, String url, Bitmap favicon);
    public abstract boolean needOverrideUrlLoading(WebView view, String url);
    public abstract void receivedError(WebView view, int errorCode, String description, String failingUrl);

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (needOverrideUrlLoading(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The framework handler is not called here, so all error handling rests with
        // receivedError.
        receivedError(view, errorCode, description, failingUrl);
    }
}
