/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.wellatra.loanking.webview.IWebView;

public interface IWebViewLife {
}
