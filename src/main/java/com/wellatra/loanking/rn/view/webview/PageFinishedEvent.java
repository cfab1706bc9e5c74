package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Reports a page that finished loading, in "url", with "canGoBack" and "canGoForward".
 * EVENT_NAME keys the onPageFinished registration in RNWebViewManager, so both names must stay identical.
 */
public class PageFinishedEvent extends Event<PageFinishedEvent> {

    public static final String EVENT_NAME = "AndroidWebView.PageFinishedEvent";
    private String url;
    private boolean canGoBack;
    private boolean canGoForward;

    public PageFinishedEvent(int viewId, String url, boolean canGoBack, boolean canGoForward) {
        super(viewId);
        this.url = url;
        this.canGoBack = canGoBack;
        this.canGoForward = canGoForward;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("url", url);
        eventData.putBoolean("canGoBack", canGoBack);
        eventData.putBoolean("canGoForward", canGoForward);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
