/*
 * Hosts an MdAppWebView inside React Native and routes the page's activity to listeners that the
 * view manager sets. A WebChromeClient forwards progress and titles to OnRNWebChromeClient. It
 * also launches file choosers through the current Activity, and the result comes back through
 * onActivityResult, which fills whichever upload callback is pending. Host lifecycle callbacks are
 * mapped onto the WebView's own onResume, onPause and destroy. Each of these then reports a string
 * such as "onPause" to OnWebViewLifecycleListener. JavaScript bridge calls reach
 * OnJavascriptInterfaceListener through the RNWebViewNativeMethodController this view creates.
 */
package com.wellatra.loanking.rn.view.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.ResultUtils;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;
import com.wellatra.loanking.webview.IWebView.IWebViewClient;
import com.wellatra.loanking.webview.View.MdAppWebView;

/**
 * React Native host for an MdAppWebView. It registers itself as an ActivityEventListener so that
 * file-chooser results started from the web page come back to this view, and as a
 * LifecycleEventListener so that it follows the host's resume, pause and destroy.
 */
public class RNWebView extends MdAppWebView implements ActivityEventListener, LifecycleEventListener {

    private ReactApplicationContext reactApplicationContext;

    /**
     * Pending single-Uri callback stored by the openFileChooser overloads; it is set back to null
     * as soon as a result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending array callback stored by onShowFileChooser; it stays null while no such chooser is
     * waiting.
     */
    private ValueCallback<Uri[]> mUploadMsg;
    /**
     * Request code shared by every chooser launch; onActivityResult ignores results that carry any
     * other code.
     */
    private final int FILECHOOSER_RESULTCODE = 901;

    /**
     * Built by initWebViewClient and installed at the end of the constructor;
     * RNWebViewManager.addEventEmitters also calls setWebViewClient with its own client.
     */
    private WebViewClient mWebViewClient = null;

    /**
     * Assigned only by getWebViewNativeMethodController; until then
     * setOnJavascriptInterfaceListener has nothing to forward to.
     */
    private RNWebViewNativeMethodController rnWebViewNativeMethodController;

    private OnWebViewLifecycleListener onWebViewLifecycleListener;
    private OnRNWebChromeClient onRNWebChromeClient;

    public RNWebView(ReactContext reactContext, ReactApplicationContext reactApplicationContext){
        super(reactContext);

        this.reactApplicationContext = reactApplicationContext;

        initWebChromeClient();
        initWebViewClient();

        setVerticalScrollBarEnabled(false);//取消垂直滚动条
        // Activity results are delivered through the application context to every registered
        // listener, so onActivityResult must filter by request code and pending callback.
        reactApplicationContext.addActivityEventListener(this);
        // Registering on the view's own context lets onHostResume, onHostPause and onHostDestroy
        // drive this WebView.
        reactContext.addLifecycleEventListener(this);
        if (null != mWebViewClient) {
            setWebViewClient(mWebViewClient);
        }
    }

    private void initWebViewClient(){
        if (null == mWebViewClient) {
            mWebViewClient = new IWebViewClient() {
                @Override
                public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
                    L.d(failingUrl);
                }

                @Override
                public void pageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void pageFinished(WebView view, String url) {

                }

                @Override
                public boolean needOverrideUrlLoading(WebView view, String url) {
                    // needOverrideUrlLoading returns false whatever processResult reports.
                    ResultUtils.processResult(reactApplicationContext, url);
                    return false;
                }
            };
        }
    }

    private void initWebChromeClient(){
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != onRNWebChromeClient) {
                    onRNWebChromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Page console output only goes to the log with its line number and is not passed
                // to any listener.
                L.e("onConsoleMessage========>  " + message + "  " + lineNumber);
            }

            // These overloads store a single-Uri callback in mUploadMessage. The one- and
            // three-argument forms limit the chooser to images, while the two-argument form allows
            // any type. acceptType and capture do not change the intent.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                try {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startChooserForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                try {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startChooserForResult(
                            Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                try {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startChooserForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //### Android 5.0+
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored before launching so that onActivityResult can find it. If
                // no activity handles the intent, the callback is cleared and false tells the
                // WebView that this client will not answer it.
                mUploadMsg = filePathCallback;
                try {
                    Intent intent = fileChooserParams.createIntent();
                    startChooserForResult(intent, FILECHOOSER_RESULTCODE);
                } catch (ActivityNotFoundException e) {  // you might want to inform the user about this error
                    mUploadMsg = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (null != onRNWebChromeClient) {
                    onRNWebChromeClient.onReceivedTitle(view, title);
                }
            }
        };
        setWebChromeClient(webChromeClient);
    }

    private void startChooserForResult(Intent intent, int code) {
        // Only a ReactContext exposes getCurrentActivity; with another context type or no attached
        // activity, nothing is launched.
        if (getContext() instanceof ReactContext) {
            Activity activity = ((ReactContext) getContext()).getCurrentActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, code);
            }
        }
    }

    @Override
    public WebViewNativeMethodController getWebViewNativeMethodController() {
        // Each call builds a new controller and replaces the field, so
        // setOnJavascriptInterfaceListener reaches only the latest one.
        rnWebViewNativeMethodController = new RNWebViewNativeMethodController(getContext(), this);
        return rnWebViewNativeMethodController;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != onWebViewLifecycleListener) {
            onWebViewLifecycleListener.onWebViewLifecycle("onResume");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != onWebViewLifecycleListener) {
            onWebViewLifecycleListener.onWebViewLifecycle("onPause");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // This unregisters the listeners added in the constructor, so a destroyed view no longer
        // receives activity results or host lifecycle events.
        if (null != reactApplicationContext) {
            reactApplicationContext.removeActivityEventListener(this);
        }
        ((ReactContext) getContext()).removeLifecycleEventListener(this);
        if (null != onWebViewLifecycleListener) {
            // "onDestroy" is reported only after the WebView has been torn down.
            onWebViewLifecycleListener.onWebViewLifecycle("onDestroy");
        }
    }

    /**
     * Host events reuse the WebView's own lifecycle methods, so each one also emits the matching
     * lifecycle string.
     */
    @Override
    public void onHostResume() {
        onResume();
    }

    @Override
    public void onHostPause() {
        onPause();
    }

    @Override
    public void onHostDestroy() {
        destroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        // With no chooser waiting there is nothing to deliver, whatever the request code.
        if (null == mUploadMessage && null == mUploadMsg) {
            return;
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // resultCode is not checked; if the chooser returns no intent, the pending callback
            // receives null and the page gets no file.
            Uri result = intent == null ? null : intent.getData();
            setUploadCallback(result);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Answers every pending callback once and then clears it. For the array form a Uri u becomes
     * {u} and null stays null.
     */
    public void setUploadCallback(Uri result) {
        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        if (null != mUploadMsg) {
            Uri[] results = result == null ? null : new Uri[]{result};
            mUploadMsg.onReceiveValue(results);
            mUploadMsg = null;
        }
    }


    /**
     * Has no effect if called before getWebViewNativeMethodController has run.
     */
    public void setOnJavascriptInterfaceListener(OnJavascriptInterfaceListener onJavascriptInterfaceListener) {
        if (null != rnWebViewNativeMethodController) {
            rnWebViewNativeMethodController.setOnJavascriptInterfaceListener(onJavascriptInterfaceListener);
        }
    }

    /**
     * Receives each bridge call's method name and parameter string from
     * RNWebViewNativeMethodController.
     */
    public interface OnJavascriptInterfaceListener {
        void onJavascriptInterface(String methodName, String params);
    }

    /**
     * Receives "onResume", "onPause" or "onDestroy" from the matching methods above.
     */
    public interface OnWebViewLifecycleListener {
        void onWebViewLifecycle(String lifeCycle);
    }

    public OnWebViewLifecycleListener getOnWebViewLifecycleListener() {
        return onWebViewLifecycleListener;
    }

    public void setOnWebViewLifecycleListener(OnWebViewLifecycleListener onWebViewLifecycleListener) {
        this.onWebViewLifecycleListener = onWebViewLifecycleListener;
    }

    /**
     * The chrome client calls these after its own super method.
     */
    public interface OnRNWebChromeClient {

        void onProgressChanged(WebView view, int newProgress);
        void onReceivedTitle(WebView view, String title);
    }

    public OnRNWebChromeClient getOnRNWebChromeClient() {
        return onRNWebChromeClient;
    }

    public void setOnRNWebChromeClient(OnRNWebChromeClient onRNWebChromeClient) {
        this.onRNWebChromeClient = onRNWebChromeClient;
    }
}
