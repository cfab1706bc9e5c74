/*
 * Routes the web page's bridge messages to an RNWebView.OnJavascriptInterfaceListener. RNWebView
 * creates this controller, and the manager attaches its listener through
 * setOnJavascriptInterfaceListener.
 */
package com.wellatra.loanking.rn.view.webview;

import android.content.Context;

import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;
import com.wellatra.loanking.webview.View.MdAppWebView;

public class RNWebViewNativeMethodController extends WebViewNativeMethodController {


    private RNWebView.OnJavascriptInterfaceListener onJavascriptInterfaceListener;


    public RNWebViewNativeMethodController(Context context, MdAppWebView webView) {
        super(context, webView);
    }

    /**
     * Returns true whether or not a listener is set; with no listener the message is dropped.
     */
    @Override
    public boolean interceptionPostMessage(String methodName, String params) {
        if (null != onJavascriptInterfaceListener) {
            onJavascriptInterfaceListener.onJavascriptInterface(methodName, params);
        }
        return true;
    }


    public void setOnJavascriptInterfaceListener(RNWebView.OnJavascriptInterfaceListener onJavascriptInterfaceListener) {
        this.onJavascriptInterfaceListener = onJavascriptInterfaceListener;
    }
}
