/*
 * Tells JS that an RNWebView resumed, paused or was destroyed; the manager dispatches it and maps
 * it to the onWebViewLifecycle prop.
 */
package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class WebViewLifecycleEvent extends Event<WebViewLifecycleEvent> {

    public static final String EVENT_NAME = "AndroidWebView.WebViewLifecycleEvent";
    private String lifeCycle;

    public WebViewLifecycleEvent(int viewId, String lifeCycle) {
        super(viewId);
        this.lifeCycle = lifeCycle;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    /**
     * The lifeCycle key holds "onResume", "onPause" or "onDestroy", exactly as RNWebView sends
     * them.
     */
    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("lifeCycle", lifeCycle);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
