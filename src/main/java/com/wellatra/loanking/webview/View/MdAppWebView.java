package com.wellatra.loanking.webview.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;

/**
 * The app's WebView. Pages reach native code through the JS object named JS_BRIDGE_NAME
 * (for example window.dkwapp.getUserInfo()); native code answers through the page's dkw object
 * (WebViewNativeMethodController.callJavaScript).
 */
public class MdAppWebView extends WebView {

	public static final String JS_BRIDGE_NAME = "dkwapp";

	/**
	 * Made once, in the constructor: subclasses (RNWebView) keep the controller they return.
	 */
	private WebViewNativeMethodController nativeMethodController = null;

	private OnWebListener onWebListener = null;

	public MdAppWebView(Context context) {
		super(context);
		init();
	}

	public MdAppWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		nativeMethodController = getWebViewNativeMethodController();
		addJavascriptInterface(nativeMethodController, JS_BRIDGE_NAME);
	}

	/**
	 * The object exposed to the page as JS_BRIDGE_NAME.
	 */
	public WebViewNativeMethodController getWebViewNativeMethodController() {
		return new WebViewNativeMethodController(getContext(), this);
	}

	/**
	 * Calls dkw.method(params) in the page. A String is passed as written, any other object as
	 * its JSON.
	 */
	public void callNativeMethod(String method, Object params) {
		String json = params instanceof String ? (String) params : new Gson().toJson(params);
		nativeMethodController.callJavaScript(method, json);
	}

	/**
	 * Hands data from the page (the webVerifyCode bridge call) to the listener, if one is set.
	 */
	public void callWebListener(String data) {
		if (onWebListener != null) {
			onWebListener.onWebListener(data);
		}
	}

	public void setOnWebListener(OnWebListener onWebListener) {
		this.onWebListener = onWebListener;
	}

	/**
	 * Detaches what this view registered: the JS bridge and the web listener.
	 */
	public void unRegisterReceiver() {
		removeJavascriptInterface(JS_BRIDGE_NAME);
		onWebListener = null;
	}

	public interface OnWebListener {
		void onWebListener(String data);
	}
}
