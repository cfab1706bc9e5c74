/*
 * Exposes RNWebView to JavaScript as the native component "AndroidWebView". Each instance is
 * created full size. addEventEmitters hooks its navigation, bridge, lifecycle and chrome callbacks
 * so that each becomes an event dispatched with the view's id through the UIManagerModule event
 * dispatcher. getExportedCustomDirectEventTypeConstants maps those event names to JS callback
 * props. The @ReactProp setters turn props into WebSettings or view calls, and receiveCommand runs
 * the four commands named in getCommandsMap. When React drops a view, destroy tears it down.
 */
package com.wellatra.loanking.rn.view.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.ContentSizeChangeEvent;
import com.wellatra.loanking.utils.ResultUtils;
import com.wellatra.loanking.utils.Util;

import java.util.Map;

public class RNWebViewManager extends SimpleViewManager<RNWebView> {

    /**
     * Created lazily by getPictureListener and shared by every view that has onContentSizeChange
     * enabled.
     */
    private WebView.PictureListener mPictureListener;
    private ReactApplicationContext reactApplicationContext;


    private final String REACT_CLASS = "AndroidWebView";
    /**
     * Command ids; getCommandsMap exposes them by name and receiveCommand switches on them.
     */
    private final int COMMAND_CALL_JS_METHOD = 101;
    private final int COMMAND_RELOAD = 102;
    private final int COMMAND_GO_BACK = 103;
    private final int COMMAND_GO_FORWARD = 104;


    public RNWebViewManager(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    protected RNWebView createViewInstance(ThemedReactContext reactContext) {
        // The themed context becomes the view's context, while the application context is where
        // activity results are registered.
        RNWebView view = new RNWebView(reactContext, reactApplicationContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onDropViewInstance(RNWebView view) {
        super.onDropViewInstance(view);
        // Tears down the WebView and removes the activity and lifecycle listeners it registered on
        // the contexts.
        view.destroy();
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final RNWebView webView) {
        // This client reports navigation to JS and calls ResultUtils.processResult on each URL
        // itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // An empty URL is left to the WebView and no event is sent.
                if (Util.isEmpty(url)) {
                    return false;
                } else {
                    // When processResult handles a URL whose scheme is not http, loading stops
                    // here and no event is sent. An http or https URL goes on to the event and
                    // normal loading even if processResult returned true.
                    if (ResultUtils.processResult(reactApplicationContext, url)){
                        if (!url.startsWith("http") && !url.startsWith("https")){
                            return true;
                        }
                    }
                }
                // Every other URL is reported to JS but not blocked; the base WebViewClient
                // returns false, so the WebView loads it.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new ShouldOverrideUrlLoadingEvent(webView.getId(), url));

                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // canGoBack and canGoForward are sent with each start and finish, so JS receives
                // the current history state.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new PageStartedEvent(webView.getId(), url, webView.canGoBack(), webView.canGoForward()));
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new PageFinishedEvent(webView.getId(), url, webView.canGoBack(), webView.canGoForward()));
            }

            // From API 23 the base class forwards main-frame errors here from the overload below,
            // which has already dispatched them.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                            new PageFailedEvent(webView.getId(), description));
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // A missing error or description is sent as null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                            new PageFailedEvent(webView.getId(), error == null || error.getDescription() == null ? null : error.getDescription().toString()));
                }
            }
        });
        // This takes effect only if RNWebView has already created its native method controller.
        webView.setOnJavascriptInterfaceListener(new RNWebView.OnJavascriptInterfaceListener() {
            @Override
            public void onJavascriptInterface(String methodName, String params) {
                // The method name is matched ignoring case, so "PostMessage" also becomes a
                // PostMessageEvent. Any other name is sent with its parameters as a
                // JavascriptEvent.
                if ("postMessage".equalsIgnoreCase(methodName)) {
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                            new PostMessageEvent(webView.getId(), params));
                } else {
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                            new JavascriptEvent(webView.getId(), methodName, params));
                }
            }
        });
        webView.setOnWebViewLifecycleListener(new RNWebView.OnWebViewLifecycleListener() {
            @Override
            public void onWebViewLifecycle(String lifeCycle) {
                // Lifecycle strings from RNWebView pass through unchanged.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new WebViewLifecycleEvent(webView.getId(), lifeCycle));
            }
        });
        webView.setOnRNWebChromeClient(new RNWebView.OnRNWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new ProgressChangedEvent(view.getId(), newProgress));
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new ReceivedTitleEvent(view.getId(), title));
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Keys are the events' EVENT_NAME strings and values name the JS prop that receives them;
        // for example, a ReceivedTitleEvent is delivered to the component's onReceivedTitle prop.
        return MapBuilder.<String, Object>builder()
                .put(PostMessageEvent.EVENT_NAME, MapBuilder.of("registrationName", "onPostMessage"))
                .put(JavascriptEvent.EVENT_NAME, MapBuilder.of("registrationName", "onJavascript"))
                .put(WebViewLifecycleEvent.EVENT_NAME, MapBuilder.of("registrationName", "onWebViewLifecycle"))
                .put(ProgressChangedEvent.EVENT_NAME, MapBuilder.of("registrationName", "onProgressChanged"))
                .put(ReceivedTitleEvent.EVENT_NAME, MapBuilder.of("registrationName", "onReceivedTitle"))
                .put(PageStartedEvent.EVENT_NAME, MapBuilder.of("registrationName", "onPageStarted"))
                .put(PageFinishedEvent.EVENT_NAME, MapBuilder.of("registrationName", "onPageFinished"))
                .put(ShouldOverrideUrlLoadingEvent.EVENT_NAME, MapBuilder.of("registrationName", "onShouldOverrideUrlLoading"))
                .put(PageFailedEvent.EVENT_NAME, MapBuilder.of("registrationName", "onPageFailed"))
                .build();

    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS sends these names, and React Native turns them into the ids below before calling
        // receiveCommand.
        return MapBuilder.of(
                "callJsMethod", COMMAND_CALL_JS_METHOD,
                "reload", COMMAND_RELOAD,
                "goBack", COMMAND_GO_BACK,
                "goForward", COMMAND_GO_FORWARD
        );
    }

    @Override
    public void receiveCommand(RNWebView root, int commandId, ReadableArray args) {
        switch (commandId) {
            case COMMAND_CALL_JS_METHOD:
                // Only the first argument is used, and missing args or an empty string make the
                // command do nothing. With args ["init()"] the view loads "javascript:init()",
                // which runs the script in the current page.
                String js = null;
                if (args != null && args.size() > 0) {
                    js = args.getString(0);
                }
                if (!TextUtils.isEmpty(js)) {
                    root.loadUrl("javascript:" + js);
                }
                break;
            case COMMAND_RELOAD:
                root.reload();
                break;
            case COMMAND_GO_BACK:
                root.goBack();
                break;
            case COMMAND_GO_FORWARD:
                root.goForward();
                break;
            // Unknown command ids are ignored.
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "url")
    public void setUrl(RNWebView view, String url) {
        // Each change of the url prop starts a new load.
        view.loadUrl(url);
    }

    @ReactProp(name = "javaScriptEnabled")
    public void setJavaScriptEnabled(WebView view, boolean enabled) {
        view.getSettings().setJavaScriptEnabled(enabled);
    }

    @ReactProp(name = "scalesPageToFit")
    public void setScalesPageToFit(WebView view, boolean enabled) {
        // The flag is inverted: scalesPageToFit=true turns wide viewport and overview mode off,
        // and false turns both on.
        view.getSettings().setUseWideViewPort(!enabled);
        view.getSettings().setLoadWithOverviewMode(!enabled);
    }

    @ReactProp(name = "domStorageEnabled")
    public void setDomStorageEnabled(WebView view, boolean enabled) {
        view.getSettings().setDomStorageEnabled(enabled);
    }

    @ReactProp(name = "userAgent")
    public void setUserAgent(WebView view, String userAgent) {
        // A null user agent leaves the current string in place rather than restoring a default.
        if (userAgent != null) {
            view.getSettings().setUserAgentString(userAgent);
        }
    }

    @ReactProp(name = "mediaPlaybackRequiresUserAction")
    public void setMediaPlaybackRequiresUserAction(WebView view, boolean requires) {
        // The setting exists only from API 17, so the prop is ignored below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.getSettings().setMediaPlaybackRequiresUserGesture(requires);
        }
    }

    @ReactProp(name = "allowUniversalAccessFromFileURLs")
    public void setAllowUniversalAccessFromFileURLs(WebView view, boolean allow) {
        view.getSettings().setAllowUniversalAccessFromFileURLs(allow);
    }

    @ReactProp(name = "onContentSizeChange")
    public void setOnContentSizeChange(WebView view, boolean setEnabled) {
        // true attaches the shared picture listener, which reports content size on each new
        // picture; false detaches it.
        if (setEnabled) {
            view.setPictureListener(getPictureListener());
        } else {
            view.setPictureListener(null);
        }
    }

    @ReactProp(name = "mixedContentMode")
    public void setMixedContentMode(WebView view, String mixedContentMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // null or "never" blocks mixed content; any string other than the three shown leaves the
        // setting unchanged.
        if (mixedContentMode == null || "never".equals(mixedContentMode)) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else if ("always".equals(mixedContentMode)) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else if ("compatibility".equals(mixedContentMode)) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @ReactProp(name = "enableSlowWholeDocumentDraw")
    public void setEnableSlowWholeDocumentDraw(WebView view, boolean enabled) {
        // This static call applies to the whole process and runs whenever the prop is set on API
        // 21+, whatever value is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    @ReactProp(name = "enableHardwareAccelerated")
    public void setEnableHardwareAccelerated(WebView view, boolean enabled) {
        // true gives a hardware layer and false a software layer.
        view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    private WebView.PictureListener getPictureListener() {
        if (mPictureListener == null) {
            // Reports the view's width and content height on every new picture, using the
            // application context's dispatcher.
            mPictureListener = new WebView.PictureListener() {
                @Override
                public void onNewPicture(WebView webView, Picture picture) {
                    reactApplicationContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                            new ContentSizeChangeEvent(webView.getId(), webView.getWidth(), webView.getContentHeight()));
                }
            };
        }
        return mPictureListener;
    }

}
