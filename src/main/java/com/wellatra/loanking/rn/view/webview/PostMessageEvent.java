/*
 * Wraps one message string that a page in a WebView posted and delivers it, never merged, to that
 * view's React handler under EVENT_NAME.
 */
package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Carries what the page posted through postMessage, in "params".
 * EVENT_NAME keys the onPostMessage registration in RNWebViewManager, so both names must stay identical.
 */
public class PostMessageEvent extends Event<PostMessageEvent> {

    public static final String EVENT_NAME = "AndroidWebView.PostMessageEvent";
    private String params;

    public PostMessageEvent(int viewId, String params) {
        super(viewId);
        this.params = params;
    }

    /**
     * Each message must arrive, so React may not merge it with another queued one from the same
     * view.
     */
    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        // The text goes across as a string; any parsing is left to the JavaScript side.
        eventData.putString("params", params);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
